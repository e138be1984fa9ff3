/*
 * Request for proposing a new route. reqType is final and set in the constructor, and datas starts
 * as an empty PostApplyNewLineData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostApplyNewLineModel extends PostBaseModel {

    public final String reqType;
    public PostApplyNewLineData datas;

    public PostApplyNewLineModel() {
        reqType = "PassengerPrepareRouteRequest";
        datas = new PostApplyNewLineData();
    }
}
