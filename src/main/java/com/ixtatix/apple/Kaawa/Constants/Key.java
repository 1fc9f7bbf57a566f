/*
 * App-wide constants and static state: isNetworkConnected starts false and is overwritten by
 * ConnectivityChangeReceiver on each connectivity broadcast that carries extras.
 */
package com.ixtatix.apple.Kaawa.Constants;

import com.google.android.gms.maps.model.LatLng;

public class Key {

    public static final String success = "success";
    public static final String error = "error";
    public static boolean  isNetworkConnected = false;
    public static LatLng DefaultCoordinates = new LatLng(27.7172,85.324);

}
