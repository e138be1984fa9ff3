/*
 * Route-name search request wrapping a PostSearchRouteNumberData payload under a fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostSearchRouteNumberModel extends PostBaseModel {
    public final String reqType = "PassengerRouteNameSearchAll";
    public PostSearchRouteNumberData datas = new PostSearchRouteNumberData();
}
