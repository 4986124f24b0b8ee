/*
 * Fixed compile-time switches read elsewhere; each is static final, so changing one needs a
 * rebuild.
 */
package com.welmevan.yourmojiapp.app;

public class AppConfig {

    public static final boolean useGlide = true;
    public static final boolean resizeGif = false;
    public static final boolean enableLocaleSpecificData = true;
    public static final boolean useGlideForFeaturedCategory= false;
}
