/*
 * Base for app tests that need the backend: a fresh BackendStub built from the stubs/backend
 * directory answers the app's requests during each test and is stopped after it, while the helpers
 * drive the real sign-in form. Tests chain launch, fillSignIn and signIn to reach a signed-in
 * state, then use waitFor to let Volley's answers arrive before checking views, preferences or the
 * next started activity.
 */
package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatix.apple.Kaawa.Activities.MainActivity;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import backend.BackendStub;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against the backend stand-in of stubs/, on a new install of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric's application, so preferences written here are the ones the activities read.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(new File("stubs/backend"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, on which Volley answers from its own threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper time plus 10 ms real sleep, about 10 seconds, before
        // the final check fails with "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives Volley's network and cache threads time to post their results
            // to the looper.
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The launcher's activity, started as the launcher starts it. */
    protected MainActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails fast if the manifest's launcher is no longer MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    protected MainActivity fillSignIn(String phone, String password) {
        MainActivity main = launch();
        ((EditText) main.findViewById(R.id.phone)).setText(phone);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        // Only queues the login request; callers must wait for its answer.
        main.findViewById(R.id.btnLogin).performClick();
        return main;
    }

    /** Signs in through the launcher's form; returns the intent that it starts then. */
    protected Intent signIn(String phone, String password) throws InterruptedException {
        MainActivity main = fillSignIn(phone, password);
        // peek leaves the intent in place so the get below still returns it; get consumes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    protected String pref(String key) {
        // A null default tells an absent key apart from one stored as an empty string.
        return SharedPref.readFromPreference(context, "Kaawa", key, null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Width of the bitmap that an image view shows, 0 for none. */
    protected static int imageWidth(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    protected static String startedClass(Activity activity) {
        // Consumes the next started intent, so a second call returns the one after.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
