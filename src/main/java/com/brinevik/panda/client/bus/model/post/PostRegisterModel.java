/*
 * Registration request pairing its fixed reqType with a PostRegisterData payload.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRegisterModel extends PostBaseModel {
    public final String     reqType = "PassengerRegist";
    public PostRegisterData datas   = new PostRegisterData();
}
