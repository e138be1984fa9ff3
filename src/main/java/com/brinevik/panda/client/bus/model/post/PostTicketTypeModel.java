/*
 * Ticket-type request that also holds the single-letter codes for day, week and month tickets as
 * shared static constants.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 票类型获取
 */
public class PostTicketTypeModel extends PostBaseModel {
    public final String reqType = "PassengerTicketTypeGain";
    public PostTicketTypeData datas = new PostTicketTypeData();

    public static final String TICKET_TYPE_DAY  = "D";
    public static final String TICKET_TYPE_WEEK  = "W";
    public static final String TICKET_TYPE_MONTH = "M";
}
