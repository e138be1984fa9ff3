/*
 * Request for ticket options. The two constants give the ticketType codes that callers place in
 * datas: "D" for day tickets and "M" for month tickets.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBuyTicketTypeModel extends PostBaseModel{
	public final String reqType ="PassengerOrderOption";
	
	public static final String TICKET_TYPE_DAY ="D";
	public static final String TICKET_TYPE_MONTH ="M";
	
	public PostBuyTicketTypeDate datas;
	
	public PostBuyTicketTypeModel(){
		datas = new PostBuyTicketTypeDate();
	}
}
