// Stand-in for the Easemob chat SDK: an event handed to EMEventListener.
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    /** For EventNewMessage this is the received EMMessage. */
    public Object getData() {
        return data;
    }
}
