/*
 * Request linking one passenger to one route by id; the payload class is a non-static inner class,
 * so it is built through the enclosing model's field initializer.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 想搭乘
 */
public class PostPassengerRouteWantRideModel extends PostBaseModel {
    public final String reqType = "PassengerRouteWantRide";
    public PostPassengerRouteWantRideModel.PassengerRouteWantRide datas = new PostPassengerRouteWantRideModel.PassengerRouteWantRide();

    public class PassengerRouteWantRide{
        public String passengerId;
        public String routeId;
    }
}
