package com.welmevan.yourmojiapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/** A device's runtime logs a stop of method tracing that was never started; the host's shadow throws. */
@Implements(android.os.Debug.class)
public class DeviceDebug extends ShadowDebug {
    @Implementation
    protected static void stopMethodTracing() {
    }
}
