/*
 * Order-generation payload with a route and its up and down stop ids, a second route with its own
 * stop pair, a takeType and a ticketType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderTicketData {
    public String routeId;
    public String passengerId;
    public String downStopId;
    public String upStopId;
    public String secondRouteId;
    public String secondDownStopId;
    public String secondUpStopId;
    /**
     * takeType is a primitive int, so when unset it is 0, never null, unlike the string fields
     * around it.
     */
    public int takeType;
    public String ticketType;
}
