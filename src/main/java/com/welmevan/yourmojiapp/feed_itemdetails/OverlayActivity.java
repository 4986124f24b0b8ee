/*
 * Shows a swipeable pager of emoji bombs over a faded copy of the previous screen, and lets the
 * user edit, stash or share the bomb on screen. onCreate wires the views, takes the bomb list and
 * start position from the application object, then builds the share-app strip and the pager, in
 * that order. Sharing turns the current page into a file, either a Glide-fetched GIF re-encoded by
 * WriteGif or a bitmap snapshot of the page view, can register it with the media store, and sends
 * it through an explicit ACTION_SEND intent or the Messenger SDK. Fields such as
 * mSelectedLoadedFile, shareBomb and isShareInProgress carry state between the async callbacks and
 * the share helpers.
 */
package com.welmevan.yourmojiapp.feed_itemdetails;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.welmevan.keyboard.util.FileManager;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.database.DBHandler;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.fotobomer.RecyclerItemClickListener;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.ElementThumbnail;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.SocialMediaShareResponse;
import com.welmevan.yourmojiapp.server.SocialMediaShareTask;
import com.welmevan.yourmojiapp.server.StashItUpdateBomTask;
import com.welmevan.yourmojiapp.sharing.ShareAppItem;
import com.welmevan.yourmojiapp.sharing.ShareAppListAdapter;
import com.welmevan.yourmojiapp.sharing.SharingApps;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.util.WriteGif;
import com.welmevan.yourmojiapp.widgets.AutoGCimageView;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SocialMediaShareResponse is implemented so this activity can be passed to SocialMediaShareTask;
 * its callback here does nothing.
 */
