/*
 * Listens for connectivity broadcasts and reads the intent's "networkInfo" extra. It stores
 * whether the device is connected in the shared static Key.isNetworkConnected flag, and shows a
 * short toast when the connection is lost.
 */
package com.ixtatix.apple.Kaawa.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ixtatix.apple.Kaawa.Constants.Key;

public class ConnectivityChangeReceiver extends BroadcastReceiver {


    public ConnectivityChangeReceiver() {


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        debugIntent(intent, context);

    }

    public void debugIntent(Intent intent, Context context) {
        Bundle extras = intent.getExtras();
        // Broadcasts without extras are ignored, so the flag keeps its previous value.
        if (extras != null) {
            NetworkInfo nInfo = intent.getParcelableExtra("networkInfo");
            if (!nInfo.isConnected()) {
                Key.isNetworkConnected = false;
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                Key.isNetworkConnected = true;

            }

        }
    }
}
