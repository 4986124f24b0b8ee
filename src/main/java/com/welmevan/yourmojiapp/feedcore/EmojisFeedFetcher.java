/*
 * Keeps feed results in memory and serves first pages back for up to two minutes.
 * bomFeedFetchWithRequest derives a cache key from the caller type and request. A fresh first-page
 * hit is answered by posting the cached list to the listener; otherwise a BombFromServer request
 * starts. cacheEmojis must be fed each received page, using the same key rule on the shared
 * cachedResults map, for later requests to hit.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.os.Handler;

import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.server.BombFromServer;
import com.welmevan.yourmojiapp.server.BomsFotobomsFeedFetchResponse;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EmojisFeedFetcher {

    /**
     * Keyed by feed type for popular requests with no stored primary category, and by category id
     * otherwise.
     */
    public HashMap<String , EmojisCachedData>cachedResults;
    /**
     * Milliseconds, so cached results stay usable for 120 seconds after their first page was
     * stored.
     */
    public static final int MAX_CACHE_TIME = 120000;
    public static EmojisFeedFetcher emojisFeedFetcher;

    /**
     * Creates the shared instance on first call; the constructor is public, so other instances
     * with separate caches can exist.
     */
    public static EmojisFeedFetcher getInstance(){

        if(emojisFeedFetcher == null){
            emojisFeedFetcher = new EmojisFeedFetcher();
        }

        return emojisFeedFetcher;
    }
    public EmojisFeedFetcher(){
        cachedResults = new HashMap<String ,EmojisCachedData>();
    }
    public BombFromServer bomFeedFetchWithRequest(CallerType callerType , JSONObject jsonObject , String urlString , FeedRequestData feedRequestData, boolean firstPage, BomsFotobomsFeedFetchResponse fetchAsyncListener, boolean isShowProgress ) {

        long currentTime = System.currentTimeMillis();

        BombFromServer bomFeedFetchRequestTask = null;

        boolean shouldRequestFromServer = true;

        boolean searchPrimaryLayer = true ;

        // Parsed as (callerType == CallerTypePopular) == false: any caller other than popular keys
        // the cache by category id.
        if(callerType == CallerType.CallerTypePopular == false){
            searchPrimaryLayer = false;
        }

        // A popular request also keys by category id once a primary category id is stored in
        // shared preferences, so feed type is the key only for popular with none stored.
        if( Utility.getSharedString(WelmeVanApplicaiton.appContext , "primaryCategoryID") != null && callerType == CallerType.CallerTypePopular){
            searchPrimaryLayer = false;
        }

        if(callerType == CallerType.CallerTypeFeatured || callerType == CallerType.CallerTypeEmotions || callerType == CallerType.CallerTypePopular ){

            // Caching for popular, featured and emotions.

            String categoryID = feedRequestData.getCategoryID();

            if(searchPrimaryLayer) {
                categoryID = feedRequestData.getFeedType();
            }

            final EmojisCachedData emojisCachedData = cachedResults.get(categoryID);

            if(emojisCachedData != null){

                // We have Data;

                long timeInterval = Math.abs(currentTime - emojisCachedData.firstPageTimestamp);

                // Age is the absolute difference from the first-page timestamp. Example: stored at
                // 1,000,000 ms and asked at 1,090,000 gives 90,000, under 120,000, so the cache
                // may answer; at 1,130,000 it refetches.
                if(timeInterval < MAX_CACHE_TIME ){

                    // Time is still valid, Below code is to simulate Async call.
                    if (firstPage && emojisCachedData.emojisArray.size() > 0){

                        // Reached only for a first-page request with at least one cached item;
                        // later pages always go to the server.
                        shouldRequestFromServer = false;

                        final ArrayList<Bomb> bombArrayList = emojisCachedData.emojisArray;

                        Handler delayHandler = new Handler();

                        // The listener receives the cache's own list, not a copy, along with the
                        // stored cursors; the no-argument Handler binds to the calling thread,
                        // which needs a Looper.
                        delayHandler.postDelayed(() -> fetchAsyncListener.setBombList(null, bombArrayList, emojisCachedData.beforeID, emojisCachedData.afterID, emojisCachedData.isPageEnd, firstPage,false,false), 10);
                    }
                }
            }
        }

        if(shouldRequestFromServer){
            bomFeedFetchRequestTask = new BombFromServer(fetchAsyncListener, jsonObject , isShowProgress);
            bomFeedFetchRequestTask.setFirstPageRequest(firstPage);
            bomFeedFetchRequestTask.execute(urlString);
        }

        return bomFeedFetchRequestTask;
    }

    public void cacheEmojis(ArrayList<Bomb> bombArrayList , FeedRequestData feedRequestData , CallerType callerType, boolean firstPage, String beforeID, String afterID, boolean isPageEnd){

        boolean canCaheResult = false;
        boolean searchPrimaryLayer = true;

        if(callerType == CallerType.CallerTypePopular == false){
            searchPrimaryLayer = false;
        }

        if( Utility.getSharedString(WelmeVanApplicaiton.appContext , "primaryCategoryID") != null && callerType == CallerType.CallerTypePopular){
            searchPrimaryLayer = false;
        }

        if(callerType == CallerType.CallerTypeFeatured  || callerType == CallerType.CallerTypeEmotions || callerType == CallerType.CallerTypePopular){
            canCaheResult = true;
        }

        if(canCaheResult){

            String categoryID = feedRequestData.getCategoryID();

            if(searchPrimaryLayer) {
                categoryID = feedRequestData.getFeedType();
            }

            EmojisCachedData emojisCachedData = cachedResults.get(categoryID);

            // A first page, or a key with no entry, starts a fresh entry stamped now; later pages
            // append to the existing entry and keep its timestamp. Example: a first page of 30
            // then a second of 30 leave 60 items and the second page's cursors, all replayed on
            // the next first-page hit.
            if(emojisCachedData == null || firstPage){

                emojisCachedData = new EmojisCachedData();
                emojisCachedData.firstPageTimestamp = System.currentTimeMillis();
                emojisCachedData.callerType = callerType;

                String cid = categoryID;
                if( Utility.getSharedString(WelmeVanApplicaiton.appContext , "primaryCategoryID") != null && callerType == CallerType.CallerTypePopular){
                    cid = feedRequestData.getCategoryID();
                }

                cachedResults.put(cid, emojisCachedData);
            }
            emojisCachedData.beforeID = beforeID;
            emojisCachedData.afterID = afterID;
            emojisCachedData.isPageEnd = isPageEnd;

            if(firstPage){
                emojisCachedData.emojisArray.clear();
            }

            emojisCachedData.emojisArray.addAll(bombArrayList);
        }

    }
    public class EmojisCachedData{
        ArrayList<Bomb> emojisArray;
        String beforeID;
        String afterID;
        boolean isPageEnd;
        CallerType callerType;
        long firstPageTimestamp;

        EmojisCachedData(){
            emojisArray = new ArrayList<Bomb>();
        }
    }
}
