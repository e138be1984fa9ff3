/*
 * Request for a login URL; it carries a fixed reqType and a payload whose redirect field the
 * caller fills in before sending.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostMallUrlModel extends PostBaseModel {
    public final String reqType = "DuibaLoginUrl";
    public PostMallUrlData   datas   = new PostMallUrlData();

    public class PostMallUrlData extends PostBaseData {
        public String  redirect;
    }
}
