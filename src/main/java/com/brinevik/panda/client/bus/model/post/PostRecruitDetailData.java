/*
 * Payload naming the passenger and the route whose details are requested.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRecruitDetailData {
    public String passengerId;
    public String routeId;
}
