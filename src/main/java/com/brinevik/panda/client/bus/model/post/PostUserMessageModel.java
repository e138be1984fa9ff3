/*
 * Message-list request wrapping the paged PostUserMessageData payload under a fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostUserMessageModel extends PostBaseModel {
    public final String reqType = "PassengerMessage";
    public PostUserMessageData datas   = new PostUserMessageData();
}
