/*
 * Registration-detail payload: residence and office each have a name, a detail string and a
 * latitude and longitude kept as strings, plus work start and end times, also strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostPassengerRegisterDetailData {
    public String passengerId;
    public String residence;//住所
    public String office;
    public String officeDetail;
    public String residenceDetail;//住所
    public String residenceLat;//住所
    public String residenceLng;//住所
    public String officeLat;
    public String officeLng;
    public String workStartTime;
    public String workEndTime;
}
