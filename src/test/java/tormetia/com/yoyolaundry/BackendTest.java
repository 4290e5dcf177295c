package tormetia.com.yoyolaundry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import laundrybackend.LaundryBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.paytm.pgsdk.PaytmPGService;

import tormetia.com.yoyolaundry.Utils.APIURL;

/** Runs each test against a fresh backend stand-in on the port that APIURL names. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String EMAIL = "asha@example.com";
    protected LaundryBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LaundryBackend("stubs/laundrybackend/seed.json").start(new URL(APIURL.URl).getPort());
        PaytmPGService.setAnswerPaid(false);
    }

    /** Lets the answers to requests that the test left open arrive before the stand-in stops. */
    @After
    public void stopBackend() throws Exception {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        backend.stop();
    }

    /** Asks the backend stand-in directly, as the app's calls do. */
    protected static String post(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(APIURL.URl + name + ".php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void signedIn() {
        app().getSharedPreferences("Detail", Context.MODE_PRIVATE).edit().putString("email", EMAIL).commit();
    }

    /** Runs the main looper until the condition holds, as the answers of Volley and Retrofit arrive there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the screen's recycler to get its adapter, as it does once the list's answer arrives. */
    protected static RecyclerView list(Activity screen, int id) throws Exception {
        RecyclerView recycler = screen.findViewById(id);
        waitFor(() -> recycler.getAdapter() != null);
        return recycler;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The recycler's row views, laid out. */
    protected static View row(RecyclerView recycler, int i) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.getChildAt(i);
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the app to start a screen and opens it, as the system would. */
    protected static <T extends Activity> T openNext(Class<T> expected) throws Exception {
        waitFor(() -> started() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
