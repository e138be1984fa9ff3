/*
 * Passenger identity returned at login: id, display name and image URL.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonLoginResult {

	public String passengerId;
	public String passengerName;
	public String imgUrl;
}
