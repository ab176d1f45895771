// Stand-in for the Easemob chat SDK: groups kept in memory. The same store plays the local
// cache and the server: a group exists once createOrUpdateLocalGroup has stored it.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups are already in memory; nothing to load. */
    public void loadAllGroups() {
    }

    /** The stored group, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The stored group; throws for an unknown id. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return group;
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        if (group != null) {
            groups.put(group.getGroupId(), group);
        }
    }

    /** Adds the logged-in user to the group; throws when nobody is logged in or the group is unknown. */
    public synchronized void joinGroup(String groupId) throws EaseMobException {
        EMGroup group = getGroupFromServer(groupId);
        String user = loggedInUser();
        if (!group.getMembers().contains(user)) {
            group.getMembers().add(user);
        }
    }

    /** Removes the logged-in user from the group; throws when nobody is logged in or the group is unknown. */
    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup group = getGroupFromServer(groupId);
        group.getMembers().remove(loggedInUser());
    }

    synchronized void clear() {
        groups.clear();
    }

    private String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
