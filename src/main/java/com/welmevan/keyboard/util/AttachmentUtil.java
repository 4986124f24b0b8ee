/*
 * Sends sticker images and videos into other apps. Pictures are exposed through the app's
 * FileProvider authority or the shared image gallery, then wrapped in ACTION_SEND intents
 * restricted to one target package; the two-argument attachPicture first finds that package with
 * AppUtil. openTargetApp is the fuller path. It resets floating and editor state on the
 * application object, fires an analytics event labelled by getShareDestination and posts the
 * shared id through SocialMediaShareTask. It then launches either a MessengerUtils share or a
 * plain send intent. The remaining helpers try a chain of intents to open a messaging conversation
 * list.
 */
package com.welmevan.keyboard.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.SocialMediaShareResponse;
import com.welmevan.yourmojiapp.server.SocialMediaShareTask;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentUtil {

    /**
     * Attach stickerPicture to foreground apps
     */
    public static void attachPicture(Context context, String fileName) {
        // The target is whichever package is in the foreground right now. This may be the text "no
        // foreground app" when detection fails; it is passed on unchanged as the intent's package.
        AppUtil appUtil = new AppUtil(context);
        String targetApp = appUtil.getCurrentForegroundApp(context);
        attachPicture(context, fileName, targetApp);
    }

    public static void attachPicture(Context context, String fileName, String packageName) {
        // The file must already sit in the cache directory chosen by FileManager.getStorage. Its
        // extension becomes the MIME subtype, so smile.png is sent as image/png.
        String imagePath = FileManager.getCachePath(context, fileName);
        String ext = FileManager.getFileExtension(fileName);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/" + ext);
        // FileProvider turns the cache path into a content URI under the provider authority. The
        // path must lie inside a directory that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        shareIntent
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.welmevan.yourmojiapp.provider",
                        new File(imagePath)));

        // Restricting the intent to one package means the chooser only offers that app's targets.
        shareIntent.setPackage(packageName);

        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK, which only
        // takes effect together with NEW_TASK, clears any task the chooser would join.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    public static void attachPictureFromDrawable(Context context, int drawableID, String packageName){
        // Decodes the resource into a full bitmap, which is then inserted into the gallery to
        // obtain a shareable URI.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                drawableID);
        Uri uri = null;
        try {
            // insertImage stores a copy in the shared image gallery. If it returns null, Uri.parse
            // throws, the exception is caught, and nothing is shared.
            String imgUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, null, null);
            uri = Uri.parse(imgUri);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if (uri == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The format of the gallery copy is not known here, so the wildcard image type is used.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setPackage(packageName);

        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    public static void attachPictureFromImageView(final WelmeVanApplicaiton application, final Context context,
                                                  final ImageView imageView, final String packageName,
                                                  final String bombId, final FlurryHelper.SourceView sourceView, final boolean isVideo){
        // Without write storage permission nothing is shared; a toast with the
        // write_permission_granted string is shown instead.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The image view is rendered into a hover drawable. If the drawable or its bitmap is
            // missing, null is handed to convertBitmapToFile.
            BitmapDrawable hoverViewDrawable = Utility.getAndAddHoverView(context, imageView);
            Uri fileUri = FileProvider.getUriForFile(context,
                    "com.welmevan.yourmojiapp.provider",
                    Utility.convertBitmapToFile(context, hoverViewDrawable != null && hoverViewDrawable.getBitmap() != null ? hoverViewDrawable.getBitmap(): null ,
                            true, Utility.getSharedString(context, context.getString(R.string.fotobomer_user_key)), false, YourMojiFileManager.FileType.SHARING));
            // A null URI ends the share silently.
            if (fileUri != null) {
                openTargetApp(fileUri, application, context, packageName, bombId, sourceView, isVideo);
            }
        } else {
            Toast.makeText(WelmeVanApplicaiton.appContext, WelmeVanApplicaiton.appContext.getString(R.string.write_permission_granted), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * open target app to share with sticker
     */
    public static void openTargetApp(Uri fileUri, WelmeVanApplicaiton application, Context context, String packageName, String bombId, FlurryHelper.SourceView sourceView, boolean isVideo) {
        // Clears the bundle and the floating icon flag on the shared application object before the
        // target app takes over.
        application.bundle = null;
        application.isFloatingIconMode = false;

        // Editor mode is only switched on here, when the stored flag is true; a false flag leaves
        // the current mode untouched.
        if (Utility.getSharedBooleanDefaultFalse(context, FotobomerEditorActivity.IS_EDITOR_MODE)){
            application.setIsEditorMode(true);
        }

        YourMojiFlurryAllEvents.FlurryEventEmojiShareFloatingIcon flurryEventEmojiShareFloatingIcon =
                new YourMojiFlurryAllEvents.FlurryEventEmojiShareFloatingIcon();

        // packageName must be non-null, since getShareDestination calls equals on it; an unknown
        // package gives an empty destination label.
        flurryEventEmojiShareFloatingIcon.shareDestination = getShareDestination(packageName);
        flurryEventEmojiShareFloatingIcon.destinationDetail = packageName;
        flurryEventEmojiShareFloatingIcon.sourceView = sourceView;
        flurryEventEmojiShareFloatingIcon.fire();

        // getJsonObject always returns a new object, so the share report below is posted on every
        // call, and the empty callback ignores its result.
        JSONObject jsonObject = getJsonObject(bombId);

        if(jsonObject != null) {
            SocialMediaShareTask socialMediaShareTasks = new SocialMediaShareTask(new SocialMediaShareResponse() {
                @Override
                public void onSocialMediaShareResponse(boolean success) {
                }
            }, jsonObject);
            socialMediaShareTasks.execute("https://api.sticker-app.example/ws/source/shared");
        }

        // The com.facebook.orca package goes through MessengerUtils instead of a plain intent.
        // Because of the cast, context must be an Activity here; 888 is passed through as the
        // request code.
        if(packageName.equals("com.facebook.orca")) {
            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(fileUri, "image/*").build();
            MessengerUtils.shareToMessenger((Activity)context, 888, shareToMessengerParams);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            if (isVideo) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setPackage(packageName);
            // org.telegram.messenger gets NEW_TASK and every other package gets
            // LAUNCHED_FROM_HISTORY. No chooser is used, so the intent goes straight to the target
            // package.
            if (packageName != null && packageName.equals("org.telegram.messenger")) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            }
            context.startActivity(shareIntent);
        }
    }

    /**
     * Builds {"bomb_id": bombId} for the share report. With Android's JSONObject, putting a null
     * bombId removes the key, leaving an empty object.
     */
    public static JSONObject getJsonObject(String bombId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bomb_id", bombId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Tries three ways to open the messaging app and stops at the first that starts: the
     * ConversationList component, then ConversationComposer in the same package, then any activity
     * for the mms-sms directory type. Returns whether one started.
     */
    private static boolean openSMSConversation(Context context) {
        boolean result;
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
        result = tryActivityIntent(context, i);
        if (!result) {
            i.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationComposer"));
            result = tryActivityIntent(context, i);
        }
        if (!result) {
            // A fresh intent is needed so the component set above no longer pins resolution to one
            // class.
            i = new Intent(Intent.ACTION_MAIN);
            i.setType("vnd.android-dir/mms-sms");
            result = tryActivityIntent(context, i);
        }
        return result;
    }

    /**
     * Starts the intent only when some activity resolves it. Returns false when none does or when
     * starting throws SecurityException, and true otherwise; other exceptions from startActivity
     * propagate.
     */
    public static boolean tryActivityIntent(Context context, Intent i) {
        boolean result = true;
        try {
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
            } else {
                result = false;
            }
        } catch (SecurityException e) {
            return false;
        }
        return result;
    }

    /**
     * Maps a known messaging package to the label stored in the analytics event. Several SMS app
     * packages share the Message label, and any other package yields an empty string.
     */
    private static String getShareDestination(String packageName) {
        String shareDestination = "";

        if (packageName.equals("jp.naver.line.android")) {
            shareDestination = "Line";
        } else if (packageName.equals("com.whatsapp")) {
            shareDestination = "Whatsapp";
        } else if (packageName.equals("com.bbm")) {
            shareDestination = "BBM";
        } else if (packageName.equals("com.android.mms") || packageName.equals("com.google.android.apps.messaging") ||
                packageName.equals("com.jb.gosms") ||
                packageName.equals("com.concentriclivers.mms.com.android.mms") ||
                packageName.equals("fr.slvn.mms") ||
                packageName.equals("com.sonyericsson.conversations")) {
            shareDestination = "Message";
        } else if (packageName.equals("com.facebook.orca")) {
            shareDestination = "Facebook Messenger";
        } else if (packageName.equals("com.kakao.talk")) {
            shareDestination = "Kakaotalk";
        } else if (packageName.equals("kik.android")) {
            shareDestination = "Kik";
        } else if (packageName.equals("com.viber.voip")) {
            shareDestination = "Viber";
        } else if (packageName.equals("com.skype.raider")) {
            shareDestination = "Skype";
        } else if (packageName.equals("com.sgiggle.production")) {
            shareDestination = "Tango";
        } else if (packageName.equals("com.tencent.mm")) {
            shareDestination = "We Chat";
        } else if (packageName.equals("org.telegram.messenger")) {
            shareDestination = "Telegram";
        }
        return shareDestination;
    }

}
