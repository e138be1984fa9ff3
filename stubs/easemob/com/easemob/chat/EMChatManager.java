// Stand-in for the Easemob chat SDK (chat sign-in, not served here): any account signs in; the
// signed-in user, nickname and settings are kept in memory; no server.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private String currentUserNick;
    private EMChatOptions chatOptions = new EMChatOptions();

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
    }

    /** The signed-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the stored conversations: they are all in memory already. */
    public void loadAllConversations() {
    }

    /** Messages received and not yet read. No server delivers any here, so there are none. */
    public int getUnreadMsgsCount() {
        return 0;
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
