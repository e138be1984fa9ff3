/*
 * Ticket self-check request; its payload extends PostBaseData and adds ticketId, and as a
 * non-static inner class it is only created through a model instance.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostSelfVerifyTicketModel extends PostBaseModel {
    public final String                      reqType = "PassengerSeftCheckTicket";
    public PostSelfVerifyTicketModel.PostSelfVerifyTicketData datas  = new PostSelfVerifyTicketModel.PostSelfVerifyTicketData();

    public class PostSelfVerifyTicketData extends PostBaseData {
        public String ticketId;
    }
}
