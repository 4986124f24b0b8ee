/*
 * Shared constants for the keyboard: key codes for the layout switch keys, preference keys with
 * their empty default, display density scale factors and a limit on recent items.
 */
package com.welmevan.keyboard.util;

public class Constants {
    //Keyboard Code
    public static final int ENTER_KEYPAD = 10;
    public static final int KEYBOARD_LATIN = -2;
    public static final int KEYBOARD_EMOJI = -18;
    public static final int KEYBOARD_SYMBOL = -29;
    public static final int KEYBOARD_NUMBER = -19;
    //Preference Key
    public static final String USER_KEY = "user key";
    public static final String USERNAME_KEY = "username";
    /**
     * Default returned for USER_KEY when nothing is stored; WelmevanHelper.isLogin treats this
     * value as logged out.
     */
    public static final String EMPTY_STATE = "empty";
    public static final String NO_TITLE = "";
    public static final float HDPI = 1.5f;
    public static final float XHDPI = 2f;
    public static final float XXHDPI = 3f;
    public static final int MAXIMUM_RECENT_BOMS = 20;
}
