/*
 * Request for a passenger's month tickets. datas carries the passengerId and a list of order
 * numbers, which stays null until the caller assigns it.
 */
package com.brinevik.panda.client.bus.model.post;

import java.util.List;

public class PostAllMonthTicketModel extends PostBaseModel {

	public final String reqType = "PassengerMyTicketMonth";
	public PostAllMonthTicketData datas;

	public PostAllMonthTicketModel() {
		datas = new PostAllMonthTicketData();
	}

	public class PostAllMonthTicketData {
		public String passengerId;
		public List<String> orderNumbers;
	}

}
