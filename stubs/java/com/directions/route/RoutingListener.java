// Stand-in for the com.directions.route routing library, which is not served: see AbstractRouting.
package com.directions.route;

import java.util.ArrayList;

public interface RoutingListener {

    void onRoutingFailure(RouteException e);

    void onRoutingStart();

    void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex);

    void onRoutingCancelled();
}
