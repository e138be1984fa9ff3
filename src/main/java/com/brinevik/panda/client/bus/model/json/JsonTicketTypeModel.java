/*
 * Response wrapper whose results field is typed as JsonBuyTicketTypeModelResult. It adds nothing
 * else.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonTicketTypeModel extends JsonBaseModel {
    public JsonBuyTicketTypeModelResult results;
}
