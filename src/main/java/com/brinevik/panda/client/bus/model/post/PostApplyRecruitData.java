/*
 * Body for enrolling a passenger on a route between two stop ids.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostApplyRecruitData {
    public String passengerId;
    public String routeId;
    public String upStopId;
    public String downStopId;
}
