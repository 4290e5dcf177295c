// Small replacement for the background mail library, which is not served: it really sends the
// mail over SMTP with javax.mail, in the background, to the server that the system properties
// "yoyolaundry.smtp.host" and "yoyolaundry.smtp.port" name (this machine by default).
package com.creativityapps.gmailbackgroundlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Chained setters fill the fields that send() reads on a new thread. Unlike the library, which
 * sends through Gmail's SMTP server, this mails to the host and port from system properties, with
 * port 2525 by default. The Context passed to newBuilder is ignored.
 */
public class BackgroundMail {
    private String username, password, senderName, mailTo, type, subject, body;
    private OnSendingCallback callback;

    public interface OnSendingCallback {
        void onSuccess();

        void onFail(Exception e);
    }

    public static BackgroundMail newBuilder(Context context) {
        return new BackgroundMail();
    }

    public BackgroundMail withUsername(String username) {
        this.username = username;
        return this;
    }

    public BackgroundMail withPassword(String password) {
        this.password = password;
        return this;
    }

    public BackgroundMail withSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public BackgroundMail withMailTo(String mailTo) {
        this.mailTo = mailTo;
        return this;
    }

    public BackgroundMail withType(String type) {
        this.type = type;
        return this;
    }

    public BackgroundMail withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public BackgroundMail withBody(String body) {
        this.body = body;
        return this;
    }

    public BackgroundMail withOnSuccessCallback(OnSendingCallback callback) {
        this.callback = callback;
        return this;
    }

    public void send() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    Properties props = new Properties();
                    props.put("mail.smtp.host", System.getProperty("yoyolaundry.smtp.host", "localhost"));
                    props.put("mail.smtp.port", System.getProperty("yoyolaundry.smtp.port", "2525"));
                    props.put("mail.smtp.auth", "true");
                    Session session = Session.getInstance(props, new javax.mail.Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(username, password);
                        }
                    });
                    MimeMessage message = new MimeMessage(session);
                    message.setFrom(new InternetAddress(username, senderName));
                    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
                    message.setSubject(subject);
                    message.setContent(body, type);
                    Transport.send(message);
                } catch (Exception e) {
                    failure = e;
                }
                final Exception result = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (result == null) callback.onSuccess();
                        else callback.onFail(result);
                    }
                });
            }
        }).start();
    }
}
