/*
 * Serializable record of one purchased ticket, holding route and vehicle details, the boarding and
 * alighting stops with their sequence numbers and times, and the QR content and order identifiers.
 * All fields are public and read directly. Ints read 0 when unset, while strings stay null. The
 * sample above shows ticketType "D", which matches PostBuyTicketTypeModel.TICKET_TYPE_DAY.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;

public class JsonTicketRoute implements Serializable {

    /**
     * results : {"routeId":"TEST_ROUTE_0","routeName":"测试线路0","vehicleNo":"V000001","vehicleDesc":"测试车辆描述001","vehicleTel":"测试车辆电话001","startDate":"2016-07-31","endDate":"2016-08-30","arriveKm":0,"arriveMinute":0,"checkTicketType":0,"cityCode":"dl","qrCode":"TICKEY_D202F0F2894049A2AF7A9BF62C3A8DD8","orderNumber":"T2015000026","ticketId":"D202F0F2894049A2AF7A9BF62C3A8DD8","ticketType":"D","ticketCls":2,"upStopId":"TEST_ROUTE_EXSTOP_3102","upStopName":"测试站点001","upStopSeq":2,"upTime":"08:00:00","downStopId":"TEST_ROUTE_EXSTOP_3102","downStopName":"测试站点001","downStopSeq":1,"downTime":"08:20:00"}
     * errMsg : 查询成功
     * errCode : C0000
     */

    public String routeId;
    public String routeName;
    public String vehicleNo;
    public String vehicleDesc;
    public String vehicleTel;
    // 可用日期开始日期
    public String startDate; // 日票日期
    // 可用日期结束日期
    public String endDate;
    /**
     * Kept as whole numbers, so a fractional distance or minute count cannot be held here.
     */
    public int arriveKm;
    public int arriveMinute;
    public int checkTicketType;
    public String cityCode;
    // 二维码内容
    public String qrCode;
    // 订单号
    public String orderNumber;
    // 票ID
    public String ticketId;
    // 票类型
    public String ticketType;

    // 单趟票数量
    public int ticketCls;

    // 上车站点ID
    public String upStopId;
    // 上车站点名称
    public String upStopName;
    // 上车站点序号
    public int upStopSeq;
    // 上车站点预计时间
    public String upTime;
    // 下车站点ID
    public String downStopId;
    // 下车站点名称
    public String downStopName;
    // 下车站点序号
    public int downStopSeq;
    // 下车站点预计时间
    public String downTime;
    
    public String date;//乘车日期

}
