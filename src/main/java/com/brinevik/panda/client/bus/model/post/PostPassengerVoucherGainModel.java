/*
 * Voucher request for one passenger; ticketType uses the same single-letter codes as the constants
 * in PostTicketTypeModel, though this class does not refer to them.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerVoucherGainModel extends PostBaseModel {
    public final String reqType = "PassengerVoucherGain";
    public PostPassengerVoucherGainModel.Data datas = new PostPassengerVoucherGainModel.Data();

    public class Data{
        public String passengerId; //乘客ID
        public String ticketType ; //票价类别 D天票,W周票,M月票
    }
}
