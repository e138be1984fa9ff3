/*
 * Payload naming the passenger whose details PostPassengerDetailGetModel requests.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerDetailGetData {
    public String passengerId;
}
