/*
 * Builds a share screen for one featured category, passed in the fragment arguments. It requests
 * the category's emoji feed from the server, and the result replaces a list kept on the
 * application object. Glide then loads each emoji image into a fixed bitmap array, and a counter
 * of finished loads marks when the pack is ready. WhatsApp and SMS share a text with the category
 * deep link. Twitter gets a poster drawn on a canvas from the category banner and the emoji
 * bitmaps, saved to a file. Facebook shares the deep link once that poster has been built, and a
 * Facebook or Twitter tap made before the pack is ready is remembered and replayed when it is.
 */
package com.welmevan.yourmojiapp.browseall;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BaseFragment;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.BombFromServer;
import com.welmevan.yourmojiapp.server.BomsFotobomsFeedFetchResponse;
import com.welmevan.yourmojiapp.sharing.ShareAppItem;
import com.welmevan.yourmojiapp.socialmedia.LoginResponseSocialMediaCallback;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginManager;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeaturedEmojiSharingScreen extends BaseFragment implements View.OnClickListener, LoginResponseSocialMediaCallback, BomsFotobomsFeedFetchResponse {
    /**
     * Bundle key under which the caller must put a parcelable FeaturedCategory; onCreateView reads
     * it without a null check.
     */
    public static final String FEATURED_CATEGORY_ITEM = "featuredCategoryItem";
    View view;
    ImageView imageViewFacebook, imageViewWhatsapp, imageViewMessages, imageViewTwitter;
    RelativeLayout relativeLayoutFacebook, relativeLayoutWhatsapp, relativeLayoutMessages, relativeLayoutTwitter;
    CustomSpinnerView customSpinnerView;
    SocialLoginManager mSocialLoginManager;
    String shareText;
    WelmeVanApplicaiton welmeVanApplicaiton;
    FeaturedCategory featuredCategoryItem;
    /**
     * One slot per position in the shared bombsForShareEmojis list, filled asynchronously by
     * index; a slot stays null when its load fails, and the poster code then leaves that cell
     * empty.
     */
    Bitmap[] emojiBitmaps = new Bitmap[6];
    /**
     * Counts finished image loads, successful or failed; readiness is judged by comparing it with
     * the size of the shared list.
     */
    int emojisLoaded = 0;
    boolean emojiPackLoaded = false;
    /**
     * Remembers a Facebook or Twitter tap made before the pack was ready, so
     * emojiLoadedProceedNext can replay it.
     */
    ShareButtonClicked shareButtonClicked = ShareButtonClicked.ShareButtonClickedNone;
    YourMojiFlurryAllEvents.FlurryEventShareCategoryViewed flurryEventShareCategoryViewed;
    /**
     * Incremented on each share that gets started and reported in the viewed event when the
     * fragment detaches.
     */
    int shareCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The slots are cleared and the feed request is sent before the header and buttons are
        // bound; the share text then joins two localized strings around the category name and ends
        // with the deep link.
        view = inflater.inflate(R.layout.featured_emojis_sharing_screen, container, false);
        welmeVanApplicaiton = (WelmeVanApplicaiton) getActivity().getApplication();
        Bundle arguments = getArguments();
        featuredCategoryItem = arguments.getParcelable(FEATURED_CATEGORY_ITEM);
        for (int i = 0; i < 6; i++) {
            emojiBitmaps[i] = null;
        }
        fetchFeed();
        initHeader(view);
        initUI(view);
        shareText = getResources().getString(R.string.check_out_these_text) + " " + featuredCategoryItem.getCategoryName() + " " + getResources().getString(R.string.gifs_and_emojis_text) + " " + featuredCategoryItem.getDeeplinkURL();
        mSocialLoginManager = new SocialLoginManager(getActivity(), null, this);
        flurryEventShareCategoryViewed = new YourMojiFlurryAllEvents.FlurryEventShareCategoryViewed();
        flurryEventShareCategoryViewed.categoryID = featuredCategoryItem.getCategoryId();
        return view;
    }

    /**
     * Builds a feed request for this category, turns it into a URL with constructUrl, passes that
     * URL through Utility.getNewFeedUrls, and hands both on to callFeedList.
     */
    private void fetchFeed() {
        FeedRequestData temp = new FeedRequestData(null, featuredCategoryItem.getCategoryId(), null, true, false, null, null, false, null, false, true);
        String finalStr = temp.constructUrl(getActivity(), false);
        finalStr = Utility.getNewFeedUrls(finalStr);
        callFeedList(finalStr, temp);
    }

    /**
     * A JSON request body is built only when a user name is stored in shared preferences;
     * otherwise BombFromServer is given null. This fragment is passed as the response handler, so
     * the fetched list comes back through setBombList.
     */
    public void callFeedList(String url, FeedRequestData feedRequestData) {
        JSONObject object = null;
        if (Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_name)) != null) {
            object = feedRequestData.getJsonObject(Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_name)), null, "0", "0", 6, getActivity());
        }
        BombFromServer bombServerFetch = new BombFromServer(this, object, false);
        bombServerFetch.setFirstPageRequest(true);
        bombServerFetch.execute(url);

    }

    /**
     * Starts one Glide bitmap load per entry in the shared list, using the bomb URL when present
     * and the Tburl value otherwise. Each callback, on success or failure, goes through
     * emojiLoaded, so the counter reaches the list size once every load has ended.
     */
    private void loadImages() {
        // With an empty list no callback will ever fire, so readiness is checked here directly;
        // the counter is 0 and equals the size, which marks the pack as loaded.
        if (welmeVanApplicaiton.bombsForShareEmojis.size() == 0) {
            emojiLoadedProceedNext();
        }
        for (int i = 0; i < welmeVanApplicaiton.bombsForShareEmojis.size(); i++) {
            // Copied into a final local so each anonymous target writes into its own slot even
            // though the loads finish in any order.
            final int index = i;
            if (welmeVanApplicaiton.bombsForShareEmojis.get(i).getBombUrl() != null) {
                Glide.with(getActivity()).load(welmeVanApplicaiton.bombsForShareEmojis.get(i).getBombUrl()).asBitmap().into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is stored before the counter is bumped, so when the last
                        // callback makes the pack ready, every successful slot is already filled.
                        emojiBitmaps[index] = resource;
                        emojiLoaded();
                    }

                    // A failed load still counts as finished; without this the pack would never be
                    // marked ready and a pending share would wait forever.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        emojiLoaded();
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            } else {
                Glide.with(getActivity()).load(welmeVanApplicaiton.bombsForShareEmojis.get(i).getTburl()).asBitmap().into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        emojiBitmaps[index] = resource;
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
     * Called once per finished load. For example, with four bombs the fourth callback raises the
     * count to 4 and triggers the readiness check.
     */
    public void emojiLoaded() {
        emojisLoaded++;
        emojiLoadedProceedNext();
    }

    public void emojiLoadedProceedNext() {
        // Runs only when every load has ended. A pending Facebook or Twitter tap is replayed
        // through onClick; since emojiPackLoaded is now true, the replay goes straight on to
        // building the poster.
        if (emojisLoaded == welmeVanApplicaiton.bombsForShareEmojis.size()) {
            emojiPackLoaded = true;
            if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedFacebook) {
                // The spinner shown by the first tap is dismissed here, and the Facebook branch of
                // onClick shows it again.
                customSpinnerView.dismissForceFull();
                onClick(imageViewFacebook);
            } else if (shareButtonClicked == ShareButtonClicked.ShareButtonClickedTwitter) {
                customSpinnerView.dismissForceFull();
                onClick(imageViewTwitter);
            }
        }
    }

    /**
     * Both the row layout and the icon of each destination get this fragment as click listener;
     * onClick maps the rows onto their icons.
     */
    private void initUI(View view) {
        customSpinnerView = (CustomSpinnerView) view.findViewById(R.id.spinner_view);
        relativeLayoutFacebook = (RelativeLayout) view.findViewById(R.id.relativeLayoutFacebook);
        relativeLayoutWhatsapp = (RelativeLayout) view.findViewById(R.id.relativeLayoutWhatsapp);
        relativeLayoutMessages = (RelativeLayout) view.findViewById(R.id.relativeLayoutMessages);
        relativeLayoutTwitter = (RelativeLayout) view.findViewById(R.id.relativeLayoutTwitter);
        relativeLayoutFacebook.setOnClickListener(this);
        relativeLayoutWhatsapp.setOnClickListener(this);
        relativeLayoutMessages.setOnClickListener(this);
        relativeLayoutTwitter.setOnClickListener(this);
        imageViewFacebook = (ImageView) view.findViewById(R.id.imageViewFacebook);
        imageViewWhatsapp = (ImageView) view.findViewById(R.id.imageViewWhatsapp);
        imageViewMessages = (ImageView) view.findViewById(R.id.imageViewMessages);
        imageViewTwitter = (ImageView) view.findViewById(R.id.imageViewTwitter);
        imageViewFacebook.setOnClickListener(this);
        imageViewWhatsapp.setOnClickListener(this);
        imageViewMessages.setOnClickListener(this);
        imageViewTwitter.setOnClickListener(this);
        // The Messages icon shows the default messaging app's drawable when Utility finds one, and
        // keeps the layout image otherwise.
        ShareAppItem messageShareAppItem = Utility.getShareAppItemFromDefaultMessagingApp(getActivity());
        if(messageShareAppItem!=null){
            imageViewMessages.setImageDrawable(messageShareAppItem.getShareAppImageDrawable());
        }
    }

    public void initHeader(View view) {
        TextView textViewHeaderTitle = (TextView) view.findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(R.string.share_text);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(getActivity(), AppTheme.FontType.HeaderFont));
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.imageViewLeft);
        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        imageViewLeft.setVisibility(View.VISIBLE);
        // The back arrow delegates to the activity's own back handling.
        imageViewLeft.setOnClickListener(view1 -> getActivity().onBackPressed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewFacebook:
                if (Utility.isWritePermissonGiven(getContext())) {
                    // The spinner is shown before the readiness check, so it stays up while a
                    // pending tap waits for the images. When the pack is ready and no Facebook
                    // session exists, authorization is started and onFacebookLoginComplete carries
                    // on from there.
                    customSpinnerView.show();
                    if (emojiPackLoaded) {
                        if (mSocialLoginManager.isLoginToFacebook())
                            makeShareImageFeatured(true);
                        else {
                            mSocialLoginManager.facebookAuthorize();
                        }
                    } else {
                        shareButtonClicked = ShareButtonClicked.ShareButtonClickedFacebook;
                    }
                } else {
                    Utility.openWritePermissonActivity(getActivity(), 112);
                }
                break;
            case R.id.imageViewWhatsapp:
                shareOnWhatsapp();
                break;
            case R.id.imageViewMessages:
                shareMessage();
                break;
            case R.id.imageViewTwitter:
                if (Utility.isWritePermissonGiven(getContext())) {
                    // Same flow as Facebook, but with no login step; when the pack is not ready,
                    // the tap is stored for replay and the spinner covers the wait.
                    if (emojiPackLoaded) {
                        customSpinnerView.show();
                        makeShareImageFeatured(false);
                    } else {
                        shareButtonClicked = ShareButtonClicked.ShareButtonClickedTwitter;
                        customSpinnerView.show();
                    }
                } else {
                    Utility.openWritePermissonActivity(getActivity(), 112);
                }
                break;
            // Row taps are forwarded to the matching icon, so the whole row behaves like its icon.
            case R.id.relativeLayoutFacebook:
                onClick(imageViewFacebook);
                break;
            case R.id.relativeLayoutWhatsapp:
                onClick(imageViewWhatsapp);
                break;
            case R.id.relativeLayoutMessages:
                onClick(imageViewMessages);
                break;
            case R.id.relativeLayoutTwitter:
                onClick(imageViewTwitter);
                break;
            default:
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when WhatsApp is absent. That skips the chooser,
     * the share count and the event, and the flag set in the catch then shows a toast.
     */
    private void shareOnWhatsapp() {
        boolean wappInstalled = true;
        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            //Check if package exists or not. If not then code
            //in catch block will be called
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The intent is limited to the WhatsApp package but still wrapped in a chooser titled
            // "Share with"; the count and the Flurry event follow only after startActivity returns
            // without throwing.
            startActivity(Intent.createChooser(waIntent, "Share with"));
            shareCount++;
            YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed flurryEventShareCategoryPerformed = new YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed();
            flurryEventShareCategoryPerformed.shareDestination = FlurryHelper.ShareDestination.ShareDestinationWhatsapp;
            flurryEventShareCategoryPerformed.fire();
        } catch (PackageManager.NameNotFoundException e) {
            wappInstalled = false;
        }
        if (!wappInstalled) {
            Utility.displayToast(getActivity(), getResources().getString(R.string.whatsapp_not_installed_category_text));
        }
    }

    /**
     * Opens an SMS compose screen through an ACTION_VIEW intent on the sms: scheme, with the share
     * text in the sms_body extra.
     */
    private void shareMessage() {

        // Filter for ACTION_MAIN with the default category, used only as the query passed to
        // getPreferredActivities.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);
        List<ComponentName> prefActivities = new ArrayList<ComponentName>();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", shareText);
        PackageManager packageManager = getActivity().getPackageManager();
        if (sendIntent != null) {
            try {
                List activities = packageManager.queryIntentActivities(sendIntent, 0);
                int size = activities.size();
                // Prefer the package the user has set as default for the SMS intent
                for (int i = 0; i < size; i++) {
                    String packageName = ((ResolveInfo) activities.get(i)).activityInfo.packageName;
                    // The matching preferred components for this package are appended to
                    // prefActivities. The break leaves only the inner loop, so when several
                    // packages match, the last one checked sets the package.
                    packageManager.getPreferredActivities(filters, prefActivities, packageName);
                    for (ComponentName cn : prefActivities) {
                        if (packageName.equals(cn.getPackageName())) {
                            sendIntent.setPackage(packageName);
                            break;
                        }
                    }
                }
                // With no preferred match, the intent has no package and the system resolves it;
                // launch failures are caught and printed.
                startActivity(sendIntent);
            } catch (ActivityNotFoundException a) {
                a.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // These run after the try block, so the count and the Message event are recorded even when
        // startActivity threw.
        shareCount++;
        YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed flurryEventShareCategoryPerformed = new YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed();
        flurryEventShareCategoryPerformed.shareDestination = FlurryHelper.ShareDestination.ShareDestinationMessage;
        flurryEventShareCategoryPerformed.fire();
    }

    /**
     * Loads the category banner at full size, then draws a 900-pixel-wide white poster with the
     * banner at the top and the emojis below it. It hands the poster to Facebook when
     * shouldShareFacebook is true and to the Twitter package otherwise. A failed banner load only
     * dismisses the spinner.
     */
    public void makeShareImageFeatured(boolean shouldShareFacebook) {
        Glide.with(getActivity()).load(featuredCategoryItem.getBannerImageURL())
                .asBitmap().into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {

                    int count = welmeVanApplicaiton.bombsForShareEmojis.size();
                    int posterWidth = 900;
                    Point actualImageSize = new Point(resource.getWidth(), resource.getHeight());
                    // The banner is fitted into a 900-wide box with a very tall height limit,
                    // which leaves the width as the limiting side.
                    Point fitSize = Utility.aspectFitSizeForActualSize(actualImageSize, new Point(posterWidth, 10000));

                    // Emoji rows start just below the banner
                    float thumbnailDrawPointY = fitSize.y + 4;
                    // Height is the banner plus room for two emoji rows, less one 270-pixel row
                    // when there are three emojis or fewer. With fitSize.y of 300, the row top is
                    // 304 and the height is 304 - 169 + 700 = 835, or 565 for a single row.
                    float canvasHeight = thumbnailDrawPointY - 169.0F + 700.0F;
                    if (count <= 3) {
                        canvasHeight = canvasHeight - 270.0F;
                    }
                    Bitmap mutableBitmap = Bitmap.createBitmap(posterWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(mutableBitmap);
                    Paint paint = new Paint();
                    // The white fill covers the whole bitmap first, so any area not covered by the
                    // banner or an emoji comes out white.
                    paint.setColor(getResources().getColor(R.color.white));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(0, 0, posterWidth, canvasHeight, paint);
                    canvas.drawBitmap(resource, null, new Rect(0, 0, fitSize.x, fitSize.y), null);

                    // Horizontal start of each row, centring rows with fewer emojis
                    float rowStartX = 0;
                    // The offsets centre a short row in the 900 width. One emoji starts at 328;
                    // two or four start at 167, giving cells at 167 and 489. Three, five or six
                    // start at 0, giving cells at 0, 322 and 644.
                    if(count==1){
                        rowStartX = 328.0F;
                    } else if(count==2||count==4){
                        rowStartX = 167.0F;
                    }
                    float startX = rowStartX;

                    for (int a = 0; a < count; a++) {
                        // For a null slot nothing is drawn, but the position and the row still
                        // advance.
                        if (emojiBitmaps[a] != null) {

                            Point emojiItemPoint = new Point(emojiBitmaps[a].getWidth(), emojiBitmaps[a].getHeight());
                            Point emojiImageViewPoint = new Point(244, 244);
                            // Each emoji is fitted into a 244 by 244 cell and centred vertically
                            // in it. For a fitted height of 200, it starts 22 pixels below the row
                            // top.
                            Point emojiFitPoint = Utility.aspectFitSizeForActualSize(emojiItemPoint, emojiImageViewPoint);
                            int textY = (int) ((244.0F - emojiFitPoint.y) / 2.0F + thumbnailDrawPointY);
                            canvas.drawBitmap(emojiBitmaps[a], null, new Rect((int) startX, textY, (int) (emojiFitPoint.x + startX), emojiFitPoint.y + textY), null);
                        }
                        // A row breaks after the third emoji, or after the second when there are
                        // exactly four. Four emojis therefore form two rows of two, and five form
                        // a row of three over a row of two.
                        if ((count != 4 && a == 2) || (count == 4 && a == 1)) {
                            thumbnailDrawPointY += 270.0F;
                            startX = rowStartX;
                        } else {
                            startX += 322.0F;
                        }
                    }

                    if (shouldShareFacebook) {
                        shareFacebook(mutableBitmap);
                    } else {
                        shareTwitter(mutableBitmap, "com.twitter.android");
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                customSpinnerView.dismissForceFull();
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }

    /**
     * Dismisses the spinner, then checks storage permission again. The poster is written through
     * Utility.convertBitmapToFile and exposed through the app's FileProvider authority, so the
     * receiving app gets a content URI.
     */
    private void shareTwitter(Bitmap b, String packageName) {
        customSpinnerView.dismissForceFull();
        if (ContextCompat.checkSelfPermission(WelmeVanApplicaiton.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String fileForUsername = com.welmevan.yourmojiapp.util.Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_key));
            File file = com.welmevan.yourmojiapp.util.Utility.convertBitmapToFile(getActivity(), b, true, fileForUsername, false, YourMojiFileManager.FileType.SHARING);
            if (file.getAbsolutePath() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WelmeVanApplicaiton.appContext, "com.welmevan.yourmojiapp.provider", file));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra("exit_on_sent", true);
                String classOfIntent = null;
                String pack1 = null;
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                for (ResolveInfo info : resInfos) {
                    pack1 = info.activityInfo.packageName;
                    if (pack1.contains(packageName)) {
                        classOfIntent = info.activityInfo.name;
                        break;
                    }
                }
                // No match means the app is not installed: a toast is shown and nothing is
                // counted.
                if (classOfIntent == null) {
                    Utility.displayToast(getActivity(), getResources().getString(R.string.twitter_not_installed_category_text));
                    return;
                }
                // Pinning the explicit class skips the chooser; the count and the Twitter event
                // are recorded just before launch.
                intent.setClassName(pack1, classOfIntent);
                shareCount++;
                YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed flurryEventShareCategoryPerformed = new YourMojiFlurryAllEvents.FlurryEventShareCategoryPerformed();
                flurryEventShareCategoryPerformed.shareDestination = FlurryHelper.ShareDestination.ShareDestinationTwitter;
                flurryEventShareCategoryPerformed.fire();
                startActivityForResult(intent, 0);
            }
        } else {
            Toast.makeText(WelmeVanApplicaiton.appContext, getString(R.string.write_permission_granted), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bitmap parameter is not used here; the dialog shares a link content built from the
     * category deep link, in automatic mode, after the spinner is dismissed.
     */
    private void shareFacebook(Bitmap bitmap) {
        customSpinnerView.dismissForceFull();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(featuredCategoryItem.getDeeplinkURL()))
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @Override
    public void onFacebookLoginComplete(boolean success) {
        if (success) {
            makeShareImageFeatured(true);
        } else {
            customSpinnerView.dismissForceFull();
        }
    }

    @Override
    public void setBombList(AsyncTask<String, Integer, String> asyncTask, ArrayList<Bomb> bombList,
                            String counter, String featureBombs, boolean loginSuccess, boolean shouldReloadFeed, boolean tracking, boolean isFirstPageRequest) {
        if (getActivity() != null) {
            if (bombList != null && bombList.size() > 0) {
                welmeVanApplicaiton.bombsForShareEmojis.clear();
                welmeVanApplicaiton.bombsForShareEmojis.addAll(bombList);
                loadImages();
            } else {
                // On an empty or null result the shared list is emptied, so loadImages
                // completes at once with no emojis.
                welmeVanApplicaiton.bombsForShareEmojis.clear();
                loadImages();
                // Marked ready here as well; with an empty list, loadImages has already set the
                // flag through emojiLoadedProceedNext.
                emojiPackLoaded = true;
            }
        }
    }

    /**
     * Which share button is waiting for the images; None means no replay is due.
     */
    public enum ShareButtonClicked {
        ShareButtonClickedFacebook,
        ShareButtonClickedTwitter,
        ShareButtonClickedNone
    }

    @Override
    public void onDetach() {
        // The total share count is copied into the viewed event before it fires, so each detach
        // sends one viewed event with the number of shares made.
        flurryEventShareCategoryViewed.shareCount = shareCount;
        flurryEventShareCategoryViewed.fire();
        super.onDetach();
    }
}
