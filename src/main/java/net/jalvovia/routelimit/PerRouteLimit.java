/*
 * Gives a connection limit for each HTTP route. A route found in the map gets its own value, and
 * any other route gets the default.
 */
package net.jalvovia.routelimit;

import java.util.concurrent.ConcurrentHashMap;

import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.util.Args;

public final class PerRouteLimit implements RouteLimit {
	private final ConcurrentHashMap routeMaxMap;

	/**
	 * volatile, so a default set on one thread is seen by threads reading limits.
	 */
	private volatile int defaultMaxPerRoute;

	public PerRouteLimit(int maxRouteConn) {
		this.routeMaxMap = new ConcurrentHashMap();
		setDefaultMaxPerRoute(maxRouteConn);
	}

	public PerRouteLimit() {
		this(2);
	}

	public int getMaxForRoute(HttpRoute route) {
		Args.notNull(route, "HTTP route");
		Integer max = (Integer) this.routeMaxMap.get(route);
		return (max != null) ? ((Integer) max).intValue() : this.defaultMaxPerRoute;
	}

	/**
	 * Args.positive rejects zero or negative values with an exception, so the default stays at
	 * least 1.
	 */
	public void setDefaultMaxPerRoute(int max) {
		Args.positive(max, "Defautl max per route");
		this.defaultMaxPerRoute = max;
	}

	public String toString() {
		return this.routeMaxMap.toString();
	}
}
