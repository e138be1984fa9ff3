/*
 * Passenger-id payload shared by the paid and unpaid order-list requests.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderListData {
    public String passengerId;
}
