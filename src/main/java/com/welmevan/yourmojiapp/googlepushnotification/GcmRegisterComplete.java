/*
 * Callback that receives a registration key and deep-link info once push registration finishes.
 */
package com.welmevan.yourmojiapp.googlepushnotification;

import com.welmevan.yourmojiapp.app.DeepLinkInfo;

public interface GcmRegisterComplete {

    void onGcmRegisterComplete(String key, DeepLinkInfo pushDeepLinkInfo);
}
