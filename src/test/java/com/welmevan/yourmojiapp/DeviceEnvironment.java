package com.welmevan.yourmojiapp;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** On a device the public folders (Pictures, ...) lie inside external storage; the host's shadow keeps them apart. */
@Implements(android.os.Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        // The host's context asks with no type for the app's own external files folder, which stays where the host keeps it.
        return type == null ? ShadowEnvironment.getExternalStoragePublicDirectory(null)
                : new File(getExternalStorageDirectory(), type);
    }
}
