/*
 * Turns a BomWelmevanData into uploaded content using server helper tasks, each written as an
 * anonymous subclass whose onPostExecute decides the next step. The constructor picks the route
 * data: a welmevan fills bomWelmevanDataObject and decodes its target and welmevan bitmaps, while
 * a bom fills bomDataObject. doInBackground then starts either uploadandPostWelmevanToS3,
 * optionally after a target upload, or uploadBomToS3 followed by updateBom. Outcomes go through
 * the PendingFotoboms singleton, which this class shares with the rest of the app; successful
 * paths delete local files and set the uploaded flag before broadcasting.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.BomWelmevanData;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;

/**
 * Uploads a welmevan or bom image, then registers it on the server through a chain of tasks, each
 * started from the previous task's onPostExecute. A failed step or missing connection calls
 * onWelmevanCreated(false). Success decrements pendingBomCount and broadcasts.
 */
public class CreateAndUploadWelmevanTask extends AsyncTask<String, Void, String> {

    /**
     * Only whether these are non-null matters here. targetImage selects the route in
     * doInBackground, and welmevanImage gates uploadandPostWelmevanToS3.
     */
    private Bitmap targetImage, welmevanImage;
    /**
     * Welmevan routes read only bomWelmevanDataObject, and bom routes read only bomDataObject.
     */
    private BomWelmevanData bomWelmevanDataObject, bomDataObject;
    /**
     * Read once at construction from shared preferences under the fotobomer_user_key resource
     * string. A null key stops every welmevan route before any upload. On the bom route the image
     * still uploads, and then updateBom reports failure.
     */
    private String userKey;
    /**
     * Falls back to the application context when the caller passes null, because it is needed for
     * preferences, connectivity checks and the broadcast.
     */
    private Context mContext;

