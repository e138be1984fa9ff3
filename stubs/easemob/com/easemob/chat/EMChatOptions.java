// Stand-in for the Easemob chat SDK (chat service, not served here): the user's chat settings.
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {
    private List<String> groupsOfNotificationDisabled;

    /** Ids of the groups whose messages give no notification; null when there are none. */
    public List<String> getGroupsOfNotificationDisabled() {
        return groupsOfNotificationDisabled;
    }

    public void setGroupsOfNotificationDisabled(List<String> groupIds) {
        groupsOfNotificationDisabled = groupIds;
    }
}
