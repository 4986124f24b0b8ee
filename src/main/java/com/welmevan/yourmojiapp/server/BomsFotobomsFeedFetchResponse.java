/*
 * Callback for feed loads: receives the finishing task, the bomb list, paging cursors and
 * load-state flags together.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.model.Bomb;

import java.util.ArrayList;

public interface BomsFotobomsFeedFetchResponse {
    void setBombList(AsyncTask<String, Integer, String> task, ArrayList<Bomb> bombList, String mBefore, String mAfter, boolean isPageEnd, boolean isFirstPageRequest, boolean isLoadComplete, boolean isLoadMore);
}