    public CreateAndUploadWelmevanTask(BomWelmevanData bomWelmevanData, Context context) {
        mContext = context;

        if (mContext == null)
            mContext = WelmeVanApplicaiton.appContext;

        this.userKey = Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key));
        // Both data objects start as empty instances so the one not chosen below is never null.
        // The isWelmevan flag decides which field receives the caller's data.
        bomWelmevanDataObject = new BomWelmevanData();
        bomDataObject = new BomWelmevanData();
        if (bomWelmevanData.isWelmevan()) {
            bomWelmevanDataObject = bomWelmevanData;
            if (bomWelmevanDataObject.getTargetImageByteArray() != null)
                targetImage = BitmapFactory.decodeByteArray(bomWelmevanDataObject.getTargetImageByteArray(), 0, bomWelmevanDataObject
                        .getTargetImageByteArray().length);
            else targetImage = null;
            if (bomWelmevanDataObject.getWelmevanImageByteArray() != null) {
                try {
                    // A decode failure is logged and leaves welmevanImage null, which makes
                    // uploadandPostWelmevanToS3 report failure.
                    welmevanImage = BitmapFactory.decodeByteArray(bomWelmevanDataObject.getWelmevanImageByteArray(), 0, bomWelmevanDataObject
                            .getWelmevanImageByteArray().length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            bomDataObject = bomWelmevanData;
            if (bomDataObject.getWelmevanImageByteArray() != null)
                BitmapFactory.decodeByteArray(bomDataObject.getWelmevanImageByteArray(), 0, bomDataObject
                        .getWelmevanImageByteArray().length);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // There are three routes: welmevan with a target image, welmevan without one, and bom.
        if (targetImage != null && userKey != null) {
            // Without a target file, only the welmevan image is uploaded. Otherwise the target file
            // goes up first, and the welmevan follows only if that returned an endpoint.
            if (bomWelmevanDataObject.getTargetImageFile() == null)
                uploadandPostWelmevanToS3();
            else {
                // The target upload runs as its own task, and its onPostExecute starts the
                // welmevan upload, so doInBackground returns before either has finished.
                UploadSourceImageToS3Task uploadImageTask = new UploadSourceImageToS3Task(mContext, bomWelmevanDataObject
                        .getTargetImageFile()) {
                    @Override
                    protected void onPostExecute(String endpoint) {
                        super.onPostExecute(endpoint);
                        if (endpoint != null)
                            uploadandPostWelmevanToS3();
                        else
                            PendingFotoboms.getInstance().onWelmevanCreated(false);
                    }
                };
                // Being offline at this point means nothing is uploaded and failure is reported at
                // once.
                if (Utility.isOnline(mContext))
                    uploadImageTask.execute();
                else
                    PendingFotoboms.getInstance().onWelmevanCreated(false);
            }
        } else if (bomWelmevanDataObject.isWelmevan() || bomDataObject.isWelmevan())
            uploadandPostWelmevanToS3();
        else
            uploadBomToS3();
        // The result is always null; outcomes reach PendingFotoboms or the broadcast from the
        // chained tasks instead.
        return null;
    }

    /**
     * Order is image upload, then PostWelmevanTask, then UpdateWelmevanTask. Each step runs only
     * when the previous one succeeded and the device is online. Reports failure when the user
     * key or welmevan image is missing.
     */
    private void uploadandPostWelmevanToS3() {
        if (userKey != null && welmevanImage != null) {
            UploadSourceImageToS3Task uploadImageTask = new UploadSourceImageToS3Task(mContext, bomWelmevanDataObject
                    .getBomOrWelmevanImageFile()) {
                @Override
                protected void onPostExecute(String endpoint) {
                    super.onPostExecute(endpoint);
                    if (endpoint != null) {
                        File downloadImageFile = new File(endpoint);
                        if (downloadImageFile != null) {
                            PostWelmevanTask postWelmevanTask = new PostWelmevanTask(bomWelmevanDataObject.getWelmevanOrBomName(), userKey,
                                    bomWelmevanDataObject.getTargetName(), bomWelmevanDataObject.getBomsArray(), bomWelmevanDataObject
                                    .getCaption(), bomWelmevanDataObject.getUsedWelmevanName()) {
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    // Any result other than the exact text "success" ends the
                                    // chain with a failure report and skips the update step.
                                    if (result.equals("success")) {

                                        UpdateWelmevanTask updateWelmevanTask = new UpdateWelmevanTask(bomWelmevanDataObject.getCategories(),
                                                bomWelmevanDataObject.getPrivacyPolicy(), bomWelmevanDataObject.getCaption(),
                                                bomWelmevanDataObject.getAlSelectedTags(), bomWelmevanDataObject.getWelmevanOrBomName(),
                                                userKey, bomWelmevanDataObject.getWelmevanWidth(), bomWelmevanDataObject.getWelmevanHeight
                                                ()) {
                                            protected void onPostExecute(String result) {
                                                super.onPostExecute(result);
                                                // Only a "success" from the update counts as
                                                // completion; anything else reports failure and
                                                // leaves the local files in place.
                                                if (result.equals("success")) {
                                                    // After the final step both local copies are
                                                    // removed: the welmevan image file, and the target
                                                    // file looked up by target name under the hidden
                                                    // .Fotoboms folder on external storage.
                                                    File welmevanImageFile = bomWelmevanDataObject.getBomOrWelmevanImageFile();
                                                    File backgroundImageFile = new File(Environment.getExternalStorageDirectory()
                                                            .getAbsolutePath() +
                                                            "/YourMojiData/.Fotoboms", bomWelmevanDataObject.getTargetName());
                                                    if (welmevanImageFile.exists())
                                                        welmevanImageFile.delete();
                                                    if (backgroundImageFile.exists())
                                                        backgroundImageFile.delete();
                                                    bomWelmevanDataObject.setWelmevanUploaded(true);
                                                    broadcastWelmevanIntent("Welmevan");
                                                } else
                                                    PendingFotoboms.getInstance().onWelmevanCreated(false);
                                            }
                                        };
                                        if (Utility.isOnline(mContext))
                                            updateWelmevanTask.execute();
                                        else
                                            PendingFotoboms.getInstance().onWelmevanCreated(false);
                                    } else
                                        PendingFotoboms.getInstance().onWelmevanCreated(false);
                                }
                            };
                            if (Utility.isOnline(mContext))
                                postWelmevanTask.execute();
                            else
                                PendingFotoboms.getInstance().onWelmevanCreated(false);
                        }
                    } else
                        PendingFotoboms.getInstance().onWelmevanCreated(false);
                }
            };
            if (Utility.isOnline(mContext))
                uploadImageTask.execute();
            else
                PendingFotoboms.getInstance().onWelmevanCreated(false);
        } else
            PendingFotoboms.getInstance().onWelmevanCreated(false);
    }

    /**
     * Uploads the bom image file and, once an endpoint comes back, continues with updateBom using
     * the bom's name rather than that endpoint.
     */
    private void uploadBomToS3() {
        File bomImageFile = bomDataObject.getBomOrWelmevanImageFile();
        UploadSourceImageToS3Task uploadImageTask = new UploadSourceImageToS3Task(mContext, bomImageFile) {
            @Override
            protected void onPostExecute(String endpoint) {
                super.onPostExecute(endpoint);
                if (endpoint != null)
                    updateBom(bomDataObject.getWelmevanOrBomName());
                else
                    PendingFotoboms.getInstance().onWelmevanCreated(false);
            }
        };
        uploadImageTask.execute();
    }

    /**
     * The endpoint parameter receives the bom name from uploadBomToS3. On the exact result
     * "success", the local bom image is deleted, the uploaded flag is set and "Bom" is broadcast.
     * A null or other result, or a missing user key, reports failure instead.
     */
    private void updateBom(String endpoint) {
        if (userKey != null) {
            UpdateBomTask updateBomTask = new UpdateBomTask(mContext, userKey, endpoint, bomDataObject.getCategories(), bomDataObject
                    .getPrivacyPolicy(), bomDataObject.getAlSelectedTags(), bomDataObject.getCaption(), "", bomDataObject
                    .getBomsArray(), bomDataObject.getIsEmoji(), bomDataObject.getWelmevanWidth(), bomDataObject.getWelmevanHeight()) {
                @Override
                protected void onPostExecute(String endpoint) {
                    super.onPostExecute(endpoint);
                    if (endpoint != null && endpoint.equals("success")) {
                        File bomImageFile = bomDataObject.getBomOrWelmevanImageFile();
                        if (bomImageFile.exists())
                            bomImageFile.delete();
                        bomDataObject.setWelmevanUploaded(true);
                        broadcastWelmevanIntent("Bom");
                    } else
                        PendingFotoboms.getInstance().onWelmevanCreated(false);
                }
            };
            updateBomTask.execute();
        } else
            PendingFotoboms.getInstance().onWelmevanCreated(false);
    }

    /**
     * Marks one pending upload as done, lowering pendingBomCount by one but never below zero. A
     * local broadcast then carries "Welmevan" or "Bom" to receivers of BROADCAST_WELMEVAN_UPLOADED.
     */
    public void broadcastWelmevanIntent(String data) {
        // Example: a count of 3 becomes 2, and a count of 0 becomes -1 and is then reset to 0.
        PendingFotoboms.getInstance().pendingBomCount--;
        if (PendingFotoboms.getInstance().pendingBomCount < 0)
            PendingFotoboms.getInstance().pendingBomCount = 0;
        Intent intent = new Intent("BROADCAST_WELMEVAN_UPLOADED");
        intent.putExtra("BROADCAST_WELMEVAN_UPLOADED", data);
        // The broadcast goes through LocalBroadcastManager, so it reaches only receivers
        // registered with it inside this app.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
