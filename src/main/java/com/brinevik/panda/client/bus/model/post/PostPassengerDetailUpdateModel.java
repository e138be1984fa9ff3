/*
 * Passenger-detail update request; its payload carries the passenger id together with the name and
 * gender values.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerDetailUpdateModel extends PostBaseModel {
    public final String reqType = "PassengerDetailUpdate";
    public PostPassengerDetailUpdateDate datas = new PostPassengerDetailUpdateDate();
}
