/*
 * Paged prepare-route request, twin of the Enroll model: same PostPassengerMyPrepareRouteData
 * payload, different fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerMyPrepareRouteRequestModel extends PostBaseModel {
    public final String reqType = "PassengerMyPrepareRouteRequest";
    public PostPassengerMyPrepareRouteData datas = new PostPassengerMyPrepareRouteData();

}
