/*
 * A serializable pair of deep link id and name, which DeepLinkController writes to deeplink.txt
 * and reads back from it.
 */
package com.welmevan.yourmojiapp.app;

import java.io.Serializable;

public class DeepLinkInfo implements Serializable {

    public String deepLinkID;
    public String deepLinkName;

    DeepLinkInfo(String deepLinkID, String deepLinkName) {
        this.deepLinkID = deepLinkID;
        this.deepLinkName = deepLinkName;
    }

    public String getDeepLinkID() {
        return deepLinkID;
    }
}
