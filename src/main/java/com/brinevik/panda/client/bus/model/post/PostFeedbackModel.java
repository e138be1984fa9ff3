/*
 * Feedback request whose reqType and datas are set by field initializers rather than a
 * constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostFeedbackModel extends PostBaseModel{
	/**
	 * 请求类型
	 */
	public String reqType = "PassengerFeedbackAdd";
	/**
	 * 请求数据
	 */
	public PostFeedbackData datas = new PostFeedbackData();
}
