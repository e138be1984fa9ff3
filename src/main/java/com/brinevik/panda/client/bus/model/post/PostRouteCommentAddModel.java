/*
 * Adds a comment to a route: the payload holds routeId, passengerId, content and grade, with grade
 * kept as a string rather than a number, so no range is enforced here.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostRouteCommentAddModel extends PostBaseModel {
    public final String reqType = "PassengerRouteCommentAdd";
    public PostRouteCommentAddModel.PostRouteCommentAddData datas = new PostRouteCommentAddModel.PostRouteCommentAddData();

    public class PostRouteCommentAddData {
        public String routeId;
        public String grade;
        public String content;
        public String passengerId;
    }
}
