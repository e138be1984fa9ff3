/*
 * Nearby-route request that sends the same PostLineData payload type as PostSearchLineModel.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostNearbyRouteModel extends PostBaseModel {
    public final String reqType = "PassengerRouteNearly";
    public PostLineData datas = new PostLineData();
}
