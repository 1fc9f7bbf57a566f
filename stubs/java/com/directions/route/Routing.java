// Stand-in for the com.directions.route routing library, which is not served: see AbstractRouting.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public class Routing extends AbstractRouting {

    public static class Builder {

        private final Routing routing = new Routing();

        /**
         * Ignores the mode, unlike the library, which sends it with the directions request.
         */
        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            routing.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            routing.waypoints.addAll(Arrays.asList(points));
            return this;
        }

        public Routing build() {
            return routing;
        }
    }
}
