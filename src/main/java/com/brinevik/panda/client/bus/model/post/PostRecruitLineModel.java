/*
 * Recruit-route search request wrapping a PostRecruitLineData payload under a fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRecruitLineModel extends PostBaseModel {
    public final String reqType = "PassengerPrepareRouteSearch";
    public PostRecruitLineData datas = new PostRecruitLineData();

}
