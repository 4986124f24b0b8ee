package com.welmevan.yourmojiapp.cache;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the large images (feeds, banners, picked photos), with a memory cache of a
 * quarter of the app's heap.
 */
public enum PicassoBigCache {
    INSTANCE;

    private Picasso picasso;

    public synchronized Picasso getPicassoBigCache(Context context) {
        if (picasso == null) {
            int size = (int) (Runtime.getRuntime().maxMemory() / 4);
            picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(new LruCache(size)).build();
        }
        return picasso;
    }
}
