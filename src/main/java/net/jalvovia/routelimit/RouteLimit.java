package net.jalvovia.routelimit;

import routing.HttpRoute;

/**
 * Supplies the maximum number of connections allowed for a given route.
 */
public interface RouteLimit {
	int getMaxForRoute(HttpRoute httpRoute);
}
