/*
 * SMS code request whose only payload field, registTel, holds the phone number as a string.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostSmsCodeModel extends PostBaseModel {
    public final String reqType = "CommonSmsCodeGain";
    public PostSmsData datas = new PostSmsData();

    public class PostSmsData {
        public String registTel;
    }
}
