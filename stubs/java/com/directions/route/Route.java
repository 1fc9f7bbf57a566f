// Stand-in for the com.directions.route routing library, which is not served: see AbstractRouting.
package com.directions.route;

public class Route {

    private final int distanceValue;

    Route(int distanceValue) {
        this.distanceValue = distanceValue;
    }

    /** The route's length in metres. */
    public int getDistanceValue() {
        return distanceValue;
    }
}
