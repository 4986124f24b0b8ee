/*
 * Callback through which EmojiOfTheDayTask hands over the EOD it built.
 */
package com.welmevan.yourmojiapp.server;

import com.welmevan.yourmojiapp.emojioftheday.EOD;

public interface EmojiOfTheDayResponse
{
    void onEmojiOfTheDayResponse(EOD eod);
}
