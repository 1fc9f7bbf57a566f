// Stand-in for the com.directions.route routing library, which is not served and asks a directions server for
// routes. There is no such server here: execute reports one route whose length is the straight-line distance
// through the waypoints, in metres, whatever the travel mode.
package com.directions.route;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRouting {

    public enum TravelMode { DRIVING }

    protected RoutingListener listener;
    protected List<LatLng> waypoints = new ArrayList<LatLng>();

    /**
     * This runs synchronously and calls the listener before it returns, unlike the library, where
     * execute starts a background task and reports later.
     */
    public void execute() {
        listener.onRoutingStart();
        if (waypoints.size() < 2) {
            listener.onRoutingFailure(new RouteException("A route needs two waypoints"));
            return;
        }
        float metres = 0;
        float[] leg = new float[1];
        for (int i = 1; i < waypoints.size(); i++) {
            LatLng from = waypoints.get(i - 1), to = waypoints.get(i);
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, leg);
            metres += leg[0];
        }
        ArrayList<Route> routes = new ArrayList<Route>();
        routes.add(new Route(Math.round(metres)));
        listener.onRoutingSuccess(routes, 0);
    }
}
