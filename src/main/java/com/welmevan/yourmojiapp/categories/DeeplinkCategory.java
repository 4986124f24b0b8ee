package com.welmevan.yourmojiapp.categories;

/** Featured category of the server's Deeplink type: a user's pack of emojis, added through a deep link. */
public class DeeplinkCategory extends FeaturedCategory {
}
