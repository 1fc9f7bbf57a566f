/*
 * Exercises RateDriverActivity with a shadowed Geocoder so place names are predictable. It checks
 * the ride summary built from intent extras, that a rating reaches the backend and returns to
 * Home, that a ride without a charge estimate still opens, and that a rejected token shows an
 * error and records nothing.
 */
package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.RatingBar;

import com.ixtatix.apple.Kaawa.Activities.Home;
import com.ixtatix.apple.Kaawa.Activities.RateDriverActivity;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Registers the Geocoder shadow for every test in the class.
 */
@Config(shadows = RateDriverTest.ShadowAddressBook.class)
public class RateDriverTest extends AppTest {

    /** A geocoder that knows one city: the address line is the coordinates it was asked for. */
    @Implements(Geocoder.class)
    public static class ShadowAddressBook {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every lookup gives one Address with locality Kathmandu and, as its first address
            // line, the queried doubles, so 27.7172 and 85.324 read "27.7172 85.324".
            Address address = new Address(Locale.US);
            address.setLocality("Kathmandu");
            address.setAddressLine(0, latitude + " " + longitude);
            return Collections.singletonList(address);
        }
    }

    /** The ride's data as the "rate_request" push hands it to RateDriverActivity. */
    private RateDriverActivity rideToRate() {
        // Extra names follow the activity, not the push: date, carNumber and driverImage stand
        // here where the rate_request message had rideDate, vehicleNo and image.
        Intent intent = new Intent(context, RateDriverActivity.class)
                .putExtra("rideId", "31").putExtra("driverName", "Ram Thapa")
                .putExtra("startLatitude", "27.7172").putExtra("startLongitude", "85.324")
                .putExtra("endLatitude", "27.6915").putExtra("endLongitude", "85.342")
                .putExtra("date", "1765700000000").putExtra("carNumber", "Ba 2 Kha 4321")
                .putExtra("distance", "3.4").putExtra("chargeEstimate", "136").putExtra("driverImage", "ram.png");
        return Robolectric.buildActivity(RateDriverActivity.class, intent).setup().get();
    }

    private static void rate(RateDriverActivity activity, float stars) {
        View rateButton = activity.findViewById(R.id.rate_btn);
        // The rate button stays invisible until a rating is set, so its visibility is asserted on
        // both sides of setRating.
        assertEquals(View.INVISIBLE, rateButton.getVisibility());
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
        assertEquals(View.VISIBLE, rateButton.getVisibility());
        rateButton.performClick();
    }

    @Test
    public void ratingReachesTheBackendAndBringsHome() throws Exception {
        // Signing in first stores an auth token the backend accepts; the returned intent is not
        // needed.
        signIn("9841000007", "asha-7");
        RateDriverActivity activity = rideToRate();
        assertEquals("Ram Thapa", text(activity, R.id.driver_name));
        // Source and destination read "locality, address line" from the shadow geocoder.
        assertEquals("Kathmandu, 27.7172 85.324", text(activity, R.id.source));
        assertEquals("Kathmandu, 27.6915 85.342", text(activity, R.id.destination));
        // The distance text has a leading space and a km suffix.
        assertEquals(" 3.4 km", text(activity, R.id.distance));
        assertEquals("Ba 2 Kha 4321", text(activity, R.id.taxiNumber));
        assertEquals("136", text(activity, R.id.subTotal));
        // The subtotal is the chargeEstimate as given; the final total, 160.0 from 136, is
        // computed by the activity.
        assertEquals("160.0", text(activity, R.id.finalTotal));
        // The driver image loads asynchronously; 40 is the width expected for this one.
        waitFor(() -> imageWidth(activity, R.id.profile_image) == 40);

        rate(activity, 4);
        waitFor(activity::isFinishing);
        // The backend stub keeps ratings by ride id; 4 stars arrive as the integer 4.
        assertEquals(Integer.valueOf(4), backend.rating("31"));
        assertEquals(Home.class.getName(), startedClass(activity));
    }

    @Test
    public void rideWithoutAChargeEstimateStillOpens() {
        Intent intent = new Intent(context, RateDriverActivity.class).putExtra("rideId", "31").putExtra("driverName", "Ram Thapa");
        RateDriverActivity activity = Robolectric.buildActivity(RateDriverActivity.class, intent).setup().get();
        assertEquals("Ram Thapa", text(activity, R.id.driver_name));
        // Without chargeEstimate the final total stays empty and the screen still opens.
        assertEquals("", text(activity, R.id.finalTotal));
    }

    @Test
    public void ratingWithAnUnknownTokenShowsTheError() throws Exception {
        // A token the backend does not know, stored without any sign-in.
        SharedPref.saveToPreferences(context, "Kaawa", "pref_authToken", "expired");
        RateDriverActivity activity = rideToRate();
        rate(activity, 3);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Nothing is recorded for the ride and no activity is started, so the screen stays open.
        assertNull(backend.rating("31"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
