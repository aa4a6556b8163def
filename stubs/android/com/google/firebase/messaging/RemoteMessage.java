// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase is not served here): a data
// message, made from its data map. It has no sender, recipient, id, type or notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Firebase's public constructor takes a Bundle, while this one copies the given map.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    /** PRIORITY_UNKNOWN. */
    public int getPriority() {
        return 0;
    }

    public Notification getNotification() {
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + '}';
    }

    public static class Notification {
    }
}
