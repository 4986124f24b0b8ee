/*
 * Decides whether a package name belongs to a messaging app that gets the floating icon. The
 * constructor resolves the device's default messaging app through Utility and stores it in the
 * static DEFAULT_MESSAGING, falling back to MESSAGING_ONE. Every instance therefore shares the
 * value resolved most recently. isRegistered accepts that package, compared ignoring case, or any
 * of the fixed constants listed in its switch.
 */
package com.welmevan.keyboard.service;

import android.content.Context;

import com.welmevan.yourmojiapp.sharing.ShareAppItem;
import com.welmevan.yourmojiapp.util.Utility;

public class RegisteredMessagingApps {
    /**
     * Static, and rewritten by every constructor call; each instance replaces the empty starting
     * value before isRegistered can run on it.
     */
    public static String DEFAULT_MESSAGING = "";

    public static final String MESSAGING_ONE = "com.android.mms";
    public static final String MESSAGING_TWO = "com.google.android.apps.messaging";
    public static final String MESSAGING_THREE = "com.jb.gosms";
    public static final String MESSAGING_FOUR = "com.concentriclivers.mms.com.android.mms";
    public static final String MESSAGING_FIVE = "fr.slvn.mms";
    public static final String MESSAGING_SIX = "com.sonyericsson.conversations";

    public static final String LINE = "jp.naver.line.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String FB_MESSENGER = "com.facebook.orca";
    public static final String WECHAT = "com.tencent.mm";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String KAKAOTALK = "com.kakao.talk";
    public static final String KIK = "kik.android";
    public static final String VIBER = "com.viber.voip";
    public static final String SKYPE = "com.skype.raider";
    public static final String TANGO = "com.sgiggle.production";
    public static final String BBM = "com.bbm";
    public static final String TELEGRAM = "org.telegram.messenger";
    public static final String TWITTER = "com.twitter.android";
    public static final String SNAPCHAT = "com.snapchat.android";

    public RegisteredMessagingApps(Context context) {
        ShareAppItem item = null;
        if (context != null) {
            item = Utility.getShareAppItemFromDefaultMessagingApp(context);
        }
        // update messaging with default messaging
        if (item != null && item.getPackageName() != null) {
            DEFAULT_MESSAGING = item.getPackageName();
        } else {
            DEFAULT_MESSAGING = MESSAGING_ONE;
        }
    }

    /**
     * The default package is compared ignoring case, while the switch matches exactly. Four of the
     * constants above are not listed in the switch, so those packages return false unless one of
     * them is the default messaging app.
     */
    public boolean isRegistered(String packageName) {
        if (DEFAULT_MESSAGING.equalsIgnoreCase(packageName)) {
            return true;
        }
        switch (packageName) {
            case MESSAGING_ONE:
            case MESSAGING_TWO:
            case MESSAGING_THREE:
            case MESSAGING_FOUR:
            case MESSAGING_FIVE:
            case MESSAGING_SIX:
                // messaging apps
                return true;
            case LINE:
            case WHATSAPP:
            case FB_MESSENGER:
            case WECHAT:
            case KAKAOTALK:
            case KIK:
            case VIBER:
            case SKYPE:
            case TANGO:
            case BBM:
            case TELEGRAM:
                return true;
            default:
                return false;
        }
    }
}
