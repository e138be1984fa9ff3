// Stand-in for the Easemob chat SDK (chat service, not served here): a text message of a
// conversation, kept in memory; nothing goes over the network.
package com.easemob.chat;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat }

    public Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String to;
    private long msgTime;
    private TextMessageBody body;

    /** A text message from the signed-in user to a user or a group. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.direct = Direct.SEND;
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.body = new TextMessageBody(content);
        return message;
    }

    public TextMessageBody getBody() {
        return body;
    }

    /** The user or group the message goes to. */
    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
