/*
 * Body naming the passenger and route whose enrollment is cancelled.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCancelMyPrepareRouteEnrollData {

    public String passengerId;
    public String routeId;
}
