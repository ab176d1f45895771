/*
 * Registry of Android Handlers keyed by name, kept in one static map shared by every
 * HandlerManager instance and created on the first addHandler. The send methods look up a handler
 * by name, obtain a Message carrying what and obj, and post it after a delay or at an uptime; an
 * unknown name sends nothing. removeHandler and clear also drop the pending callbacks and messages
 * of the handlers they remove. Only addHandler is synchronized.
 */
package com.bralator.modules.async;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps handlers registered by name and sends messages to them.
 */
public class HandlerManager {

    /**
     * Static, so every instance shares one registry; clear sets it back to null and the next
     * addHandler recreates it.
     */
    private static Map<String, Handler> map;

    public synchronized void addHandler(String name, Handler handler) {
        // Null names or handlers are ignored, so the map never holds a null handler.
        if (name != null && handler != null) {
            // Insertion-ordered map with initial capacity 0, so clear removes handlers in the
            // order they were added.
            if (map == null)
                map = new LinkedHashMap<>(0, .75f);
            // A name already present keeps its first handler; registering the same name again is
            // ignored rather than replacing it.
            if (!map.containsKey(name))
                map.put(name, handler);
        }
    }

    /**
     * Delegates with a null obj and zero delay, so the message is queued at once.
     */
    public void sendEmptyMessage(String name, int what) {
        sendMessageDelayed(name, what, null, 0);
    }

    public void sendEmptyMessageDelayed(String name, int what, long delayMillis) {
        sendMessageDelayed(name, what, null, delayMillis);
    }

    public void sendMessage(String name, int what, Object obj) {
        sendMessageDelayed(name, what, obj, 0);
    }

    /**
     * The other send helpers delegate here; obtainMessage takes a pooled Message already targeting
     * this handler.
     */
    public void sendMessageDelayed(String name, int what, Object obj, long delayMillis) {
        if (map != null && name != null) {
            Handler handler = map.get(name);
            if (handler != null) {
                Message msg = handler.obtainMessage(what, obj);
                handler.sendMessageDelayed(msg, delayMillis);
            } else {
                map.remove(name);
            }
        }
    }

    /**
     * uptimeMillis is an absolute time on the SystemClock.uptimeMillis clock, not a delay.
     */
    public void sendMessageAtTime(String name, int what, Object obj, long uptimeMillis) {
        if (map != null && name != null) {
            Handler handler = map.get(name);
            if (handler != null) {
                Message msg = handler.obtainMessage(what, obj);
                handler.sendMessageAtTime(msg, uptimeMillis);
            } else {
                map.remove(name);
            }
        }
    }

    public void removeHandler(String name) {
        if (map != null && name != null) {
            Handler h = map.get(name);
            if (h != null) {
                // Passing null removes every pending callback and message of that handler before
                // it is unregistered.
                h.removeCallbacksAndMessages(null);
                map.remove(name);
            }
        }
    }

    public void clear() {
        if (map != null) {
            // copy the keys, removeHandler modifies the map
            Set<String> keyset = new LinkedHashSet<>(map.keySet());
            for (String key : keyset) {
                removeHandler(key);
            }
            // With every handler removed, the map itself is dropped so the next addHandler starts
            // a fresh one.
            map = null;
            // System.gc only requests a collection and does not force one.
            System.gc();
        }
    }
}
