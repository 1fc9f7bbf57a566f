/*
 * Delivers GCM messages as the system would and checks where each "type" ends up. A "request"
 * updates Home's driver line while Home is in front, and otherwise posts a notification under the
 * ride id that opens RideInfo. A "rate_request" starts RateDriverActivity at once and wakes the
 * screen, and a "bulkNotification" posts notification 0, which opens BulkNotificationActivity with
 * its text.
 */
package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.ixtatix.apple.Kaawa.Activities.BulkNotificationActivity;
import com.ixtatix.apple.Kaawa.Activities.Home;
import com.ixtatix.apple.Kaawa.Activities.RateDriverActivity;
import com.ixtatix.apple.Kaawa.Activities.RideInfo;
import com.ixtatix.apple.Kaawa.GCM.MyGcmListenerService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Hands a message to the service that the manifest declares for GCM's RECEIVE, as GCM does. */
    private void deliver(String type, String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        // Resolving first makes the test fail if the manifest stops routing RECEIVE to
        // MyGcmListenerService.
        assertEquals(MyGcmListenerService.class.getName(), context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Every message carries a sender under "from" and its kind under "type"; the remaining
        // string extras follow.
        intent.putExtra("from", "1234567890").putExtra("type", type);
        // keysAndValues is read in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // create() followed by one startCommand, with flags 0 and start id 1, runs the service as
        // a delivery would.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void driverAccepted() {
        // Push keys differ from the names shown later: vehicleType and vehicleNo come out as car
        // model and number, and driverAverageRating as the rating.
        deliver("request", "message", "Your ride is accepted", "rideId", "31", "driverId", "5", "driverName", "Ram Thapa",
                "driverContactNo", "9800000005", "latitude", "27.71", "longitude", "85.32", "vehicleType", "Hyundai i10",
                "vehicleNo", "Ba 2 Kha 4321", "driverAverageRating", "4.5");
    }

    /** The intent that a tap on the notification opens. */
    private Intent tap(int id) {
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void driverAcceptedShowsOnHome() {
        // setup() resumes Home, so MainFragment has registered its receiver and active is true.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        driverAccepted();
        // Three lines: message, driver name, car number; the phone, model and rating are not shown
        // here.
        assertEquals("Your ride is accepted\nRam Thapa\nBa 2 Kha 4321", AppTest.text(home.get(), R.id.driver_info));
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Pausing unregisters the receiver and resets the static active flag, which would
        // otherwise carry into the next test.
        home.pause();
    }

    @Test
    public void driverAcceptedAfterHomeLeftNotifiesAndOpensRideInfo() {
        // Home is created and then left, so MainFragment.active is false before the push arrives.
        Robolectric.buildActivity(Home.class).setup().pause().stop();
        driverAccepted();
        // The notification id equals the rideId sent, 31.
        Intent intent = tap(31);
        assertEquals(RideInfo.class.getName(), intent.getComponent().getClassName());
        RideInfo rideInfo = Robolectric.buildActivity(RideInfo.class, intent).setup().get();
        assertEquals("Your ride is accepted\nRam Thapa\n9800000005\nHyundai i10 Ba 2 Kha 4321\n4.5", AppTest.text(rideInfo, R.id.ride_info));
    }

    @Test
    public void rateRequestOpensRateDriverWithTheRide() {
        // The screen is off before delivery, the case in which the wake lock and keyguard below
        // are expected.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        deliver("rate_request", "rideId", "31", "driverName", "Ram Thapa", "startLatitude", "27.7172", "startLongitude", "85.324",
                "endLatitude", "27.6915", "endLongitude", "85.342", "vehicleNo", "Ba 2 Kha 4321", "rideDate", "1765700000000",
                "distance", "3.4", "chargeEstimate", "136", "image", "ram.png");
        // No notification step: the activity is started straight from the application context.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RateDriverActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RateDriverActivity> rate = Robolectric.buildActivity(RateDriverActivity.class, intent).setup();
        assertEquals("Ram Thapa", AppTest.text(rate.get(), R.id.driver_name));
        assertEquals("Ba 2 Kha 4321", AppTest.text(rate.get(), R.id.taxiNumber));
        // Derived by RateDriverActivity from the chargeEstimate of 136; RateDriverTest expects the
        // same pair.
        assertEquals("160.0", AppTest.text(rate.get(), R.id.finalTotal));

        // The message woke the screen and put the lock screen aside; the lock comes back with the rating screen gone
        // and the screen is let go after a minute.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The shadow keyguard manager hands out one shared lock, so a newly made lock reports the
        // state the app left.
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertTrue(wakeLock.isHeld());
        assertFalse(shadowOf(keyguard).isEnabled());
        rate.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void bulkNotificationOpensItsMessage() {
        deliver("bulkNotification", "message", "Fares fall by 10% this weekend");
        // Bulk messages are expected under notification id 0, with no ride id involved.
        Intent intent = tap(0);
        assertEquals(BulkNotificationActivity.class.getName(), intent.getComponent().getClassName());
        BulkNotificationActivity activity = Robolectric.buildActivity(BulkNotificationActivity.class, intent).setup().get();
        assertEquals("Fares fall by 10% this weekend", AppTest.text(activity, R.id.message));
    }
}
