/*
 * Update payload with passengerId, a new name and gender, where gender is a string, unlike the int
 * in PostRegisterData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerDetailUpdateDate {
    public String passengerId;
    public String  passengerName;
    public String  gender;
}
