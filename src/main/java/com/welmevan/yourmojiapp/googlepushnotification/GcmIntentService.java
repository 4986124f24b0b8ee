package com.welmevan.yourmojiapp.googlepushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.util.Utility;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    /**
     * The string given to IntentService only names its worker thread; GcmUtil.SENDER_ID is reused
     * here for that.
     */
    public GcmIntentService() {
        super(GcmUtil.SENDER_ID);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // The wake lock is released only inside this branch, so an intent with empty extras
        // returns without calling completeWakefulIntent.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            /*
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send errors and deletions are still posted, with an empty tab and category, so
                // they open the main screen with no tab extra.
                sendNotification(this, "Send error: " + extras.toString(), "", "");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification(this, "Deleted messages on server: "
                        + extras.toString(), "", "");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                try {
                    // A notification is posted only when both "aps" and "data" are present. A push
                    // with "aps" alone is dropped without a notification.
                    if (extras.containsKey("aps")) {
                        JSONObject json = new JSONObject(extras.getString("aps"));
                        String message = "";
                        String type = "";
                        String catId = "";
                        // A missing "alert" leaves the message as an empty string rather than
                        // skipping the push.
                        if (json.has("alert"))
                            message = json.getString("alert");
                        if (extras.containsKey("data")) {
                            JSONObject json1 = new JSONObject(extras.getString("data"));
                            if (json1.has("cat_id"))
                                catId = json1.getString("cat_id");
                            if (json1.has("ti"))
                                type = json1.getString("ti");
                            sendNotification(this, message, type, catId);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON in either payload drops this push. Because the catch is
                    // inside the branch, the wake lock below is still released.
                    e.printStackTrace();
                }
            }
            // Release the wake lock provided by the receiver.
            GcmReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(Context context, String message, String tabIndex, String categoryId) {


        // Posts a big-text notification that opens MainTabbarActivity with the push flag, an
        // optional tab index and a category id.
        boolean fromPushNotification = true;

        Intent intent = new Intent(context, MainTabbarActivity.class);
        intent.putExtra(GcmUtil.FROM_PUSH_NOTIFICATION, fromPushNotification);
        // The tab extra is added only for an integer string, so an empty or non-numeric "ti"
        // leaves it absent and the receiver must allow for that.
        if (tabIndex !=null && Utility.isInteger(tabIndex))
        {
            intent.putExtra(GcmUtil.TAB_INDEX, Integer.parseInt(tabIndex));
        }
        // Always added, even when empty. Receivers should treat "" as no category.
        intent.putExtra(GcmUtil.CATEGORY_ID, categoryId);

        PendingIntent pendingIntent;
        // The id is the low 28 bits of the clock, so it is never negative and each post usually
        // gets a new id instead of replacing the last. For example, the value stays within 0 to
        // 268435455. It is also the pending intent's request code, which keeps each notification's
        // extras apart.
        int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);
        pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);


        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setTicker("");
        builder.setContentTitle("");

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);

        builder.setSmallIcon(R.drawable.app_icon_yourmoji);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(false);
        builder.setSubText("");   //API level 16
        // The pattern waits 1000 ms, then vibrates for 1000 ms.
        builder.setVibrate(new long[] { 1000, 1000 });

        NotificationManager notificationMnager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationMnager.notify(notificationId, builder.build());

    }

}
