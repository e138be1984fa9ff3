// Stand-in for the Easemob chat SDK (chat sign-in, not served here): any account signs in; the
// signed-in user, nickname, settings and conversations are kept in memory; no server, so nothing
// is received.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private String currentUserNick;
    private EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Signs in as username; every account succeeds. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
            currentUserNick = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
        currentUserNick = null;
        conversations.clear();
    }

    /** The signed-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the stored conversations: they are all in memory already. */
    public void loadAllConversations() {
    }

    /** Messages received and not yet read, in all conversations. */
    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** The conversation with a user or group (its id), empty at first. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Sends the message: it joins its conversation; fails when nobody is signed in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (getCurrentUser() == null) {
            callback.onError(-1, "not logged in");
            return;
        }
        getConversation(message.getTo()).addMessage(message);
        callback.onSuccess();
    }

    /** Sets the nickname shown in pushes; false when nobody is signed in. */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public synchronized String getCurrentUserNick() {
        return currentUserNick;
    }

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }
}
