/*
 * Passenger-detail fetch request pairing its fixed reqType with a passenger-id payload.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerDetailGetModel extends PostBaseModel {
    public final String reqType = "PassengerDetailGet";
    public PostPassengerDetailGetData datas = new PostPassengerDetailGetData();
}
