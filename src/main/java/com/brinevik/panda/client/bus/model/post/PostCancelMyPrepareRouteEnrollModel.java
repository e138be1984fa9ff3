/*
 * Cancellation request for an enrollment. Unlike most request models here, reqType is not final,
 * so code holding the object can change the operation it names.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCancelMyPrepareRouteEnrollModel extends PostBaseModel {

    public String reqType;
    public PostCancelMyPrepareRouteEnrollData datas;

    public PostCancelMyPrepareRouteEnrollModel() {
        reqType = "CancelMyPrepareRouteEnroll";
        datas = new PostCancelMyPrepareRouteEnrollData();
    }
}
