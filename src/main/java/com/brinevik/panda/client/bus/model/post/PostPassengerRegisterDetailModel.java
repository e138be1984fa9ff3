/*
 * Registration-detail request wrapping the residence, office and work-time payload under a fixed
 * reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerRegisterDetailModel extends PostBaseModel {
    public final String reqType = "PassengerRegistDetail";
    public PostPassengerRegisterDetailData datas = new PostPassengerRegisterDetailData();
}
