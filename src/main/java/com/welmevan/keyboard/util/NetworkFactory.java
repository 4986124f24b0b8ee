/*
 * Builds a Retrofit RestAdapter for the web service endpoint, backed by an OkHttp client with a 5
 * MB response cache.
 */
package com.welmevan.keyboard.util;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class NetworkFactory {

    public static RestAdapter createRestAdapter(Context context){
        OkHttpClient okHttpClient = new OkHttpClient();
        // Each call gets a new random directory under the cache dir, so adapters never share
        // cached responses.
        File cacheLocation = new File(context.getCacheDir(), UUID.randomUUID().toString());
        Cache cache = null;

        // If creating the cache fails, cache stays null and the client runs with no response
        // cache.
        try {
            cache = new Cache(cacheLocation, 5 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        okHttpClient.setCache(cache);
        return new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint("https://api.sticker-app.example/ws")
                .build();
    }
}
