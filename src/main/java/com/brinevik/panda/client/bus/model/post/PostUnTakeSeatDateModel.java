/*
 * Request for the ticket days of one order, identified by passengerId, routeId and orderNumber in
 * a payload built along with the model.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostUnTakeSeatDateModel extends PostBaseModel {
    public final String                    reqType = "PassengerMyTicketDays";
    public PostUnTakeSeatDateModel.PostUnTakeSeatDateData datas   = new PostUnTakeSeatDateModel.PostUnTakeSeatDateData();

    public class PostUnTakeSeatDateData {
        public String passengerId;
        public String routeId;
        public String orderNumber; //订单
    }
}
