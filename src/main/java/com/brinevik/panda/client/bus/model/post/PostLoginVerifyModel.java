/*
 * Login-verification request that pairs a fixed reqType with a PostLoginData payload created along
 * with the model.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLoginVerifyModel extends PostBaseModel {

    public final String reqType = "passengerLoginVerify";
    public PostLoginData datas = new PostLoginData();
}
