/*
 * Ticket refund request for a single ticket; the payload names the passenger, the ticketId and the
 * orderNumber, all as strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostUnTakeSeatModel extends PostBaseModel {
    public final String reqType = "PassengerMyTicketRefund";
    public PostUnTakeSeatData datas = new PostUnTakeSeatData();

    public class PostUnTakeSeatData {
        public String passengerId;
        public String ticketId;
        public String orderNumber; //订单
    }
}
