/*
 * Request to move a passenger's login to a new mobile number. datas, an inner object made in the
 * constructor, holds the passenger id, the new login id and the check code.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostChangeBindMobileModel extends PostBaseModel {

    public final String reqType;

    public PostChangeBindMobileData datas;

    public PostChangeBindMobileModel() {
        reqType = "passengerLoginAlter";
        datas = new PostChangeBindMobileData();
    }

    public class PostChangeBindMobileData {

        public String passengerId;
        public String newLoginId;//新的手机号码
        public String checkCode;//验证码
    }
}
