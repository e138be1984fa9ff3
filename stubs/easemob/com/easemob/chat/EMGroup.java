// Stand-in for the Easemob chat SDK (chat service, not served here): a chat group the user has joined.
package com.easemob.chat;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    boolean msgBlocked;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** Whether the user has blocked this group's messages. */
    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
