package com.welmevan.yourmojiapp.flurry;

public class FlurryEventTimedBase extends FlurryEventBase{

    public FlurryEventTimedBase() {
        super();
    }

    public void startFire() {
        // fired at the start of when something happens
        updateParamsDict();
        // A null event name is sent as an empty string when the event is opened.
        FlurryAnalyticsManager.getInstance().logEventStartEvent(getEventName()!=null?getEventName():"",getHashMap());
    }

    public void endFire() {
        // fired at the end of when something happens
        updateParamsDict();
        // Closes the event opened by startFire only if the name matches the one it started with.
        FlurryAnalyticsManager.getInstance().logEventEndEvent(this.getEventName());
    }

    @Override
    public void updateParamsDict() {
        super.updateParamsDict();
    }
}
