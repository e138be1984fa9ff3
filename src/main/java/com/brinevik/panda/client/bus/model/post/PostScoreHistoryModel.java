/*
 * Paged history request for one passenger; unlike several other paged payloads, page already
 * starts at 1 and row at 10, and both can be changed.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostScoreHistoryModel extends PostBaseModel {
    public final String reqType = "PassengerMyIntegralDetail";
    public PostScoreHistoryModel.PostScoreHistoryData datas = new PostScoreHistoryModel.PostScoreHistoryData();

    public class PostScoreHistoryData {
        public String passengerId;
        public int page = 1;
        public int row = 10;
    }
}
