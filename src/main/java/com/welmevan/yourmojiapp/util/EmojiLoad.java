package com.welmevan.yourmojiapp.util;

/** Where Utility.loadEmojis shows an emoji. */
public enum EmojiLoad {
    OVERLAY
}
