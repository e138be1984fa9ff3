/*
 * Payload naming the passenger and the route whose ticket types are requested.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostTicketTypeData {
    public String passengerId;
    public String routeId;
}
