package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtatix.apple.Kaawa.Activities.Home;
import com.ixtatix.apple.Kaawa.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void customerSignsInThenGoesStraightToHome() throws Exception {
        Intent home = signIn("9841000007", "asha-7");
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("7", pref("pref_customerID"));
        assertFalse(pref("pref_authToken").isEmpty());
        assertEquals("Asha", pref("pref_firstname"));
        assertEquals("Shrestha", pref("pref_lastname"));
        assertEquals("9841000007", pref("pref_phone"));
        assertEquals("asha.png", pref("pref_image_name"));
        assertEquals("loggedIn", pref("pref_login"));

        // A fresh launch that sees the saved flag should finish itself and start Home.
        MainActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(Home.class.getName(), startedClass(again));
    }

    @Test
    public void signInFailuresStayOnTheForm() throws Exception {
        MainActivity main = fillSignIn("9841000007", "asha-8");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong Phone or Password", ShadowToast.getTextOfLatestToast());

        backend.stop();
        main.findViewById(R.id.btnLogin).performClick();
        // Waiting for a second toast keeps the earlier wrong-password toast from passing as the
        // latest one.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server Connection Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Neither failure may set the login flag that sends later launches straight to Home.
        assertNull(pref("pref_login"));
    }
}
