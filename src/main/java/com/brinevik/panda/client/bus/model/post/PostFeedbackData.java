/*
 * Feedback body holding the message text, a contact mobile number and the passenger id.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostFeedbackData{
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 联系电话
	 */
	public String mobile;
	/**
	 * 用户id
	 */
	public String passengerId;
	
}
