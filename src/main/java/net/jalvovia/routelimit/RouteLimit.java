/*
 * Supplies the maximum number of connections allowed for an HTTP route.
 */
package net.jalvovia.routelimit;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;

public interface RouteLimit {
	int getMaxForRoute(HttpRoute httpRoute);
}
