/*
 * Walks a signed-in customer from Home to the profile screen and out again by Up and by logout,
 * against the backend stub; logout is checked from the profile button and from Home's log_out
 * item, and two failures are checked to leave the customer signed in.
 */
package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixtatix.apple.Kaawa.Activities.EditProfileActivity;
import com.ixtatix.apple.Kaawa.Activities.Home;
import com.ixtatix.apple.Kaawa.Activities.MainActivity;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    private Home home(String phone, String password) throws InterruptedException {
        // Builds Home from the intent MainActivity started after a successful sign-in, so the
        // login preferences are already stored.
        return Robolectric.buildActivity(Home.class, signIn(phone, password)).setup().get();
    }

    private EditProfileActivity openProfile(Home home) {
        // Home sends my_profile straight to EditProfileActivity; the started intent is then built
        // into a live activity.
        shadowOf(home).clickMenuItem(R.id.my_profile);
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void assertLoggedOut() {
        // Logout is expected to overwrite the keys with empty strings rather than remove them,
        // since pref() would return null for a removed key.
        assertEquals("", pref("pref_login"));
        assertEquals("", pref("pref_authToken"));
        assertFalse(new LoginStatus(context).isLoggedIn());
    }

    @Test
    public void profileShowsTheSignedInCustomerAndUpGoesBack() throws Exception {
        EditProfileActivity profile = openProfile(home("9841000007", "asha-7"));
        assertEquals("Asha Shrestha", text(profile, R.id.editcustomerName));
        assertEquals("9841000007", text(profile, R.id.editcustomerPhone));
        // The photo loads asynchronously; 48 is the width expected for this customer's image,
        // against 64 for the fallback in the next test.
        waitFor(() -> imageWidth(profile, R.id.profile_image) == 48);

        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), startedClass(profile));
    }

    @Test
    public void profileWithoutPhotoShowsTheFallback() throws Exception {
        EditProfileActivity profile = openProfile(home("9841000008", "bikash-8"));
        waitFor(() -> imageWidth(profile, R.id.profile_image) == 64);
    }

    @Test
    public void logOutFromTheProfile() throws Exception {
        EditProfileActivity profile = openProfile(home("9841000007", "asha-7"));
        profile.findViewById(R.id.btnLogout).performClick();
        waitFor(profile::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(profile));
        assertLoggedOut();
    }

    @Test
    public void logOutFailuresKeepTheCustomerSignedIn() throws Exception {
        // Only the customer id and login flag are seeded, with no auth token, and the first logout
        // is expected to be refused with "Something Went Wrong".
        SharedPref.saveToPreferences(context, "Kaawa", "pref_customerID", "7");
        SharedPref.saveToPreferences(context, "Kaawa", "pref_login", "loggedIn");
        EditProfileActivity profile = Robolectric.setupActivity(EditProfileActivity.class);
        profile.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());

        // With the backend down the second attempt fails on the network instead; neither failure
        // finishes the screen or clears the login.
        backend.stop();
        profile.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server Connection Error", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertTrue(new LoginStatus(context).isLoggedIn());
    }

    @Test
    public void logOutFromHomeMenu() throws Exception {
        Home home = home("9841000007", "asha-7");
        // Home passes log_out to PopUp.popUpMenu, which must end in the same signed-out state as
        // the profile button.
        shadowOf(home).clickMenuItem(R.id.log_out);
        waitFor(home::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(home));
        assertLoggedOut();
    }
}
