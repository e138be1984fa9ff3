/*
 * Passenger profile fields, with gender coded as 1 or 2.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonPassengerDetailGetResult {

	public String passengerId;
	public String passengerName;
	public int gender; //【1-男 2-女】
}
