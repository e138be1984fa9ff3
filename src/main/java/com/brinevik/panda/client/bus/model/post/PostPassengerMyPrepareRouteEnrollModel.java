/*
 * Paged prepare-route request that shares its payload type with the Request variant and differs
 * from it only in reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerMyPrepareRouteEnrollModel extends PostBaseModel {
    public final String reqType = "PassengerMyPrepareRouteEnroll";
    public PostPassengerMyPrepareRouteData datas = new PostPassengerMyPrepareRouteData();

}
