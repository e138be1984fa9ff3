/*
 * Request carrying passengerId, routeId and status in an inner payload created along with the
 * model; status is a free string with no allowed values fixed here.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerTreasureModel extends PostBaseModel {
    public final String reqType = "PassengerTreasure";
    public PostPassengerTreasureModel.PassengerTreasure datas = new PostPassengerTreasureModel.PassengerTreasure();

    public class PassengerTreasure{
        public String passengerId;
        public String routeId;
        public String status;
    }
}
