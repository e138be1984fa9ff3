/*
 * Paged message payload; row is fixed at 10 and page starts at 0.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostUserMessageData {
    public String                  passengerId;
    public final int    row = 10;
    public int                     page;
}