public class OverlayActivity extends BasePermissionActivity implements
        View.OnClickListener, SocialMediaShareResponse {

    /**
     * Only the presence of this extra is checked; the bombs themselves come from
     * mApplication.bombsForOverlay, not from the intent.
     */
    public static final String BOM_DETAILS = "BOM_DETAILS";
    public static final String OVERLAY_BOMBS = "overlayBombs";
    /**
     * Extra holding the pager position to open; the bomb shown there is read from bombs at that
     * position minus one.
     */
    public static final String BOMB_INDEX = "bombIndex";
    public static final String CAMERA_DESTINATION_DETAIL = "Camera";
    public static final String SOURCE_VIEW = "sourceView";
    /**
     * Request code given to MessengerUtils.shareToMessenger; onActivityResult only passes results
     * on to the superclass.
     */
    public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 888;

    public static final int WRITE_PERMISSON_REQUSET_CODE = 112;
    /**
     * Request code for the ACTION_SEND launch in onShareItemClick.
     */
    static final int SHARE_REQUEST_CODE = 444;
    public ViewPager viewPagerFeedBom;
    /**
     * Pager position to open first; stays 0 when the intent lacks BOM_DETAILS or the application
     * holds no bombs.
     */
    public int bombIndex = 0;
    String mUserKey;
    public ImageView imageViewLeftOverlay;
    public ImageView imageViewRightOverlay;
    public ArrayList<Bomb> bombs;
    ImageView imageViewEdit, imageViewSave;
    TextView textViewEdit, textViewSave;
    LinearLayout linearLayoutEditEmojis, linearLayoutSaveEmojis;
    LinearLayout linearLayoutShareEmojis;
    LinearLayout linearLayoutFacebookMessengerButton;
    /**
     * Off-screen target for the Glide GIF loads; it is also handed to WriteGif, and setResource is
     * overridden empty so the raw bytes never reach it.
     */
    AutoGCimageView imageViewGifTemp;
    RecyclerView mRecyclerViewSareAppImageList;
    private Bitmap mSelectedLoadedBitmap;
    /**
     * The file that onShareItemClick and shareOnMessenger send, so each share path must assign it
     * before calling them.
     */
    private File mSelectedLoadedFile;
    View viewSeparator;
    CustomSpinnerView customSpinnerView;
    /**
     * Share-strip position saved on tap and read back by onWritePermissionGranted to replay that
     * share.
     */
    private int mShareItemPos;
    private ShareAppListAdapter mShareListAdapter;
    /**
     * Taken once when the activity is built; shareItemClicked indexes it with the tapped adapter
     * position, so the adapter must be built on this same list.
     */
    private ArrayList<ShareAppItem> mShareAppsList = SharingApps.getInstance().getShareAppItems();
    private DBHandler mdb;
    /**
     * Id of the bomb whose stash request is running; set to "" when the request finishes so the
     * same bomb can be stashed again.
     */
    String previousItemID;
    /**
     * Set while a share is being prepared so a second tap only shows a toast; the GIF path clears
     * it in its async callbacks, the bitmap path clears it before returning.
     */
    boolean isShareInProgress;
    FlurryHelper.SourceView sourceView;
    /**
     * Bomb behind the latest share, used to record it in the database and to report the share to
     * the server.
     */
    Bomb shareBomb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overlay_layout_new);

        if (getIntent().hasExtra(SOURCE_VIEW)) {
            sourceView = (FlurryHelper.SourceView) getIntent().getSerializableExtra(SOURCE_VIEW);
        }

        // The order matters: the views must exist before the share adapter is attached, getObjects
        // must fill bombs and bombIndex before the pager is built, and the pager adapter receives
        // mShareListAdapter, so setShareListAdapter must run first.
        initDatabase();
        initializeUI();
        getObjects();
        setShareListAdapter();
        loadImageAndSetImageObjects();
    }

    public void initDatabase() {

        mdb = new DBHandler(this);

        // The database is opened only when its file already exists; if the first
        // getWritableDatabase call returns a closed instance it is requested once more.
        if (mdb.isDBFileExist(this)) {

            SQLiteDatabase db = mdb.getWritableDatabase(); // create database instance

            if (!db.isOpen()) {

                db = mdb.getWritableDatabase();

            }

        }

    }

    /**
     * Initialize all the used UI objects and do other related initialization
     */
    public void initializeUI() {
        // Container whose background is set to the faded screenshot further down.
        RelativeLayout mContainer = (RelativeLayout) findViewById(R.id.relativeLayoutOverlayContainer);
        viewPagerFeedBom = (ViewPager) findViewById(R.id.viewPagerFeedBom);
        imageViewEdit = (ImageView) findViewById(R.id.imageViewEdit);
        imageViewSave = (ImageView) findViewById(R.id.imageViewSave);
        textViewEdit = (TextView) findViewById(R.id.textViewEdit);
        textViewSave = (TextView) findViewById(R.id.textViewSave);
        linearLayoutSaveEmojis = (LinearLayout) findViewById(R.id.linearLayoutSaveEmojis);
        linearLayoutEditEmojis = (LinearLayout) findViewById(R.id.linearLayoutEditEmojis);
        viewSeparator = findViewById(R.id.viewSeparator);
        customSpinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);

        Typeface mTypeFace = AppTheme.getFontTypeFace(this,
                AppTheme.FontType.HeaderFont);
        textViewEdit.setTypeface(mTypeFace);
        textViewSave.setTypeface(mTypeFace);

        ImageView imageViewRight = (ImageView) findViewById(R.id.imageViewRight);
        imageViewRight.setImageResource(R.drawable.header_close);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setOnClickListener(this);
        ImageView headerIcon = (ImageView) findViewById(R.id.imageViewHeaderTitle);
        headerIcon.setVisibility(View.VISIBLE);
        headerIcon.setImageResource(R.drawable.sliding_menu_your_moji_logo);

        mRecyclerViewSareAppImageList = (RecyclerView) findViewById(R.id.recyclerView_ShareAppImagesList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewSareAppImageList.setLayoutManager(mLayoutManager);

        linearLayoutSaveEmojis.setOnClickListener(this);
        linearLayoutEditEmojis.setOnClickListener(this);
        textViewEdit.setOnClickListener(this);
        textViewSave.setOnClickListener(this);

        imageViewLeftOverlay = (ImageView) findViewById(R.id.imageViewLeftOverlay);
        imageViewRightOverlay = (ImageView) findViewById(R.id.imageViewRightOverlay);
        imageViewLeftOverlay.setOnClickListener(this);
        imageViewRightOverlay.setOnClickListener(this);

        // Alpha 25 out of 255 leaves the previous screen's image at roughly ten percent opacity
        // behind the pager.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), mApplication.getmActivityImage());
        drawable.setAlpha(25);
        mContainer.setBackground(drawable);

        imageViewGifTemp = (AutoGCimageView) findViewById(R.id.imageViewGifTemp);
        linearLayoutShareEmojis = (LinearLayout)findViewById(R.id.linearLayoutShareEmojis);
        linearLayoutFacebookMessengerButton = (LinearLayout)findViewById(R.id.linearLayoutFacebookMessengerButton);
        FrameLayout messengerSendButton = (FrameLayout) findViewById(R.id.messenger_send_button);

        // In messenger mode the share strip is hidden and only the send button is shown and
        // clickable; otherwise the button is hidden and its listener removed.
        if(mApplication.isMessengerMode){
            linearLayoutShareEmojis.setVisibility(View.GONE);
            linearLayoutFacebookMessengerButton.setVisibility(View.VISIBLE);
            messengerSendButton.setOnClickListener(this);
        } else {
            linearLayoutShareEmojis.setVisibility(View.VISIBLE);
            linearLayoutFacebookMessengerButton.setVisibility(View.GONE);
            messengerSendButton.setOnClickListener(null);
        }
    }

    @Override
    public void onWritePermissionGranted() {
        super.onWritePermissionGranted();
        // Replays the share tap that was waiting for storage permission, using the position stored
        // in mShareItemPos.
        shareItemClicked(mShareItemPos);
    }

    /**
     * Get required objects from the previous screen
     */

    public void getObjects() {

        // The stored user key is passed to the stash task and to the helpers that write shared and
        // saved files.
        mUserKey = Utility
                .getSharedString(this, getString(R.string.fotobomer_user_key));

        if (this.getIntent().hasExtra(BOM_DETAILS)) {

            // bombs stays null and bombIndex stays 0 when the application list is null or empty.
            if (mApplication.bombsForOverlay != null
                    && mApplication.bombsForOverlay.size() > 0) {

                bombIndex = this.getIntent().getIntExtra(BOMB_INDEX, 0);

                bombs = mApplication.bombsForOverlay;

            }

        }

    }

    public void loadImageAndSetImageObjects() {


        // The pager adapter receives the share list adapter, which is why setShareListAdapter runs
        // before this method.
        final ViewPagerOverlayAdapter mPagerAdapter = new ViewPagerOverlayAdapter(
                OverlayActivity.this, bombs, viewPagerFeedBom, mShareListAdapter);

        viewPagerFeedBom.setAdapter(mPagerAdapter);
        // Pages are indexed from the pager position, while bombs is read at position minus one, so
        // opening at position 3 shows bombs.get(2).
        viewPagerFeedBom.setCurrentItem(bombIndex);

        // The checks below run only when bombIndex minus one is a valid index; with bombIndex 0
        // nothing is changed and the share list keeps its current priority.
        if (bombs != null && bombs.size() > (bombIndex - 1)
                && (bombIndex - 1) >= 0) {

            if (bombs != null && bombs.get(bombIndex - 1) != null
                    && bombs.get(bombIndex - 1).getBombUrl() != null) {

                if (Utility.isGifImage(bombs.get(bombIndex - 1).getBombUrl())) {

                    // GIF bombs cannot be edited, so the edit button and separator are hidden and
                    // the save button is centred in the remaining space.
                    linearLayoutEditEmojis.setVisibility(View.GONE);
                    viewSeparator.setVisibility(View.GONE);
                    linearLayoutSaveEmojis.setGravity(Gravity.CENTER);
                    // The boolean tells setShareListPriority whether the bomb is a GIF, so the
                    // share list can be reordered for that kind of media.
                    Utility.setShareListPriority(mShareAppsList, true);

                } else {
                    Utility.setShareListPriority(mShareAppsList, false);
                }

            } else if (bombs != null && bombs.get(bombIndex - 1) != null
                    && bombs.get(bombIndex - 1).getName() != null) {

                Utility.setShareListPriority(mShareAppsList, false);
            }
        }
    }

    public void setShareListAdapter() {

        mShareListAdapter = new ShareAppListAdapter(
                OverlayActivity.this, mShareAppsList);

        mRecyclerViewSareAppImageList.setAdapter(mShareListAdapter);

        mRecyclerViewSareAppImageList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // The tap is not shared directly: the position is stored and a permission
                        // check is run, and onWritePermissionGranted later calls shareItemClicked
                        // with it.
                        mShareItemPos = position;
                        mPermissionHelper.checkPermissions();
                    }
                })
        );
    }


    @TargetApi(23)
    private boolean openWritePermissonDialogIfNeeded() {
        // Returns false without asking when external storage is already writable; otherwise opens
        // the permission screen with WRITE_PERMISSON_REQUSET_CODE and returns true.
        if (FileManager.isExternalStorageWritable()) {
            return false;
        }
        Utility.openWritePermissonActivity(this, WRITE_PERMISSON_REQUSET_CODE);
        return true;
    }

    private void shareItemClicked(int position) {

        try {

            if (isShareInProgress) {
                Utility.displayToast(getBaseContext(), getString(R.string.share_in_progress));
                return;
            }

            // Ignores positions outside the share list, for example a stale tap after the list has
            // shrunk.
            if (position >= 0 && mShareAppsList.size() > position) {

                ViewPagerOverlayAdapter mPagerAdapter = (ViewPagerOverlayAdapter) viewPagerFeedBom
                        .getAdapter();

                // The adapter's map is keyed by pager position, so this is the image view of the
                // page now on screen.
                final AutoGCimageView imageViewOverlay = mPagerAdapter.map
                        .get(viewPagerFeedBom.getCurrentItem());

                final ShareAppItem shareAppItem = mShareAppsList.get(position);

                // Nothing is shared until the page image has loaded, since its drawable is what
                // the bitmap path snapshots.
                if (imageViewOverlay.getDrawable() != null) {

                    isShareInProgress = true;
                    // The flag is set before any async work so taps that arrive during the GIF
                    // load are turned away.
                    shareBomb = bombs.get(viewPagerFeedBom.getCurrentItem() - 1);

                    if (Utility.isGifImage(shareBomb.getBombUrl())) {
                        customSpinnerView.show();

                        // The GIF is fetched as raw bytes rather than decoded frames, so it can be
                        // re-encoded by WriteGif.
                        Glide.with(this)
                                .load(shareBomb.getBombUrl())
                                .asGif()
                                .toBytes()
                                .into(new ImageViewTarget<byte[]>(imageViewGifTemp) {
                                    @Override
                                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                        super.onResourceReady(resource, glideAnimation);

                                        // The bitmap provider supplies no pooled bitmaps and
                                        // release discards nothing; the decoder is only fed the
                                        // downloaded bytes.
                                        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
                                            @Override
                                            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                                                return null;
                                            }

                                            @Override
                                            public void release(Bitmap bitmap) {

                                            }
                                        });

                                        decoder.read(resource);

                                        boolean isVideo = false;
                                        // For these five package names the GIF is written and
                                        // shared as a video instead of a GIF; every other target
                                        // gets the GIF itself.
                                        if (shareAppItem.getPackageName().equalsIgnoreCase("com.twitter.android") ||
                                                ("com.facebook.katana").equalsIgnoreCase(shareAppItem.getPackageName()) ||
                                                shareAppItem.getPackageName().equalsIgnoreCase("com.viber.voip") ||
                                                shareAppItem.getPackageName().equalsIgnoreCase("com.whatsapp") ||
                                                shareAppItem.getPackageName().equalsIgnoreCase("com.tencent.mm")) {
                                            isVideo = true;
                                        }
                                        final boolean finalShareVideo = isVideo;

                                        // The share item whose image label is "Save" stands for
                                        // saving to the camera roll instead of sending to an app.
                                        final boolean finalIsSaveToCameraRoll = shareAppItem.getShareAppImage().equals("Save");
                                        WriteGif writeGif = new WriteGif(OverlayActivity.this,
                                                decoder, resource, imageViewGifTemp,
                                                isVideo, finalIsSaveToCameraRoll) {
                                            @Override
                                            protected void onPostExecute(File file) {
                                                super.onPostExecute(file);

                                                // Runs after WriteGif finishes; the flag is cleared
                                                // first so a failure further down does not block
                                                // later shares.
                                                isShareInProgress = false;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        customSpinnerView.dismiss();
                                                    }
                                                });

                                                // The written file must be stored here before
                                                // onShareItemClick, which reads it from this field.
                                                mSelectedLoadedFile = file;

                                                // Registers the saved GIF with the media store
                                                // through the "_data" path column, trying external
                                                // storage first and falling back to internal storage
                                                // when that insert returns null.
                                                if (finalIsSaveToCameraRoll) {

                                                    ContentValues values = new ContentValues();
                                                    values.put( MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() );
                                                    values.put( MediaStore.Images.Media.MIME_TYPE, "image/gif" );
                                                    values.put( "_data", mSelectedLoadedFile.getAbsolutePath() );

                                                    ContentResolver cr = getContentResolver();
                                                    Uri imageUri = cr.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                                    if (imageUri == null)
                                                        imageUri = cr.insert( MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                                                }
                                                // The video flag chosen above decides whether the
                                                // send intent uses a video or an image MIME type.
                                                onShareItemClick(shareAppItem, finalShareVideo);

                                                // Records the shared bomb in the local database
                                                // after the share has been handed off.
                                                if (mdb != null) {
                                                    mdb.addBomb(shareBomb);
                                                }
                                            }
                                        };
                                        writeGif.execute();
                                    }

                                    // Left empty so the GIF bytes are never set on
                                    // imageViewGifTemp.
                                    @Override
                                    protected void setResource(byte[] resource) {

                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        // On a failed download the spinner is closed and the guard
                                        // cleared so the user can try again.
                                        customSpinnerView.dismiss();
                                        isShareInProgress = false;
                                    }
                                });


                    } else {
                        // Non-GIF bombs are shared as a bitmap snapshot of the page view built by
                        // getAndAddHoverView.
                        mSelectedLoadedBitmap = Utility.getAndAddHoverView(
                                OverlayActivity.this, imageViewOverlay)
                                .getBitmap();

                        // Saving writes the bitmap to the camera roll; if that returns null the
                        // share stops here and the guard is cleared.
                        if (shareAppItem.getShareAppImage().equals("Save")) {
                            mSelectedLoadedFile = Utility.saveBitmapToCameraRoll(OverlayActivity.this,
                                    mSelectedLoadedBitmap, mUserKey);

                            if (mSelectedLoadedFile == null) {
                                isShareInProgress = false;
                                return;
                            }

                            // The saved file is registered with the media store with a wildcard
                            // image MIME type, using the same external-then-internal fallback as
                            // the GIF path.
                            ContentValues values = new ContentValues();
                            values.put( MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() );
                            values.put( MediaStore.Images.Media.MIME_TYPE, "image/*" );
                            values.put( "_data", mSelectedLoadedFile.getAbsolutePath() );

                            ContentResolver cr = this.getContentResolver();
                            Uri imageUri = cr.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            if (imageUri == null)
                                imageUri = cr.insert( MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);

                        } else {
                            // Other targets get the bitmap written as a sharing file, which
                            // onShareItemClick then exposes through the FileProvider.
                            mSelectedLoadedFile = Utility
                                    .convertBitmapToFile(OverlayActivity.this,
                                            mSelectedLoadedBitmap, true, mUserKey, false,
                                            YourMojiFileManager.FileType.SHARING);
                        }
                        // Bitmaps are never shared as video, so the flag is always false here.
                        onShareItemClick(shareAppItem, false);

                        mdb.addBomb(shareBomb);

                        // The bitmap path is synchronous, so the guard is cleared as soon as the
                        // intent has been launched.
                        isShareInProgress = false;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Any exception during share preparation is printed and dropped so a share failure
            // cannot crash the screen.
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imageViewLeftOverlay:
                // ViewPager clamps out-of-range positions, so tapping left on the first page or
                // right on the last leaves the page unchanged.
                viewPagerFeedBom.setCurrentItem(viewPagerFeedBom
                        .getCurrentItem() - 1);
                break;

            case R.id.imageViewEdit:
                doBomIt();
                break;

            case R.id.imageViewSave:
                stashBomWelmevan();
                break;

            case R.id.imageViewRight:
                onBackPressed();
                break;

            case R.id.imageViewRightOverlay:
                viewPagerFeedBom.setCurrentItem(viewPagerFeedBom
                        .getCurrentItem() + 1);
                break;

            case R.id.textViewEdit:
                doBomIt();
                break;

            case R.id.linearLayoutEditEmojis:
                doBomIt();
                break;

            case R.id.linearLayoutSaveEmojis:
                stashBomWelmevan();
                break;

            case R.id.textViewSave:
                stashBomWelmevan();
                break;

            case R.id.messenger_send_button:
                messengerButtonClicked();
                break;

            default:
                break;

        }

    }

    private void doBomIt(){

            // Returns unless the current position minus one indexes a bomb, since pages map to
            // bombs at an offset of one.
            if ((viewPagerFeedBom.getCurrentItem() - 1) < 0
                    || (viewPagerFeedBom.getCurrentItem() - 1) >= bombs.size()) {
                return;
            }

            Bomb bomb = bombs.get(viewPagerFeedBom.getCurrentItem() - 1);

            // GIF bombs do nothing here, matching the hidden edit button set up in
            // loadImageAndSetImageObjects.
            if (Utility.isGifImage(bomb.getBombUrl())) {

                // disable edit on the gif bomb

            } else {

                // Two analytics events are fired: one for the bomb being added from this screen
                // and one for the edit action with its source view and editor destination.
                YourMojiFlurryAllEvents.FlurryEventBomAdded bomAdded = new YourMojiFlurryAllEvents.FlurryEventBomAdded();
                bomAdded.bomAddedType = FlurryHelper.BomAddedType.BomAddedTypeBomIt;
                bomAdded.sourceView = FlurryHelper.SourceView.SourceViewBomIt_Bom;
                bomAdded.fire();

                YourMojiFlurryAllEvents.FlurryAllEventBomItPerformed bomItPerformed = new YourMojiFlurryAllEvents.FlurryAllEventBomItPerformed();
                bomItPerformed.sourceView = sourceView;
                bomItPerformed.elementType = ElementThumbnail.ElementType.ElementTypeBom;
                bomItPerformed.bomItDestination = FlurryHelper.BomItDestination.BomItDestinationEmojiEditor;
                bomItPerformed.fire();

                ViewPagerOverlayAdapter mPagerAdapter = (ViewPagerOverlayAdapter) viewPagerFeedBom
                        .getAdapter();

                AutoGCimageView imageViewOverlay = mPagerAdapter.map
                        .get(viewPagerFeedBom.getCurrentItem());

                // The loaded page image is converted to a bitmap for the editor to start from.
                if (imageViewOverlay.getDrawable() != null) {
                    mSelectedLoadedBitmap = Utility
                            .drawableToBitmap(imageViewOverlay.getDrawable());
                }

                // The bitmap and the one-item thumbnail list are stored on the application object
                // rather than passed in the intent.
                mApplication.setCurrentWelmeVanBitmap(mSelectedLoadedBitmap);

                ElementThumbnail bomThumbnail = new ElementThumbnail(
                        ElementThumbnail.ElementType.ElementTypeBom, bomb.getBombUrl(),
                        mUserKey, bomb.getBombId(), bomb);
                ArrayList<ElementThumbnail> elementThumbnailsForBomIT = new ArrayList<ElementThumbnail>();
                elementThumbnailsForBomIT.add(bomThumbnail);

                mApplication.setElementThumbnailsForBomIT(elementThumbnailsForBomIT);


                Intent welmevanCreateIntent = new Intent(OverlayActivity.this,
                        FotobomerEditorActivity.class);
                // These flags are strings, "Yes" and "No", not booleans.
                welmevanCreateIntent.putExtra("isBomItMode", "Yes");
                welmevanCreateIntent.putExtra("isWelmevanMode", "No");
                startActivity(welmevanCreateIntent);
                // This screen finishes once the editor is started, and the editor slides up over
                // an unchanging exit.
                finish();
                OverlayActivity.this.overridePendingTransition(
                        R.anim.slideup_anim, R.anim.no_anim);
        }

    }

    public void stashBomWelmevan() {

        if ((viewPagerFeedBom.getCurrentItem() - 1) < 0
                || (viewPagerFeedBom.getCurrentItem() - 1) >= bombs.size()) {
            return;
        }

        // The same offset-by-one mapping as doBomIt picks the bomb for the current page.
        Bomb bomb = bombs.get(viewPagerFeedBom.getCurrentItem() - 1);

        YourMojiFlurryAllEvents.FlurryAllEventStashItPerformed stashItPerformed = new YourMojiFlurryAllEvents.FlurryAllEventStashItPerformed();
        stashItPerformed.sourceView = sourceView;
        stashItPerformed.elementType = ElementThumbnail.ElementType.ElementTypeBom;
        stashItPerformed.fire();

        stashBom(bomb.getBombId());
    }

    private void stashBom(String bombId) {

        // ignore a repeated request for the bomb that is already being stashed
        if (previousItemID != null && previousItemID.equals(bombId)) {
            return;
        }
        // Marks the bomb as in flight; a second tap on the same bomb before the result returns is
        // ignored by the check above.
        previousItemID = bombId;

        customSpinnerView.show();

        new StashItUpdateBomTask(mUserKey, bombId) {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customSpinnerView.dismiss();
                    }
                });

                // Cleared on every result, including errors, so the bomb can be stashed again
                // later.
                previousItemID = "";
                // "complete" shows a saved toast and broadcasts deeplinkRefreshFeed locally so
                // listeners can reload the feed; "alreadyStashed" shows a different toast; any
                // other result, including null, shows nothing.
                if (null != result && result.equals("complete")) {
                    Utility.displayToast(
                            OverlayActivity.this,
                            getResources().getString(
                                    R.string.saved_to_my_emojis_message));
                    Intent intent = new Intent("deeplinkRefreshFeed");
                    LocalBroadcastManager.getInstance(OverlayActivity.this).sendBroadcast(intent);
                } else if (null != result && result.equals("alreadyStashed")) {
                    Utility.displayToast(
                            OverlayActivity.this,
                            getResources().getString(
                                    R.string.already_saved_to_my_emojis_message));
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the back navigation is printed and dropped; the
            // slide-down animation only runs when the back press succeeds.
            super.onBackPressed();
            this.overridePendingTransition(R.anim.no_anim,
                    R.anim.slidedown_anim);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public JSONObject getJsonObject(String bombID) {
        // Builds the share record sent to the server, for example {"bomb_id":"42"} for id 42; it
        // is returned even if the put fails, so it is never null.
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("bomb_id", bombID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJson;
    }

    private void onShareItemClick(ShareAppItem shareAppItem, boolean isShareVideo) {

        YourMojiFlurryAllEvents.FlurryEventEmojiShare emojiShare = new YourMojiFlurryAllEvents.FlurryEventEmojiShare();
        // Three routes: the messenger package goes to shareOnMessenger with a FileProvider URI,
        // the other listed package goes to shareOnFacebook with the file itself, and everything
        // else goes through an ACTION_SEND intent.
        if (shareAppItem.getPackageName().equals("com.facebook.orca")) {
            Uri uri = FileProvider.getUriForFile(
                    OverlayActivity.this, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile);
            shareOnMessenger(uri);
        } else if (shareAppItem.getPackageName().equalsIgnoreCase("com.facebook.katana")) {
            shareOnFacebook(mSelectedLoadedFile, isShareVideo, sourceView);
        } else {
            // The shared file is exposed through the app's FileProvider authority so the receiving
            // app can read it without direct file access.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            try {

                Uri uri = FileProvider.getUriForFile(
                        OverlayActivity.this, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile);

                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                if (isShareVideo) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }

                // Saving has already written the file in shareItemClicked, so this branch only
                // fires the analytics event, shows a toast and returns without launching anything.
                if (shareAppItem.getShareAppImage().equals("Save")) {
                    emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationCameraRoll;
                    emojiShare.destinationDetail = CAMERA_DESTINATION_DETAIL;
                    emojiShare.sourceView = sourceView;
                    emojiShare.fire();
                    saveBitmapToCameraRoll();
                    return;
                } else if (shareAppItem.getShareAppImage().equals("Messaging")) {
                    emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationMessage;

                    // Empty message text and address, plus exit_on_sent, are extras that messaging
                    // apps can read to prefill and close after sending.
                    intent.putExtra("sms_body", "");
                    intent.putExtra("address", "");
                    intent.putExtra("exit_on_sent", true);
                } else if (shareAppItem.getShareAppImage().equals("Instagram") ||
                        shareAppItem.getShareAppImage().equals("Twitter")) {

                    // The two social labels differ only in the analytics destination recorded;
                    // both get the stream again, an empty text and exit_on_sent.
                    switch (shareAppItem.getShareAppImage()) {
                        case "Instagram":
                            emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationInstagram;
                            break;
                        case "Twitter":
                            emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationTwitter;
                            break;
                        default:
                            break;
                    }

                    uri = FileProvider.getUriForFile(
                            OverlayActivity.this, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra("exit_on_sent", true);
                } else {
                    // Any other item needs a package name to target; without one nothing is sent.
                    if (shareAppItem.getPackageName() == null
                            || shareAppItem.getPackageName().isEmpty()) {
                        return;
                    }
                    emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationMore;
                }

                // Lists every activity that can handle this send intent so the one in the chosen
                // app can be targeted explicitly.
                List<ResolveInfo> resolvedInfoList = getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.GET_ACTIVITIES);

                String packageName = null;
                String className = null;

                // Stops at the first activity from the chosen package; packageName then holds the
                // match, and it is only used when className was found.
                for (ResolveInfo resolvedInfo : resolvedInfoList) {
                    packageName = resolvedInfo.activityInfo.packageName;

                    if (!shareAppItem.getPackageName().isEmpty()
                            && packageName.equals(shareAppItem.getPackageName())) {
                        className = resolvedInfo.activityInfo.name;
                        break;
                    }
                }

                // Without a matching activity no analytics event or server report is sent and the
                // intent stays implicit, so the system picks the handler.
                if (className != null) {
                    emojiShare.destinationDetail = shareAppItem.getPackageName();
                    emojiShare.sourceView = sourceView;
                    emojiShare.fire();

                    intent.setClassName(packageName, className);
                    if (shareBomb != null) {
                        JSONObject mJson = getJsonObject(shareBomb.getBombId());
                        if (mJson != null) {
                            // Reports the share of this bomb to the server; the response callback
                            // on this activity does nothing.
                            new SocialMediaShareTask(this, mJson)
                                    .execute("https://api.emoji-share.example/ws/source/shared");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Launched even if building the intent failed above; a missing handler is printed and
            // ignored.
            try {
                startActivityForResult(intent,
                        SHARE_REQUEST_CODE);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }


    private void shareOnMessenger(Uri uri){

        YourMojiFlurryAllEvents.FlurryEventEmojiShare emojiShare = new YourMojiFlurryAllEvents.FlurryEventEmojiShare();
        // Messenger shares are counted under the generic destination with the messenger package as
        // detail.
        emojiShare.shareDestination = FlurryHelper.ShareDestination.ShareDestinationMore;
        emojiShare.destinationDetail = "com.facebook.orca";
        emojiShare.sourceView = sourceView;
        emojiShare.fire();
        if (shareBomb != null) {
            JSONObject mJson = getJsonObject(shareBomb.getBombId());
            if (mJson != null) {
                new SocialMediaShareTask(this, mJson)
                        .execute("https://api.emoji-share.example/ws/source/shared");
            }
        }

        // The Messenger params always declare an image MIME type, for GIFs as well as bitmaps.
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(uri, "image/*").build();

        // When opened from the Messenger reply flow, the share is returned through the stored flow
        // activity, the flow state is reset and the whole task is closed with finishAffinity.
        if(mApplication.isMessengerMode){
            if(mApplication.dummyActivityForMessengerFlow!= null)
                MessengerUtils.finishShareToMessenger(mApplication.dummyActivityForMessengerFlow, shareToMessengerParams);
            mApplication.isMessengerMode = false;
            mApplication.dummyActivityForMessengerFlow = null;
            finishAffinity();
        } else {
            // Outside that flow a fresh Messenger share is started with its own request code.
            MessengerUtils.shareToMessenger(this, REQUEST_CODE_SHARE_TO_MESSENGER, shareToMessengerParams);
        }
    }


    private void messengerButtonClicked(){


        ViewPagerOverlayAdapter mPagerAdapter = (ViewPagerOverlayAdapter) viewPagerFeedBom
                .getAdapter();

        final AutoGCimageView imageViewOverlay = mPagerAdapter.map
                .get(viewPagerFeedBom.getCurrentItem());

        // Does nothing until the current page image has loaded; unlike shareItemClicked there is
        // no in-progress guard here.
        if (imageViewOverlay.getDrawable() != null) {

            // Same offset-by-one mapping: page position 2 shares bombs.get(1).
            shareBomb = bombs.get(viewPagerFeedBom.getCurrentItem() - 1);

            if (Utility.isGifImage(shareBomb.getBombUrl())) {
                customSpinnerView.show();

                Glide.with(this)
                        .load(shareBomb.getBombUrl())
                        .asGif()
                        .toBytes()
                        .into(new ImageViewTarget<byte[]>(imageViewGifTemp) {
                            @Override
                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);

                                GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
                                    @Override
                                    public Bitmap obtain(int width, int height, Bitmap.Config config) {
                                        return null;
                                    }

                                    @Override
                                    public void release(Bitmap bitmap) {

                                    }
                                });

                                decoder.read(resource);

                                // The GIF is always written as a GIF, never as video, and never
                                // saved to the camera roll for Messenger.
                                WriteGif writeGif = new WriteGif(OverlayActivity.this,
                                        decoder, resource, imageViewGifTemp, false,
                                        false) {
                                    @Override
                                    protected void onPostExecute(File file) {
                                        super.onPostExecute(file);
                                        customSpinnerView.dismiss();
                                        mSelectedLoadedFile = file;
                                        // Uses the application context for the FileProvider URI
                                        // since this runs in the WriteGif callback.
                                        Uri uri = FileProvider.getUriForFile(
                                                WelmeVanApplicaiton.appContext, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile);
                                        shareOnMessenger(uri);
                                    }
                                };
                                writeGif.execute();
                            }

                            @Override
                            protected void setResource(byte[] resource) {

                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                customSpinnerView.dismiss();

                            }
                        });


            } else {


                // Non-GIF bombs take the same snapshot-to-sharing-file route as shareItemClicked
                // before going to Messenger.
                mSelectedLoadedBitmap = Utility.getAndAddHoverView(
                        OverlayActivity.this, imageViewOverlay)
                        .getBitmap();
                mSelectedLoadedFile = Utility
                        .convertBitmapToFile(OverlayActivity.this,
                                mSelectedLoadedBitmap, true, mUserKey, false,
                                YourMojiFileManager.FileType.SHARING);

                Uri uri = FileProvider.getUriForFile(
                        this, "com.welmevan.yourmojiapp.provider", mSelectedLoadedFile);

                shareOnMessenger(uri);
            }
        }
    }

    private void saveBitmapToCameraRoll() {
        // The file is written earlier in shareItemClicked; this method only confirms the save with
        // a toast.
        Utility.displayToast(OverlayActivity.this, getResources()
                .getString(R.string.saved_to_camera_message));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the share strip when returning to the screen, so its rows are redrawn from the
        // current list.
        if(mShareListAdapter != null)
            mShareListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The database helper is closed and dropped before the superclass teardown.
        if (mdb != null) {
            mdb.close();
            mdb = null;
        }
        super.onDestroy();
    }

    /**
     * Share reports from SocialMediaShareTask end here and their result is not used.
     */
    @Override
    public void onSocialMediaShareResponse(boolean success) {

    }


}
