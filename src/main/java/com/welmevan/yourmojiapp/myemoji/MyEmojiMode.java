/*
 * Enumerates the modes that choose the emoji screen's layout, animations and analytics.
 */
package com.welmevan.yourmojiapp.myemoji;

public enum MyEmojiMode{
    NONE,
    Normal,
    SUBMIT,
    EDIT,
    SHARE;
}
