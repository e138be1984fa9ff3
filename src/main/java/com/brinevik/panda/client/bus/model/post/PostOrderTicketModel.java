/*
 * Order-generation request wrapping a PostOrderTicketData payload under a fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderTicketModel extends PostBaseModel {
    public final String reqType = "PassengerOrderGenerate";
    public PostOrderTicketData datas = new PostOrderTicketData();
}
