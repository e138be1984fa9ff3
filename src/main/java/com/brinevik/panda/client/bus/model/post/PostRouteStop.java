/*
 * Pairs a route id with a stop id, both as strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRouteStop {
    public String   routeId;
    public String   stopId;
}
