/*
 * Paged payload where passengerId and page are set per call while row is fixed at 10; page starts
 * at 0 unless set.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerMyPrepareRouteData {
    public String passengerId;
    public int page;
    public final int row=10;
}
