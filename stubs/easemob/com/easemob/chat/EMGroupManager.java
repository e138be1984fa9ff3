// Stand-in for the Easemob chat SDK (chat service, not served here): the groups the user joined,
// kept in memory; no server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Joins the group (its name is its id: there is no server to ask). */
    public synchronized void joinGroup(String groupId) {
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new EMGroup(groupId, groupId));
        }
    }

    /** The groups joined, in the order they were joined. */
    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    /** The joined group with this id, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void blockGroupMessage(String groupId) throws Exception {
        joined(groupId).msgBlocked = true;
    }

    public synchronized void unblockGroupMessage(String groupId) throws Exception {
        joined(groupId).msgBlocked = false;
    }

    private EMGroup joined(String groupId) throws Exception {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new Exception("not a member of group " + groupId);
        }
        return group;
    }
}
