/*
 * Robolectric tests of the sign-up screen: one round trip against the in-memory SignUpServer stub
 * and one pass over the form's local checks. The round-trip test points ApiClient at the stub
 * through the api.baseUrl system property, then waits on the main looper for Retrofit's callback
 * before reading the toast and the started intents. The stub remembers user names, so a second
 * sign-up under the same name is refused.
 */
package com.dorlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.SignUpServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static void fill(SignUpActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh activity with every field valid; the email is built from userName, so the
     * name must be usable before @.
     */
    private static SignUpActivity fillForm(String userName) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(activity, R.id.userName, userName);
        fill(activity, R.id.userPassword, "secret");
        fill(activity, R.id.confirmPassword, "secret");
        fill(activity, R.id.userEmail, userName + "@example.com");
        fill(activity, R.id.userPhoneNumber, "5550100");
        return activity;
    }

    /** Waits up to five seconds for Retrofit's callback on the main looper and runs it. */
    private static boolean runCallback() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs anything already queued before the wait starts.
        main.idle();
        // Polls every 10 ms, at most 500 times, about five seconds, until Retrofit's background
        // thread posts its callback.
        for (int i = 0; i < 500 && main.isIdle(); i++)
            Thread.sleep(10);
        // False means the time ran out with nothing posted.
        boolean arrived = !main.isIdle();
        // Runs the posted callback, and whatever it queues, on the test thread.
        main.idle();
        return arrived;
    }

    @Test
    public void signUpOpensTheCalculatorAndTheSameNameIsRefused() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = SignUpServer.start(0);
        // Set before any activity is built, since ApiClient reads the property each time
        // getClient() runs.
        System.setProperty("api.baseUrl", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            SignUpActivity first = fillForm("ann");
            first.findViewById(R.id.signupButton).performClick();
            assertTrue(runCallback());
            assertEquals("Welcome ann, you have signed up", ShadowToast.getTextOfLatestToast());
            Intent started = shadowOf(first).getNextStartedActivity();
            assertEquals(PythagoreanActivity.class.getName(), started.getComponent().getClassName());
            // Success opens the calculator and closes the sign-up screen.
            assertTrue(first.isFinishing());

            SignUpActivity second = fillForm("ann");
            second.findViewById(R.id.signupButton).performClick();
            assertTrue(runCallback());
            // The stub's answer carries statusCode 409 for the repeated name, so no screen opens
            // and this one stays.
            assertNull(shadowOf(second).getNextStartedActivity());
            assertFalse(second.isFinishing());
        } finally {
            // Stops the server and clears the property even when an assertion fails, so other
            // tests get the default URL.
            server.stop(0);
            System.clearProperty("api.baseUrl");
        }
    }

    @Test
    public void localChecksRunInOrderAndShowOnlyTheFirstFailure() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each step clicks Sign Up, expects one warning, then changes one field, so the next click
        // shows the following check in the order they run; passwords "one" and "two" are only
        // reported as mismatched once all five fields are filled.
        Object[][] steps = {
                {R.id.userName, "bob", "Please Enter User Name"},
                {R.id.userPassword, "one", "Please Enter Password"},
                {R.id.confirmPassword, "two", "Please Enter Confirm Password"},
                {R.id.userEmail, "bob-at-example", "Please Enter User Email"},
                {R.id.userPhoneNumber, "5550100", "Please Enter Phone Number"},
                {R.id.confirmPassword, "one", "Confirm Password doesn't match"},
                {R.id.userEmail, "bob@example.com", "Please Enter Valid Email"},
        };
        for (Object[] step : steps) {
            activity.findViewById(R.id.signupButton).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            fill(activity, (Integer) step[0], (String) step[1]);
        }
        // The last change is never submitted, so no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
