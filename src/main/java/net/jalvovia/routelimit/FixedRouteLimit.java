/*
 * Limits every HTTP route to two connections, whatever the route.
 */
package net.jalvovia.routelimit;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;

final class FixedRouteLimit implements RouteLimit {
	public int getMaxForRoute(HttpRoute httpRoute) {
		return 2;
	}
}
