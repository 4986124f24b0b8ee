package com.welmevan.yourmojiapp.feedstash;

import android.os.AsyncTask;

/**
 * response to be returned from uploading a profile picture to the server
 */

public interface UploadProfilePictureResponse {
    /**
     * Receives the task that finished and the propId string it reported.
     */
    void onReceivedResponse(AsyncTask task, String propId);
}
