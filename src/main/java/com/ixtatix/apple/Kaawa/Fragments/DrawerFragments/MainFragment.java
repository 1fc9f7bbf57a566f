/*
 * Body of the Home screen: while resumed it listens on the local broadcast "request-success" and
 * writes the accepted driver's message, name and car number, one per line, into its text view.
 */
package com.ixtatix.apple.Kaawa.Fragments.DrawerFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatix.apple.Kaawa.Models.AcceptedDriverInfo;
import com.ixtatix.apple.Kaawa.R;

public class MainFragment extends Fragment {

    /**
     * Static, so it is shared across instances and outlives them; true only between onResume and
     * onPause.
     */
    public static boolean active = false;
    private TextView driverInfo;

    private BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Senders must attach an AcceptedDriverInfo under "DriverInfoObject"; without it the
            // cast yields null and the getter calls fail.
            AcceptedDriverInfo acceptedDriverInfo = (AcceptedDriverInfo) intent.getSerializableExtra("DriverInfoObject");
            driverInfo.setText(acceptedDriverInfo.getMessage() + "\n" + acceptedDriverInfo.getDriverName() + "\n" + acceptedDriverInfo.getCarNumber());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        driverInfo = (TextView) view.findViewById(R.id.driver_info);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Registering here and unregistering in onPause means broadcasts sent while the screen is
        // hidden are dropped, and onReceive only runs after onCreateView has set driverInfo.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(requestReceiver, new IntentFilter("request-success"));
    }

    @Override
    public void onPause() {
        active = false;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(requestReceiver);
        super.onPause();
    }
}
