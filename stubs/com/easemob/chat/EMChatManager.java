// Stand-in for the Easemob chat SDK: login and conversations, all kept in memory.
// Callbacks run synchronously on the calling thread; nothing goes over the network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Error code given to onError when login is called with an empty user name. */
    public static final int ERROR_INVALID_USER = 1;
    /** Error code given to onError when a message is sent without a logged-in user or receiver. */
    public static final int ERROR_NOT_SENT = 2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private EMChatOptions options = new EMChatOptions();
    private String currentUser;
    /** Conversations per logged-in user; key "" holds those made while nobody is logged in. */
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized EMChatOptions getChatOptions() {
        return options;
    }

    /** Succeeds for any non-empty user name (the password is not checked) and remembers the user. */
    public void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.length() == 0) {
            if (callBack != null) {
                callBack.onError(ERROR_INVALID_USER, "user name is empty");
            }
            return;
        }
        synchronized (this) {
            currentUser = user;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** The logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations are already in memory; nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** The live table of the current user's conversations, keyed by user name or group id. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        String key = currentUser == null ? "" : currentUser;
        Hashtable<String, EMConversation> table = conversationsByUser.get(key);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversationsByUser.put(key, table);
        }
        return table;
    }

    /** The conversation with this user (or group id), created empty when absent. */
    public synchronized EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> table = getAllConversations();
        EMConversation conversation = table.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, EMConversation.EMConversationType.Chat);
            table.put(username, conversation);
        }
        return conversation;
    }

    /** Removes the conversation and its messages; true when there was one. */
    public synchronized boolean deleteConversation(String username, boolean isGroup) {
        return getAllConversations().remove(username) != null;
    }

    /**
     * Stores the message in the conversation with its receiver (time = now, direct = SEND,
     * from = current user) and calls onSuccess; calls onError when nobody is logged in or no
     * receiver is set.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        synchronized (this) {
            String to = message.getTo();
            if (currentUser == null || to == null || to.length() == 0) {
                if (callBack != null) {
                    callBack.onError(ERROR_NOT_SENT, currentUser == null ? "not logged in" : "no receiver");
                }
                return;
            }
            message.direct = EMMessage.Direct.SEND;
            message.setFrom(currentUser);
            message.setMsgTime(System.currentTimeMillis());
            getConversation(to).addMessage(message);
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * Test hook: a text message from the given user arrives now. It is stored unread in the
     * conversation with that user, then every registered EMEventListener gets an EventNewMessage
     * on the calling thread. Returns the stored message.
     */
    public EMMessage receiveForTest(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        List<EMEventListener> listeners;
        synchronized (this) {
            getConversation(from).addMessage(message);
            listeners = new ArrayList<EMEventListener>(eventListeners);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
        return message;
    }

    /** Test hook: forgets the user, all conversations, listeners, options and groups. */
    public void resetForTest() {
        synchronized (this) {
            currentUser = null;
            conversationsByUser.clear();
            connectionListeners.clear();
            eventListeners.clear();
            options = new EMChatOptions();
        }
        EMGroupManager.getInstance().clear();
    }
}
