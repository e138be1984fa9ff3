package com.brinevik.panda.client.bus.model.json;

public class JsonRouteCommentData {
    public int id;  // id 评论id
    public String passengerId; // 乘客id
    public String passengerName;//乘客名称
    public String passengerImgUrl;//乘客头像地址
    public String content;      // 评论内容
    public String createDate;//创建时间
    /**
     * Valid values are 1 to 5.
     */
    public int grade;       // 评分【1-5】
	public String replyContent;
}
