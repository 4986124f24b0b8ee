package com.welmevan.yourmojiapp.categories;

/** A row of the Emotions tab. */
public class EmotionCategory extends ServerCategory {
}
