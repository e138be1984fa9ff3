/*
 * Name search over recruit routes, carrying a PostSearchRecruitNumberData payload under a fixed
 * reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostSearchRecruitNumberModel extends PostBaseModel {
    public final String reqType = "PassengerPrepareRouteNameSearch";
    public PostSearchRecruitNumberData datas = new PostSearchRecruitNumberData();

}
