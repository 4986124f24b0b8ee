package com.welmevan.keyboard.components;

/** Told about the emoji page: an emoji was tapped, or the user wants the letters back. */
public interface EmojiconListener {
    void onEmojiconClicked(CharSequence emojicon);

    void showKeyboardView();
}
