/*
 * Paged request for a route's comments; row defaults to 10 and page to 0, so callers set page
 * before sending unless 0 is the page they want.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRouteCommentListModel extends PostBaseModel {
    public final String                  reqType = "PassengerRouteCommentGain";
    public PostRouteCommentListModel.PostRouteCommentListData   datas   = new PostRouteCommentListModel.PostRouteCommentListData();

    public class PostRouteCommentListData {
        public String routeId;
        public int    page;
        public int    row = 10;
    }
}
