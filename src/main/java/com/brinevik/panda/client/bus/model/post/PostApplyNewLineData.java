/*
 * Body for proposing a new route, with start and end names and coordinates as strings plus
 * departure and return times. Its cityCode defaults to "dl", unlike PostBaseModel.cityCode, which
 * is read from the current city.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostApplyNewLineData {

    public String passengerId;
    public String cityCode = "dl";
    public String startAddr;//起点名称
    public String endAddr;//终点名称
    public String startLat;
    public String startLng;
    public String endLat;
    public String endLng;
    public String departureTime;
    public String returnDepartureTime;
}
