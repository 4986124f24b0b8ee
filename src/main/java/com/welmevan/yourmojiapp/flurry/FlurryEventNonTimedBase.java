/*
 * Sends a one-off event: fire first refreshes parameters through the overridable updateParamsDict,
 * then logs the name and map through the shared analytics manager.
 */
package com.welmevan.yourmojiapp.flurry;

public class FlurryEventNonTimedBase extends FlurryEventBase {

    public FlurryEventNonTimedBase() {
        super();
    }

    @Override
    public void updateParamsDict() {
        super.updateParamsDict();
    }

    public void fire() {
        this.updateParamsDict();
        FlurryAnalyticsManager.getInstance().logEvent(this.getEventName(),this.getHashMap());
    }
}
