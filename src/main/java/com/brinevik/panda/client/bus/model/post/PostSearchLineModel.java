/*
 * Route search request sending the same PostLineData payload type as PostNearbyRouteModel.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostSearchLineModel extends PostBaseModel {
    public final String reqType = "PassengerRouteSearch";
    public PostLineData datas = new PostLineData();
}
