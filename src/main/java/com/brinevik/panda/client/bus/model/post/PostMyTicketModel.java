/*
 * Ticket-list request pairing a fixed reqType with a PostMyTicketData payload.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostMyTicketModel extends PostBaseModel {
    public final String reqType = "PassengerMyTicket";
    public PostMyTicketData datas = new PostMyTicketData();
}
