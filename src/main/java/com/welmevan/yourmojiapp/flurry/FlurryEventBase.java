/*
 * Holds an event name and a parameter map created once per instance; subclasses fill the map in
 * updateParamsDict before the event is sent.
 */
package com.welmevan.yourmojiapp.flurry;

import java.util.HashMap;

public class FlurryEventBase {

    public String eventName;
    private HashMap<String, String> hashMap;

    public FlurryEventBase() {
        super();
        hashMap = new HashMap();
    }

    public void updateParamsDict() {

    }

    public String getEventName() {
        return eventName;
    }
    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

}
