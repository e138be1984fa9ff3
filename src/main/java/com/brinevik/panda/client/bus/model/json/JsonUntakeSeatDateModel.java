/*
 * Response wrapper for an order's removed riding days. Its results hold the passenger, the order
 * number and the days as a list of strings.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonUntakeSeatDateModel extends JsonBaseModel {

    public JsonUntakeSeatDayData results;

    public class JsonUntakeSeatDayData {

        public String passengerId;
        public String orderNumber;
        public List<String> days;	//取消某天的乘车日期（节假日）
    }
}
