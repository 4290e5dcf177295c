/*
 * Tests the login screen against the test backend, using a seeded user whose password is wash123.
 * signIn starts the launcher activity fresh, fills both fields and taps Login; the other tests and
 * PasswordResetTest use it. A good login opens the dashboard and saves the email in the Detail
 * preferences, while a wrong password or a blank field does neither.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tormetia.com.yoyolaundry.Activity.Dashboard;
import tormetia.com.yoyolaundry.Activity.LoginActivity;

public class SignInTest extends BackendTest {

    /** Starts the manifest's launcher activity. */
    static LoginActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Fails the test if the manifest's launcher is not LoginActivity.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Types the email and password into the launcher's views and taps Login. */
    static LoginActivity signIn(String email, String password) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    static String savedEmail() {
        // Null when nothing is saved; these are the same preferences that signedIn writes.
        return app().getSharedPreferences("Detail", Context.MODE_PRIVATE).getString("email", null);
    }

    @Test
    public void seededUserSignsInAndDashboardOpens() throws Exception {
        signIn(EMAIL, "wash123");
        openNext(Dashboard.class);
        assertEquals(EMAIL, savedEmail());
    }

    @Test
    public void wrongPasswordStaysWithToast() throws Exception {
        signIn(EMAIL, "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Email or Password", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // A refused login leaves the saved email unset.
        assertNull(savedEmail());
    }

    @Test
    public void blankFieldsGetErrors() {
        // Each call launches a new screen, so the second check sees only its own field error.
        LoginActivity login = signIn("", "wash123");
        assertEquals("can'nt be blank", ((EditText) login.findViewById(R.id.email)).getError().toString());
        login = signIn(EMAIL, "");
        assertEquals("can'nt be blank", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // The errors are set on the click itself, and no screen starts.
        assertNull(started());
    }

    @Test
    public void forgotLinkOpensReset() throws Exception {
        launch().findViewById(R.id.forgot).performClick();
        openNext(ForgetPasswordOne.class);
    }
}
