/*
 * Request to cancel a proposed route. datas is an inner object carrying only
 * prepareRouteReuqestId, which stays null until the caller sets it.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCancelNewLineModel extends PostBaseModel {

    public final String reqType;

    public PostCancelNewLineData datas;

    public PostCancelNewLineModel() {
        reqType = "CancelMyPrepareRouteRequest";
        datas = new PostCancelNewLineData();
    }
    public class PostCancelNewLineData {
        public String prepareRouteReuqestId;
    }
}
