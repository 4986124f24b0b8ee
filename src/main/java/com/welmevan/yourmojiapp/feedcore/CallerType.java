/*
 * Names the feed screen making a request; EmojisFeedFetcher uses it to pick the cache key.
 */
package com.welmevan.yourmojiapp.feedcore;

public enum CallerType {
    CallerTypePopular ,
    CallerTypeFeatured,
    CallerTypeEmotions
}
