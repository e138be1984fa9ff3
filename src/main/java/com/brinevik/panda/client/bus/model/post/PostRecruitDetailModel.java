/*
 * Detail request keyed by passenger and route ids, sent under a fixed reqType.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 招募线路详情
 */
public class PostRecruitDetailModel extends PostBaseModel {
    public final String reqType = "PassengerPrepareRouteDetail";
    public PostRecruitDetailData datas = new PostRecruitDetailData();

}
