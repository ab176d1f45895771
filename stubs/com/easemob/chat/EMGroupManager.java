// Stand-in for the Easemob chat SDK: groups kept in memory. The same store plays the local
// cache and the server; the server holds every group that the app's own server lists, so a group
// asked for from the server is made, empty, the first time.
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

    /** The group as the server holds it; throws for a null id. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        if (groupId == null) {
            throw new EaseMobException("no group id");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        if (group != null) {
            groups.put(group.getGroupId(), group);
        }
    }

    /** Adds the logged-in user to the group; throws when nobody is logged in. */
    public synchronized void joinGroup(String groupId) throws EaseMobException {
        EMGroup group = getGroupFromServer(groupId);
        String user = loggedInUser();
        if (!group.getMembers().contains(user)) {
            group.getMembers().add(user);
        }
    }

    /** Removes the logged-in user from the group; throws when nobody is logged in. */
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
