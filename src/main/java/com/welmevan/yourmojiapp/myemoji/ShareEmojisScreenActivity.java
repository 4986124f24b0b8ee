/*
 * Shares a pack of chosen emojis to Facebook, WhatsApp, the default messaging app or Twitter,
 * using a link requested from the server and, for Twitter, a composed image. Two async jobs start
 * in onCreate: Glide loads each emoji bitmap into emojiBitmaps, and ShareEmojisTask requests the
 * pack link. The link is applied in onShareEmojisResponse only once every image load has finished,
 * and emojiLoaded replays a response that arrived earlier. A share tap made before then is stored
 * in shareButtonClicked while the spinner shows, and is replayed through onClick. After a
 * completed Twitter share, onActivityResult clears the shared selection held by the application
 * and closes the screen.
 */
package com.welmevan.yourmojiapp.myemoji;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.ShareEmojisResponse;
import com.welmevan.yourmojiapp.server.ShareEmojisTask;
import com.welmevan.yourmojiapp.sharing.ShareAppItem;
import com.welmevan.yourmojiapp.socialmedia.LoginResponseSocialMediaCallback;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginManager;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEmojisScreenActivity extends BasePermissionActivity implements ShareEmojisResponse, View.OnClickListener, LoginResponseSocialMediaCallback {
    public static final String FEATURED_IMAGE_URL = "featuredImageUrl";
    /**
     * Image file written for the Twitter share; the FileProvider URI put into the intent points at
     * it.
     */
    File mSelectedLoadedFile;
    /**
     * Set once the link request has been applied or has failed; until then share taps are queued
     * instead of run.
     */
    boolean hasDeepLink = false;
    /**
     * True only when the server returned a non-empty link; with hasDeepLink set and this false,
     * every share tap shows the failure dialog.
     */
    boolean isValidDeepLink = false;
    /**
     * The last share tap made while waiting; onShareEmojisResponse replays it, and None means
     * nothing is queued.
     */
    ShareButtonClicked shareButtonClicked = ShareButtonClicked.ShareButtonClickedNone;
    ImageView imageViewFacebook, imageViewWhatsapp, imageViewMessages, imageViewTwitter;
    SocialLoginManager mSocialLoginManager;
    /**
     * Text sent with shares: the resource text plus a colon, with the link appended after a space
     * once it is valid.
     */
    String onShareText = "";
    CustomSpinnerView spinnerView;
    /**
     * Request code for the Twitter share activity; onActivityResult only treats a result with this
     * code as a finished share.
     */
    final int reqCode = 400;
    String userKey;

    /**
     * emojisLoaded counts finished image loads, successful or failed, and emojiPackLoaded turns
     * true when it reaches the list size.
     */
    boolean emojiPackLoaded = false;
    int emojisLoaded = 0;
    /**
     * Raw server response, kept so emojiLoaded can replay it if it came before the images, and
     * used as the Facebook share URL.
     */
    String emojiPackUrl = null;
    boolean isFromFeatured = false;
    /**
     * Number of shares started, reported in the viewed event when the user leaves with back.
     */
    int shareCount = 0;
    String featuredImageUrl;

    ArrayList<Bomb> bombsToShare;
    /**
     * One slot per emoji by list index, matching the six cells of the share image; a slot stays
     * null when its load fails, and makeShareImage skips it.
     */
    Bitmap[] emojiBitmaps = new Bitmap[6];
    RelativeLayout relativeLayoutFacebook, relativeLayoutWhatsapp, relativeLayoutMessages, relativeLayoutTwitter;
    YourMojiFlurryAllEvents.FlurryEventShareEmojiPackViewed flurryEventShareEmojiPackViewed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_emojis_screen);
        onShareText = getResources().getString(R.string.share_emojis_pack_url_text) + ":";
        YourMojiFlurryAllEvents.FlurryEventEmojiPackViewed event = new YourMojiFlurryAllEvents.FlurryEventEmojiPackViewed();
        event.fire();
        if (getIntent().hasExtra(FEATURED_IMAGE_URL)) {
            isFromFeatured = true;
            featuredImageUrl = getIntent().getStringExtra(FEATURED_IMAGE_URL);
        }
        for (int i = 0; i < 6; i++) {
            emojiBitmaps[i] = null;
        }
        // Same list object as the application's, so clearing it in onActivityResult also empties
        // bombsToShare.
        bombsToShare = mApplication.bombsForShareEmojis;

        // initHeader must run before sendRequestDeepLink, because offline the request path calls
        // onShareEmojisResponse at once and that uses spinnerView. getDataJson must also run first
        // so userKey is set for the request body.
        initHeader();
        initUI();
        getDataJson();
        sendRequestDeepLink();
        initShareUI();
        // This activity is passed as the login callback, so a finished Facebook login arrives in
        // onFacebookLoginComplete.
        mSocialLoginManager = new SocialLoginManager(this, null, this);
        flurryEventShareEmojiPackViewed = new YourMojiFlurryAllEvents.FlurryEventShareEmojiPackViewed();
        // The viewed event is filled here but fired only from onBackPressed, once shareCount is
        // known.
        flurryEventShareEmojiPackViewed.emojisCount = bombsToShare.size();
        YourMojiFlurryAllEvents.FlurryEventSelectEmojiPackShared emojiPackShared = new YourMojiFlurryAllEvents.FlurryEventSelectEmojiPackShared();
        emojiPackShared.fire();

    }

    public void initHeader() {
        TextView headerTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.share_text);
        headerTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));

        ImageView imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setOnClickListener(v -> {
            onBackPressed();
        });

        spinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);
    }

    public void initUI() {
        // Each bomb loads its bomb URL at original size, or its tb URL when that is null. Both
        // paths store the bitmap by index and count the load, so a failed image still lets the
        // pack reach loaded.
        for (int i = 0; i < bombsToShare.size(); i++) {
            if (bombsToShare.get(i).getBombUrl() != null) {
                // Effectively final copy of the index for the callback, which runs later, after
                // the loop has moved on.
                int finalI = i;
                Glide.with(this).load(bombsToShare.get(i).getBombUrl()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        emojiBitmaps[finalI] = resource;
                        emojiLoaded();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Counting failures too keeps emojisLoaded able to reach the list size.
                        emojiLoaded();
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            } else {
                int finalI = i;
                Glide.with(this).load(bombsToShare.get(i).getTburl()).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        emojiBitmaps[finalI] = resource;
                        emojiLoaded();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        emojiLoaded();
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        }
    }

    /**
     * Called once per image callback; with an empty list it is never called, so emojiPackLoaded
     * stays false.
     */
    public void emojiLoaded() {
        emojisLoaded++;
        if (emojisLoaded == bombsToShare.size()) {
            emojiPackLoaded = true;
            // The deep link already arrived before the last image, so replay the response now that
            // both are ready; it also replays a share button pressed while waiting.
            if (emojiPackUrl != null) {
                onShareEmojisResponse(emojiPackUrl);
            }
        }
    }

    //* *******************************   ShareUI ************************************
    public void initShareUI() {
        relativeLayoutFacebook = (RelativeLayout) findViewById(R.id.relativeLayoutFacebook);
        relativeLayoutWhatsapp = (RelativeLayout) findViewById(R.id.relativeLayoutWhatsapp);
        relativeLayoutMessages = (RelativeLayout) findViewById(R.id.relativeLayoutMessages);
        relativeLayoutTwitter = (RelativeLayout) findViewById(R.id.relativeLayoutTwitter);

        relativeLayoutFacebook.setOnClickListener(this);
        relativeLayoutWhatsapp.setOnClickListener(this);
        relativeLayoutMessages.setOnClickListener(this);
        relativeLayoutTwitter.setOnClickListener(this);

        imageViewFacebook = (ImageView) findViewById(R.id.imageViewFacebook);
        imageViewWhatsapp = (ImageView) findViewById(R.id.imageViewWhatsapp);
        imageViewMessages = (ImageView) findViewById(R.id.imageViewMessages);
        imageViewTwitter = (ImageView) findViewById(R.id.imageViewTwitter);
        imageViewFacebook.setOnClickListener(this);
        imageViewWhatsapp.setOnClickListener(this);
        imageViewMessages.setOnClickListener(this);
        imageViewTwitter.setOnClickListener(this);

        // Shows the icon of the default messaging app when one is found; otherwise the layout's
        // own image stays.
        ShareAppItem messageItem = Utility.getShareAppItemFromDefaultMessagingApp(this);
        if (messageItem != null) {
            imageViewMessages.setImageDrawable(messageItem.getShareAppImageDrawable());
        }

    }

    //* ********************************** handling data **********************************
    public void getDataJson() {
        // Stored user key, sent with the link request and passed when writing the share image
        // file.
        userKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
    }

    public void sendRequestDeepLink() {
        // The request body holds the emoji ids in list order and the user key, e.g.
        // {"emojis":[id1,id2],"userkey":key}.
        JSONObject jsonEmojisAndUserKey = getJsonObjectDeepLink(mApplication.bombsForShareEmojis, userKey);
        if (jsonEmojisAndUserKey != null) {
            if (Utility.isOnline(this)) {
                ShareEmojisTask request = new ShareEmojisTask(this, jsonEmojisAndUserKey);
                request.execute("https://api.example/ws/deeplink/generate");
            } else {
                // Offline, the response handler runs right away with null, so the screen stops
                // waiting and taps show the failure dialog.
                Utility.displayToast(this, getResources().getString(R.string.network_not_reachable_message));
                onShareEmojisResponse(null);
            }
        }

    }

    JSONObject getJsonObjectDeepLink(ArrayList<Bomb> bombs, String userKey) {
        JSONObject jsonDeepLink = new JSONObject();
        try {
            JSONArray emojiIds = new JSONArray();
            for (int i = 0; i < bombs.size(); i++) {
                emojiIds.put(bombs.get(i).getBombId());
            }
            jsonDeepLink.put("emojis", emojiIds);
            jsonDeepLink.put("userkey", userKey);

        } catch (JSONException exception) {
            // On a JSON error the partly built object is still returned and sent.
            exception.printStackTrace();
        }

        return jsonDeepLink;
    }

    private void shareEmojis(ShareButtonClicked sharedAppType, String consistingName) {
        // The image is composed from whatever bitmaps have loaded by now, then written to a file
        // that the share intent streams.
        Bitmap emojiPackShareBitmap = makeShareImage();
        mSelectedLoadedFile = Utility.convertBitmapToFile(this, emojiPackShareBitmap, true, userKey, false, YourMojiFileManager.FileType.SHARING);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Only Facebook and Twitter get an image type and stream; the intent is queried as built,
        // so any other type would find no matching activity.
        if (sharedAppType == ShareButtonClicked.ShareButtonClickedFacebook || sharedAppType == ShareButtonClicked.ShareButtonClickedTwitter) {
            // sharing for facebook and twitter.
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile));
            shareIntent.putExtra(Intent.EXTRA_TEXT, onShareText);
            shareIntent.putExtra("exit_on_sent", true);
        }
        String exactStr = null;
        // Picks the first activity that accepts the intent and whose package name contains
        // consistingName, e.g. "com.twitter.android". Setting that explicit class skips the
        // chooser.
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(shareIntent, PackageManager.GET_ACTIVITIES);
        String pack = null;
        for (ResolveInfo resolveInfo : list) {
            pack = resolveInfo.activityInfo.packageName;
            if (pack.contains(consistingName)) {
                exactStr = resolveInfo.activityInfo.name;
                break;
            }
        }
        if (exactStr == null) { // no matching app installed
            Utility.displayToast(this, getResources().getString(R.string.twitter_not_installed_emoji_pack_text));
        } else {
            shareIntent.setClassName(pack, exactStr);
            // The counter and analytics event are only updated when a matching app was found and
            // launched.
            shareCount++;
            YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed event = new YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed();
            event.shareDestination = FlurryHelper.ShareDestination.ShareDestinationTwitter;
            event.fire();
            // Started for a result so that a completed share can close the screen in
            // onActivityResult.
            startActivityForResult(shareIntent, reqCode);
        }
    }

    @Override
    public void onShareEmojisResponse(String responseString) {
        // The link is applied only once the images are loaded; otherwise the response is just
        // stored for emojiLoaded to replay. Example: the link arrives first and is stored, and
        // when the last image callback comes, emojiLoaded calls this again with the same string.
        emojiPackUrl = responseString;
        if (emojiPackLoaded) {
            hasDeepLink = true;
            if (spinnerView.isShowing()) {
                spinnerView.dismissForceFull();
            }

            // An empty string ends the wait like a link but leaves isValidDeepLink false, so taps
            // show the failure dialog.
            if (responseString != null && !responseString.isEmpty()) {
                isValidDeepLink = true;
                onShareText += " " + responseString;
            }

            // hasDeepLink is already set, so these onClick calls run the share instead of queueing
            // it again.
            if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedFacebook) {
                onClick(imageViewFacebook);
            } else if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedTwitter) {
                onClick(imageViewTwitter);
            } else if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedMessage) {
                onClick(imageViewMessages);
            } else if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedWhatsapp) {
                onClick(imageViewWhatsapp);
            }
        }
        // A null response means no link, so the spinner shown by a pending click is closed even
        // while images are still loading, and later taps report the failure.
        if (responseString == null) {
            hasDeepLink = true;
            if (spinnerView.isShowing()) {
                spinnerView.dismissForceFull();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The image view and the row of each service share one case, so tapping either does the
        // same thing.
        switch (v.getId()) {
            case R.id.imageViewFacebook:
            case R.id.relativeLayoutFacebook:
                // facebook
                if (hasDeepLink) {
                    if (isValidDeepLink) {
                        // not logged in to facebook yet, ask the user to log in
                        if (!mSocialLoginManager.isLoginToFacebook()) {
                            // After the login, onFacebookLoginComplete continues with
                            // facebookShare.
                            mSocialLoginManager.facebookAuthorize();
                        } else {
                            // User is signed in ready to transfer user to facebook share
                            facebookShare();
                        }
                    } else {
                        Utility.showInformationDialog(this, R.string.on_share_failed_dialog_message).show();
                    }
                } else {
                    // Still waiting for the link or the images: the choice is remembered and the
                    // spinner shown, and onShareEmojisResponse replays it. Only the last tap is
                    // kept.
                    shareButtonClicked = ShareButtonClicked.ShareButtonClickedFacebook;
                    spinnerView.show();
                }
                break;
            case R.id.imageViewWhatsapp:
            case R.id.relativeLayoutWhatsapp:
                if (hasDeepLink) {
                    if (isValidDeepLink) {
                        shareOnWhatsapp();
                    } else {
                        Utility.showInformationDialog(this, R.string.on_share_failed_dialog_message).show();
                    }
                } else {
                    shareButtonClicked = ShareButtonClicked.ShareButtonClickedWhatsapp;
                    spinnerView.show();
                }
                break;
            case R.id.imageViewMessages:
            case R.id.relativeLayoutMessages:
                if (hasDeepLink) {
                    if (isValidDeepLink) {
                        shareMessage();
                    } else {
                        Utility.showInformationDialog(this, R.string.on_share_failed_dialog_message).show();
                    }
                } else {
                    shareButtonClicked = ShareButtonClicked.ShareButtonClickedMessage;
                    spinnerView.show();
                }
                break;
            case R.id.imageViewTwitter:
            case R.id.relativeLayoutTwitter:
                if (hasDeepLink) {
                    if (isValidDeepLink) {
                        // The Twitter share writes an image file, so it starts from
                        // onWritePermissionGranted after the permission check rather than from
                        // here.
                        mPermissionHelper.checkPermissions();
                    } else {
                        Utility.showInformationDialog(this, R.string.on_share_failed_dialog_message).show();
                    }
                } else {
                    shareButtonClicked = ShareButtonClicked.ShareButtonClickedTwitter;
                    spinnerView.show();
                }
                break;
        }
    }

    @Override
    public void onWritePermissionGranted() {
        super.onWritePermissionGranted();
        // The package name is matched by substring in shareEmojis.
        shareEmojis(ShareButtonClicked.ShareButtonClickedTwitter, "com.twitter.android");
    }

    private void shareOnWhatsapp() {
        PackageManager pm = getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Throws NameNotFoundException when WhatsApp is not installed, jumping to the toast
            // before anything is started or counted.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code in catch block will be called
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, onShareText);
            // setPackage limits the chooser to WhatsApp activities.
            startActivity(Intent.createChooser(waIntent, "Share with"));
            shareCount++;
            YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed event = new YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed();
            event.shareDestination = FlurryHelper.ShareDestination.ShareDestinationWhatsapp;
            event.fire();
        } catch (PackageManager.NameNotFoundException e) {
            Utility.displayToast(this, getResources().getString(R.string.whatsapp_not_installed_emoji_pack_text));
        }

    }

    public void facebookShare() {
        // The spinner is dismissed here because this can be reached from a queued tap or from a
        // login callback.
        spinnerView.dismissForceFull();
        // Shares only the link, not the image, parsed from the raw response stored in
        // emojiPackUrl.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(emojiPackUrl))
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

    }

    private void shareMessage() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The sms: scheme with the sms_body extra opens a compose screen with the share text
        // filled in.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", onShareText);

        IntentFilter filterMain = new IntentFilter(Intent.ACTION_MAIN);
        filterMain.addCategory(Intent.CATEGORY_DEFAULT);
        List<IntentFilter> filters = new ArrayList<>();
        filters.add(filterMain);
        // getPreferredActivities adds its matches to this list; the filter asks for preferred
        // MAIN/DEFAULT activities.
        List<ComponentName> prefActInfos = new ArrayList<>();

        PackageManager packageManager = getPackageManager();
        if (sendIntent != null) {
            List<ResolveInfo> acts = packageManager.queryIntentActivities(sendIntent, 0);
            int actsSize = acts.size();
            // For each app that can send SMS, the intent is pinned to that package when it has a
            // preferred activity of its own. The break only leaves the inner loop, so the last
            // such package wins; with none, the system resolves the intent as usual.
            for (int n = 0; n < actsSize; n++) {
                ResolveInfo act = acts.get(n);
                String pkgName = act.activityInfo.packageName;
                packageManager.getPreferredActivities(filters, prefActInfos, pkgName);
                for (ComponentName prefAct : prefActInfos) {
                    if (pkgName.equals(prefAct.getPackageName())) {
                        sendIntent.setPackage(pkgName);
                        break;
                    }
                }
            }
            // Messaging is started without a result, so unlike Twitter it never closes the screen.
            startActivity(sendIntent);

        }
        shareCount++;
        YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed event = new YourMojiFlurryAllEvents.FlurryEventShareEmojiPackPerformed();
        event.shareDestination = FlurryHelper.ShareDestination.ShareDestinationMessage;
        event.fire();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook login dialog deliver its result.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        // if share completed.
        if (requestCode == reqCode && data != null) {
            Utility.displayToast(this, getResources().getString(R.string.emoji_pack_share_success_message));
            finish();

            // Each shared bomb is unchecked before the shared list is emptied, so none keeps its
            // checked state once removed.
            for (int i = 0; i < mApplication.bombsForShareEmojis.size(); i++) {
                mApplication.bombsForShareEmojis.get(i).setChecked(false);
            }
            mApplication.bombsForShareEmojis.clear();
        }

    }

    @Override
    public void onFacebookLoginComplete(boolean isLoginSuccess) {
        if (isLoginSuccess) {
            facebookShare();
        } else {
            // On a failed login only the spinner is closed; the user can tap Facebook again to
            // retry.
            spinnerView.dismissForceFull();    // failed to login.
            spinnerView.dismissForceFull();
        }
    }


    // * ******************************* creating bitmap to share **********************************
    public Bitmap makeShareImage() {

        // The canvas is 900 wide. One row of up to three emojis fits in a height of 333, while
        // four to six emojis need 513 for the second row.
        int emojisCount = bombsToShare.size();
        float bitmapWidth = 900, bitmapHeight;
        if (emojisCount<=3) {
            bitmapHeight = 333;
        }else{
            bitmapHeight = 513;
        }
        Bitmap shareBitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(shareBitmap);

        // background is always drawn at full height and cropped on the shorter bitmap
        Rect rect = new Rect(0, 0, (int) bitmapWidth, 513);
        Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_share_background);
        cv.drawBitmap(backgroundImage, null, rect, null);

        Typeface typeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont);
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(19.8f);
        paint.setColor(getResources().getColor(R.color.custom_emoji_keyboard));
        // The caption is drawn with its baseline at (421, 139), above the first row of emojis at y
        // 169.
        cv.drawText(getResources().getString(R.string.share_emojis_background_text), 421, 139, paint);

        // Each cell is a 154 square, with imageHeight setting the row step; cells are 154 + 78 =
        // 232 apart horizontally.
        float imageWidth = 154, imageHeight = 160;
        float startingPositionX;
        // The start X centres the row. One emoji at 373 spans 373 to 527. Two emojis at 257 and
        // 489 end at 643, both centred on 450. Three or more start at 134, giving 134, 366 and
        // 598.
        if (emojisCount == 1) {
            startingPositionX = 373;
        } else if (emojisCount == 2 || emojisCount == 4) {
            startingPositionX = 257;
        } else {
            startingPositionX = 134;
        }
        float startingPositionY = 169;
        float emojiPositionX = startingPositionX;
        for (int i = 0; i < emojisCount; i++) {
            Bitmap emojiBitmap = emojiBitmaps[i];
            if (emojiBitmap != null) {
                // Fits the bitmap inside a 154 by 154 box, keeping its ratio; both sides use
                // imageWidth, so the cells are square.
                Point imageSize = (Utility.aspectFitSizeForActualSize(new Point(emojiBitmap.getWidth(), emojiBitmap.getHeight()), new Point((int)imageWidth, (int)imageWidth)));
                // center the emoji vertically inside its square cell
                float emojiPositionY = startingPositionY + (imageWidth - imageSize.y) / 2;
                // Example: if the fit gives 154 by 100, the emoji is drawn from y 169 + (154 -
                // 100) / 2 = 196.
                cv.drawBitmap(emojiBitmap, null, new Rect((int) emojiPositionX, (int) emojiPositionY, (int) (emojiPositionX + imageSize.x), (int) emojiPositionY + imageSize.y), null);
            }

            // move to the next row after the last emoji of the first row
            if (((emojisCount!=4)&&(i == 2))||((emojisCount==4)&&(i == 1))) {
                // The second row starts at y 169 + 160 + 20 = 349. With four emojis the rows hold
                // two and two; otherwise the first row holds three and the second the rest.
                startingPositionY += imageHeight + 20;
                emojiPositionX = startingPositionX;
            } else if (emojiBitmap != null) {
                emojiPositionX += imageWidth + 78;
            }
        }

        return shareBitmap;
    }

    public enum ShareButtonClicked {
        ShareButtonClickedFacebook,
        ShareButtonClickedTwitter,
        ShareButtonClickedMessage,
        ShareButtonClickedWhatsapp,
        ShareButtonClickedNone
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onBackPressed() {
        // The cancel event fires first, then the viewed event with the final share count.
        YourMojiFlurryAllEvents.FlurryEventCancelEmojiPackShared event = new YourMojiFlurryAllEvents.FlurryEventCancelEmojiPackShared();
        event.fire();

        flurryEventShareEmojiPackViewed.shareCount = shareCount;
        flurryEventShareEmojiPackViewed.fire();
        super.onBackPressed();
        finish();
        // The slide-out animation replaces the default transition for this screen.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }
}
