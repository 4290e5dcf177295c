/*
 * Tests the two-step password reset against the test backend. The first screen sends an email and,
 * for a known one, opens the second screen, which takes the OTP and a new password and then
 * returns to login. The OTP is read from backend.otps, where the backend keeps the codes it
 * issued.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tormetia.com.yoyolaundry.Activity.Dashboard;
import tormetia.com.yoyolaundry.Activity.LoginActivity;

public class PasswordResetTest extends BackendTest {

    static ForgetPasswordOne askOtp(String email) {
        ForgetPasswordOne one = Robolectric.buildActivity(ForgetPasswordOne.class).setup().get();
        type(one, R.id.email, email);
        one.findViewById(R.id.Submit).performClick();
        return one;
    }

    static ForgetTwo submit(ForgetTwo two, String otp, String password, String confirm) {
        type(two, R.id.otp, otp);
        type(two, R.id.password, password);
        type(two, R.id.conf, confirm);
        two.findViewById(R.id.Submit).performClick();
        return two;
    }

    @Test
    public void otpSetsNewPasswordThatSignsIn() throws Exception {
        askOtp(EMAIL);
        ForgetTwo two = openNext(ForgetTwo.class);
        // The first screen saves the email in the em preferences.
        assertEquals(EMAIL, app().getSharedPreferences("em", Context.MODE_PRIVATE).getString("email", ""));
        submit(two, backend.otps.get(EMAIL), "fresh456", "fresh456");
        openNext(LoginActivity.class);

        // After the reset the old password is refused and the new one opens the dashboard.
        SignInTest.signIn(EMAIL, "wash123");
        waitFor(() -> "Invalid Email or Password".equals(ShadowToast.getTextOfLatestToast()));
        SignInTest.signIn(EMAIL, "fresh456");
        openNext(Dashboard.class);
    }

    @Test
    public void unknownEmailIsRefused() throws Exception {
        askOtp("nobody@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insert Valid Email Address", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no second screen opened.
        assertNull(started());
    }

    @Test
    public void wrongOtpOrDifferingPasswordsAreRefused() throws Exception {
        askOtp(EMAIL);
        ForgetTwo two = openNext(ForgetTwo.class);
        String otp = backend.otps.get(EMAIL);

        submit(two, otp, "fresh456", "other789");
        // Mismatched passwords are refused on the click with an error on the confirm field.
        assertEquals("Password not matched", ((EditText) two.findViewById(R.id.conf)).getError().toString());

        // Picks a code that is certain to differ from the issued OTP.
        submit(two, otp.equals("111111") ? "222222" : "111111", "fresh456", "fresh456");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insert Valid OTP", ShadowToast.getTextOfLatestToast());
        // The earlier openNext took the ForgetTwo intent, so null means the wrong OTP started
        // nothing.
        assertNull(started());
    }
}
