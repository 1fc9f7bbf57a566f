/*
 * Feeds the system connectivity broadcast to the app and checks that Key.isNetworkConnected
 * follows it and that only losing the network shows a toast.
 */
package com.ixtatix.apple.Kaawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixtatix.apple.Kaawa.Constants.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private static void broadcast(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo, available, with no detailed state, whose state is the one under
        // test.
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // "networkInfo" is the extra under which the system's connectivity broadcast carries its
        // NetworkInfo.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", networkInfo));
        // Runs the receivers queued on the main looper before the assertions read the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkStateFollowsTheSystemBroadcast() {
        broadcast(NetworkInfo.State.CONNECTED);
        assertTrue(Key.isNetworkConnected);
        assertEquals(0, ShadowToast.shownToastCount());

        broadcast(NetworkInfo.State.DISCONNECTED);
        assertFalse(Key.isNetworkConnected);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
