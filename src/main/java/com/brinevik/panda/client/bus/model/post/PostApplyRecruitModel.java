/*
 * Enrollment request that pairs the fixed reqType with a fresh PostApplyRecruitData created in the
 * constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostApplyRecruitModel extends PostBaseModel {

    public final String reqType;
    public PostApplyRecruitData datas;

    public PostApplyRecruitModel() {
        reqType = "PassengerPrepareRouteEnroll";
        datas = new PostApplyRecruitData();
    }
}
