/*
 * String keys used across the chat client. They cover an account-removed marker, item identifiers
 * for the robot, chat room, group and new-friends list entries, and message attribute names that
 * mark voice calls, video calls and robot message types.
 */
package com.brinevik.panda.client.service;

public class Constant
{
	/**
	 * 账号被移除
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";
	/**
	 * 聊天室会话
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	/**
	 * 群会话
	 */
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * 语音聊天
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 视频聊天
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 机器人消息扩展
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
