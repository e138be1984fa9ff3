/*
 * Holder for one user message. Every field, including id and createDate, is a plain string.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonUserMessage {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 消息ID
	 */
	public String id;
	/**
	 * 创建时间
	 */
	public String createDate;
}
