// Stand-in for the com.directions.route routing library, which is not served: see AbstractRouting.
package com.directions.route;

public class RouteException extends Exception {

    public RouteException(String message) {
        super(message);
    }
}
