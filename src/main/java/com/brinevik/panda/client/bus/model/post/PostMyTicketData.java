/*
 * Payload naming the passenger whose tickets PostMyTicketModel requests.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostMyTicketData {
    public String passengerId;
}
