package com.welmevan.yourmojiapp.feedcore;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.welmevan.keyboard.util.AttachmentUtil;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.banner.ViewPagerBannerAdapter;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.browseall.FeaturedEmojiSharingScreen;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.categories.BannerCategory;
import com.welmevan.yourmojiapp.categories.DeeplinkCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.LocationCategory;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.categories.PromotedCategory;
import com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoryType;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.ElementThumbnail;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.myemoji.ReorderData;
import com.welmevan.yourmojiapp.myemoji.ShareEmojisScreenActivity;
import com.welmevan.yourmojiapp.server.BannerDataResponse;
import com.welmevan.yourmojiapp.server.DeleteMultipleBomTask;
import com.welmevan.yourmojiapp.server.FeaturedCategoryAddTask;
import com.welmevan.yourmojiapp.server.FetchBannerData;
import com.welmevan.yourmojiapp.server.MultipleBomDeleteResponse;
import com.welmevan.yourmojiapp.server.ReorderEmojiResponse;
import com.welmevan.yourmojiapp.server.ReorderEmojiTask;
import com.welmevan.yourmojiapp.server.SubmitEmojiResponse;
import com.welmevan.yourmojiapp.server.SubmitEmojiTask;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.util.WriteGif;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;
import com.squareup.picasso.Callback;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class for gridview.
 */
public class BomsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BannerDataResponse, MultipleBomDeleteResponse,
        SubmitEmojiResponse, RecyclerView.OnItemTouchListener, ReorderEmojiResponse {
    /**
     * Backing list of items; outside search mode, row position p shows element p - 1 because
     * position 0 is always the header. The constructor stores the caller's list object itself, so
     * callers that edit it directly must notify the adapter afterwards (add() below does not
     * notify).
     */
    public ArrayList<Bomb> mListBombs = new ArrayList<>();
    /**
     * Snapshot of mListBombs taken when a drag session starts; onReorderEmoji copies it back into
     * mListBombs when the server rejects the new order, undoing the local moves.
     */
    public ArrayList<Bomb> mListBombsCache = new ArrayList<>();
    private Activity mContext;
    /**
     * When false, onCreateViewHolder inflates a zero-size, gone placeholder for position 0, and
     * HeaderViewHolder only looks up the banner pager.
     */
    private boolean mShouldDisplayHeader = false;
    private WelmeVanApplicaiton mWelmeVanApplicaiton = null;
    private int mDeviceWidth = 0;

    /**
     * Screen header outside the RecyclerView; its right-side text and icons are found by id and
     * reused as the done, delete and share controls of the selection screens.
     */
    public View headerView;
    /**
     * Guards onBindViewHolder so the header row's setup (banner fetch, fragment embedding, click
     * listeners) runs only on its first bind; later binds of the header do nothing.
     */
    public boolean isHeaderShown = false;
    public ViewPagerBannerAdapter viewPagerAdapter;
    ViewPager viewPagerBanner;
    /**
     * Set when the banner pager gets its adapter and the first fetch starts; the five-minute
     * refresh in onBannerDataResponse resets it before fetching again.
     */
    boolean isBannerShown = false;
    private ArrayList<BannerCategory> mBannerDataList;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SEARCH_HEADER = 2;
    private boolean mIsPopularView;
    private boolean mIsEmotionsView;
    private boolean mIsMyEmojiView;
    /**
     * True for SHARE mode or a recently shareable feed; item taps then toggle a share checkbox
     * instead of opening the item.
     */
    public boolean shareMode = false;
    /**
     * True only while a long-pressed item is being dragged; the touch listener methods ignore
     * events while it is false.
     */
    public boolean isDragging = false;
    /**
     * True for the whole EDIT session, set in the constructor or on the first long press; cells
     * swing and show delete checkboxes, and taps toggle selection.
     */
    public boolean dragMode = false;
    /**
     * Marks that the next ACTION_MOVE of a drag must first record the finger's offset from the
     * overlay's corner, so the overlay moves with the finger instead of jumping its corner to the
     * touch point.
     */
    boolean firstTime = true;
    /**
     * Throttle for refreshViews: cleared when a row shift starts and set again after the item
     * animator's move duration plus 50 ms, so only one shift animates at a time.
     */
    boolean isRefreshViewComplete = true;
    /**
     * Milliseconds between auto-scroll steps while dragging near the top or bottom edge.
     */
    final int manualScrollTimerDelay = 50;
    /**
     * Set while an auto-scroll step is posted, so manualScroll, which is called on every drag
     * touch event, never queues a second one.
     */
    boolean manualScrollPending = false;
    CustomSpinnerView customSpinnerView;
    FeedRequestData feedRequestData;
    /**
     * Moves made during a drag session, each holding the moved bomb's id, the id of the bomb it
     * was dropped onto and a direction flag; getJsonObjectReorder sends them and a successful
     * reorder discards them.
     */
    ArrayList<ReorderData> reorderDatas = null;
    /**
     * Set on every item tap; while it is set, taps on pending items return early. The submit
     * dialog's cancel action, the delete and share paths and a successful reorder reset it.
     */
    public boolean imageViewBomClicked = false;
    private MyEmojiMode myEmojiMode;
    /**
     * Receiver of delete results; onMultipleBomDeleteResponse forwards the outcome to it after
     * updating the list.
     */
    private MultipleBomDeleteResponse multipleBomDeleteResponse;
    private FlurryHelper.SourceView mSourceView;
    private boolean mIsRecentlyUsedView;
    private String browseAllDescriptionText;
    public LinearLayout linearLayoutEditShareEmojisReference;

    /**
     * RecyclerView served by this adapter; the drag, swing and checkbox helpers read its layout
     * manager, height and children directly.
     */
    CustomRecyclerView customRecyclerView;
    /**
     * View drawn over the list during a drag, holding a bitmap copy of the held cell.
     */
    ImageView imageViewOverlayFake;
    BitmapDrawable bitmapDrawableOverlayFake;
    /**
     * Real cell being dragged; it is hidden while the overlay moves and shown again on release.
     */
    View selectedView;
    /**
     * Finger offset from the overlay's top-left corner, subtracted from the touch point on each
     * move so the grab point stays under the finger.
     */
    int imageViewOverlayFakeInitialX, imageViewOverlayFakeInitialY;
    /**
     * Drag bookkeeping in adapter positions: initialHoldingIndex is where the drag started,
     * holdingIndex where the held item currently appears, targetIndex the row under the finger (-1
     * right after a shift) and curTouchY the last touch y used for auto-scrolling.
     */
    int initialHoldingIndex, holdingIndex, targetIndex, curTouchY;
    int initialLongPressX, initialLongPressY;
    /**
     * Pixel sizes computed in the constructor: a 20 dp edge zone, a 2 dp scroll step and 40 dp of
     * finger travel that cancels a pending long press.
     */
    int manualScrollOffset, manualScrollBy, longPressMoveOffset;
    /**
     * Handler and runnable for the long press; imageViewTouch posts the runnable on ACTION_DOWN
     * and removes it on release or large movement.
     */
    Handler onLongPressHandler;
    MyRunnable onLongPressRunnable;
    /**
     * Hidden image view used as a load target when a still image is shared to another app in
     * floating icon mode.
     */
    ImageView imageViewTempForSharing;
    FeaturedCategory featuredCategoryItem;
    /**
     * Switches rows to the search arrangement: position 0 is a categories header, positions 1 to N
     * are category cards, N + 1 is an emojis header and later positions are bombs, where N is
     * CategoriesData.categoryItemsSearchFeatured.size().
     */
    boolean searchContent;
    /**
     * Constructor for gridview adapter.
     *
     * @param context                     Context
     * @param listBombs                   List of bombs to be set in the grid list
     * @param shouldDisplayHeader         <code>true</code> if header banner is to be displayed
     *                                    <code>false</code> if header banner is not to be displayed
     * @param headerView                  Reference of the header view for its banner to be displayed
     * @param multipleBomDeleteResponse   Reference of fragment that will receive the response
     * @param isPopularView               <code>true</code> if  Popular section of home page,
     *                                    <code>false</code> if Nouns section of the home page
     * @param isEmotionsView              <code>true</code> if emotions view
     *                                    <code>false</code> if Nouns section of the home page
     * @param isMyEmojisView              <code>true</code> if My Emoji view
     *                                    <code>false</code> if Browse All section of the home page
     * @param isRecentlyUsedView          <code>true</code> if recently used view
     * @param myEmojiMode                 Enum can be  normal | share|edit|submit
     * @param browseAllDescriptionText    text description for emojis for a category in description
     *                                    screen
     * @param imageViewOverlayFake        overlay for drag of emojis
     * @param customRecyclerView          customRecyclerview RV for editing and ordering emojis and
     *                                    searching category
     * @param sourceView                  Enum which emoji selection state
     * @param imageViewHomeScreen         temporary image view used for sharing
     * @param feedRequestData             feedRequestData for category
     * @param featuredCategoryItem        featuredCategoryItem
     * @param textViewEditScreenRightText edit screen right text header
     * @param customSpinnerView           CustomSpinner View for progress dialog
     */

    public BomsFeedAdapter(Activity context, ArrayList<Bomb> listBombs, boolean shouldDisplayHeader,
                           View headerView, MultipleBomDeleteResponse multipleBomDeleteResponse,
                           boolean isPopularView, boolean isEmotionsView, boolean isMyEmojisView,
                           boolean isRecentlyUsedView, MyEmojiMode myEmojiMode,
                           String  browseAllDescriptionText, ImageView imageViewOverlayFake,
                           CustomRecyclerView customRecyclerView, FlurryHelper.SourceView sourceView, ImageView imageViewHomeScreen,
                           FeedRequestData feedRequestData, FeaturedCategory featuredCategoryItem,
                           TextView textViewEditScreenRightText, CustomSpinnerView customSpinnerView) {

        this.mSourceView = sourceView;
        mContext = context;

        mListBombs = listBombs;
        // The application object holds the shared selection list, the overlay list and the mode
        // flags that the rest of the adapter reads and writes.
        mWelmeVanApplicaiton = (WelmeVanApplicaiton) mContext.getApplication();
        mShouldDisplayHeader = shouldDisplayHeader;
        this.mIsPopularView = isPopularView;
        this.mIsEmotionsView = isEmotionsView;
        this.mIsMyEmojiView = isMyEmojisView;
        this.mIsRecentlyUsedView = isRecentlyUsedView;
        this.myEmojiMode = myEmojiMode;
        this.customSpinnerView = customSpinnerView;
        this.feedRequestData = feedRequestData;
        // Stable ids are off, and getItemId below keeps the default, so no per-item id is reported
        // to the RecyclerView.
        setHasStableIds(false);
        // Screen width in pixels, read once; setViewSize divides it by three for each cell.
        mDeviceWidth = Utility.getScreenWidthInPixels(context);
        this.headerView = headerView;
        this.multipleBomDeleteResponse = multipleBomDeleteResponse;
        this.browseAllDescriptionText = browseAllDescriptionText;
        this.customRecyclerView = customRecyclerView;
        this.imageViewOverlayFake = imageViewOverlayFake;
        this.featuredCategoryItem = featuredCategoryItem;
        // The selection list lives on the application object and outlives screens, so each new
        // adapter starts with an empty selection.
        mWelmeVanApplicaiton.bombsForShareEmojis.clear();
        this.searchContent = false;
        // For a recently shareable list shown as the recently used section, the caller supplies
        // the edit screen's right text view; otherwise it is found inside headerView, which must
        // then contain textViewRight.
        if (feedRequestData.isRecentlyShareable() && isRecentlyUsedView) {
            this.textViewRight = textViewEditScreenRightText;

        } else {
            this.textViewRight = (TextView) headerView.findViewById(R.id.textViewRight);
        }

        // Drag and selection support is wired only for EDIT in the my-emoji view, or for SHARE in
        // any view: dp sizes are converted, the long-press handler is created and the adapter
        // starts receiving the RecyclerView's touch events.
        if ((isMyEmojisView && myEmojiMode == MyEmojiMode.EDIT) || myEmojiMode == MyEmojiMode.SHARE) {
            // 300 ms move animation; refreshViews waits this long plus 50 ms before allowing
            // another shift.
            customRecyclerView.getItemAnimator().setMoveDuration(300L);
            manualScrollOffset = Utility.dpToPx(mContext, 20);
            manualScrollBy = Utility.dpToPx(mContext, 2);
            longPressMoveOffset = Utility.dpToPx(mContext, 40);
            onLongPressHandler = new Handler();
            onLongPressRunnable = new MyRunnable();
            customRecyclerView.addOnItemTouchListener(this);
            BomsFeedFragment.ShareOrDragMode = true;
            // This runs before dragMode and shareMode are set further down, so
            // setParentRefreshEnabled still sees both false and disables the enclosing
            // SwipeRefreshLayout; once either flag is on, that method leaves the layout unchanged.
            setParentRefreshEnabled(customRecyclerView, false);

        }

        this.imageViewTempForSharing = imageViewHomeScreen;

        if (myEmojiMode == MyEmojiMode.EDIT) {
            dragMode = true;

            if (reorderDatas == null) {
                reorderDatas = new ArrayList<>();
            }
            // Unchecks any visible delete checkboxes; dragMode is already true here, so
            // changeCheckBox targets the delete checkboxes.
            changeCheckBox();

            // deleteBoms is initialised at its declaration, and field initialisers run before the
            // constructor body, so this empties a fresh list.
            if (deleteBoms != null) {
                deleteBoms.clear();
            }
            // EDIT starts with the right header text showing the done label; the delete checkbox
            // listener later switches it between done and delete as the selection changes.
            textViewRight.setVisibility(View.VISIBLE);
            textViewRight.setText(context.getResources().getString(R.string.done_text));

        }

        // Share behaviour is turned on for SHARE mode and also for any recently shareable feed,
        // whatever myEmojiMode is.
        if (myEmojiMode == MyEmojiMode.SHARE || feedRequestData.isRecentlyShareable()) {
            shareMode = true;


        }
        if (searchContent) {
            customRecyclerView.setLayoutManager(new LayoutManager(mContext));
        }
    }

    /**
     * Number of bombs only, without the header or the search rows that getItemCount adds.
     */
    public int getArrayListCount() {

        return mListBombs.size();
    }

    /**
     * Picks a layout per view type: item rows use the bomb cell layout, the header row chooses
     * from the constructor flags, and search section headers use the sticky header layout. Any
     * other type throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.sub_layout_boms_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        } else if (viewType == TYPE_HEADER) {
            View view;
            // Header choice, in order: search category card, popular banner placeholder, my-emoji
            // header, featured or description header, and otherwise a collapsed placeholder.
            if (mShouldDisplayHeader) {
                if (searchContent) {
                    view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.browse_all_item, parent, false);
                } else {
                    if (mIsPopularView) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.view_header_boms_feed_place_holder,
                                        parent, false);
                    } else {
                        //show header for myemoji section
                        if (mIsMyEmojiView) {

                            // Inflate the header view
                            view =
                                    LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.myemoji_header_layout,
                                                    parent, false);

                        } else {// show header for browse all option for description text

                            // The description header is used for featured or search-featured
                            // feeds, or whenever a non-empty description text was passed in.
                            if (feedRequestData.isFromFeatured()
                                    || feedRequestData.isFromSearchFeatured() || (browseAllDescriptionText != null && !browseAllDescriptionText.isEmpty())) {
                                view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.description_text_header,
                                                parent, false);
                            } else {

                                view = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.view_header_boms_feed_place_holder,
                                                parent, false);
                                // Zero width and height plus GONE keep position 0 present in the
                                // adapter, so item positions stay offset by one, while the row
                                // takes no space.
                                view.getLayoutParams().height = 0;
                                view.getLayoutParams().width = 0;
                                view.setVisibility(View.GONE);

                            }
                        }

                    }
                }

            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_header_boms_feed_place_holder,
                                parent, false);
                view.getLayoutParams().height = 0;
                view.getLayoutParams().width = 0;
                view.setVisibility(View.GONE);
            }
            // In search mode, TYPE_HEADER rows are category cards and get a FeaturedViewHolder
            // instead of a HeaderViewHolder.
            if (searchContent) {

                FeaturedViewHolder holder = new FeaturedViewHolder(view);
                return holder;
            } else {

                HeaderViewHolder holder = new HeaderViewHolder(view);
                return holder;
            }
        } else if (viewType == TYPE_SEARCH_HEADER) {
            View searchStickyHeaderItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_sticky_header_item, parent, false);
            return new SearchHeaderHolder(searchStickyHeaderItem);
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * Binds by holder class: bomb cells get touch, checkbox, image loading and click behaviour;
     * the header gets its one-time setup; category cards and sticky section headers are filled
     * only in search mode. Many listeners capture the bound position and item, so they act on the
     * row as it was at its last bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ItemViewHolder) {

            // getItem maps past the header (and past the category section in search mode) and
            // returns null when the mapped index is beyond the end of the list.
            final Bomb item = getItem(position);

            ItemViewHolder holder1 = (ItemViewHolder) holder;
            // Cell size is recomputed on every bind because emotions and recently used lists take
            // their height from the RecyclerView, which is only known once it has been laid out.
            holder1.setViewSize();


            // Selection behaviour applies only to recently shareable feeds and to the my-emoji
            // view outside SUBMIT mode.
            if (feedRequestData.isRecentlyShareable() || (mIsMyEmojiView && ((myEmojiMode != MyEmojiMode.SUBMIT)))) {

                if (myEmojiMode == MyEmojiMode.Normal) {

                    // Pending items in normal mode get no touch handling and are tagged so that
                    // startSwingAnimation leaves them still.
                    if (item.isPendingBomb()) {
                        holder1.imageViewBom.setOnTouchListener(null);
                        holder1.imageViewBomHigh.setOnTouchListener(null);
                        holder1.container.setTag(R.string.tag_pending_bomb, true);
                    }
                }
                // In selection modes every touch on either image view goes through imageViewTouch;
                // returning false lets the click listeners below still fire. The pending tag is
                // reset to false because holders are reused for other items.
                if (feedRequestData.isRecentlyShareable() || myEmojiMode == MyEmojiMode.EDIT || myEmojiMode == MyEmojiMode.SHARE) {

                    holder1.container.setTag(R.string.tag_pending_bomb, false);
                    holder1.imageViewBom.setOnTouchListener((view, event) -> {
                        imageViewTouch(event, holder1.imageViewBom, item);

                        return false;
                    });
                    holder1.imageViewBomHigh.setOnTouchListener((view, event) -> {
                        imageViewTouch(event, holder1.imageViewBom, item);

                        return false;
                    });
                    // The held row stays hidden during a drag, so only the overlay copy is visible
                    // at its place.
                    if (isDragging && position == holdingIndex) {
                        holder1.container.setVisibility(View.GONE);
                    } else {
                        holder1.container.setVisibility(View.VISIBLE);
                    }
                    // The delete checkbox keeps the item's checked flag and the shared selection
                    // list in step without duplicates, then shows the delete label on the right
                    // header text while anything is selected and the done label when nothing is;
                    // the label later decides what a tap on it does.
                    holder1.checkBoxDeleteBom.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        if (isChecked) {
                            item.setChecked(true);
                            if (!mWelmeVanApplicaiton.bombsForShareEmojis.contains(item)) {
                                mWelmeVanApplicaiton.bombsForShareEmojis.add(item);
                            }

                        } else {
                            item.setChecked(false);
                            if (mWelmeVanApplicaiton.bombsForShareEmojis.contains(item)) {
                                mWelmeVanApplicaiton.bombsForShareEmojis.remove(item);
                            }
                        }

                        textViewRight.setText("");
                        textViewRight.setVisibility(View.VISIBLE);

                        if (mWelmeVanApplicaiton.bombsForShareEmojis.size() > 0) {

                            textViewRight.setText(R.string.header_right_delete_text);

                        } else {
                            textViewRight.setText(mContext.getResources().getString(R.string.done_text));
                        }

                    });

                    // The share checkbox does the same bookkeeping with the share label and caps
                    // the selection at six: on a seventh pick the item is removed again, its
                    // checkbox is unchecked (which re-enters this listener with isChecked false
                    // and finds nothing to remove) and a toast is shown.
                    holder1.checkBoxShareBom.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                        if (isChecked) {
                            item.setChecked(true);
                            if (!mWelmeVanApplicaiton.bombsForShareEmojis.contains(item)) {
                                mWelmeVanApplicaiton.bombsForShareEmojis.add(item);
                            }

                        } else {
                            item.setChecked(false);
                            if (mWelmeVanApplicaiton.bombsForShareEmojis.contains(item)) {
                                mWelmeVanApplicaiton.bombsForShareEmojis.remove(item);
                            }
                        }

                        textViewRight.setText("");
                        textViewRight.setVisibility(View.VISIBLE);
                        if (mWelmeVanApplicaiton.bombsForShareEmojis.size() > 0) {

                            textViewRight.setText(R.string.header_right_share_text);

                            if (mWelmeVanApplicaiton.bombsForShareEmojis.size() > 6) {
                                item.setChecked(false);
                                mWelmeVanApplicaiton.bombsForShareEmojis.remove(item);
                                holder1.checkBoxShareBom.setChecked(false);
                                Utility.displayToast(mContext, mContext.getResources().getString(R.string.share_emoji_max_message));

                            } else {
                                // The analytics event fires only for picks that stayed within the
                                // cap.
                                if (isChecked) {

                                    YourMojiFlurryAllEvents.FlurryEventEmojiPackSharedEmojiPicked eventEmojiPackSharedEmojiPicked = new YourMojiFlurryAllEvents.FlurryEventEmojiPackSharedEmojiPicked();
                                    eventEmojiPackSharedEmojiPicked.fire();


                                }


                            }

                        }

                    });

                    // Controls per mode: EDIT swings the cell and shows the delete checkbox, SHARE
                    // shows the share checkbox without swinging, and every other case, pending
                    // items included, stops the swing and clears the item's checked flag.
                    if (dragMode && !item.isPendingBomb()) {
                        startSwingAnimation(holder1.container);
                        holder1.checkBoxDeleteBom.setVisibility(View.VISIBLE);
                        holder1.checkBoxDeleteBom.setChecked(item.isChecked());
                        holder1.checkBoxShareBom.setVisibility(View.GONE);

                    } else if (shareMode && !item.isPendingBomb()) {

                        holder1.checkBoxShareBom.setVisibility(View.VISIBLE);
                        holder1.checkBoxShareBom.setChecked(item.isChecked());
                        holder1.checkBoxDeleteBom.setVisibility(View.GONE);

                    } else {

                        stopSwingAnimation(holder1.container);
                        item.setChecked(false);
                        holder1.checkBoxDeleteBom.setVisibility(View.GONE);
                        holder1.checkBoxDeleteBom.setChecked(item.isChecked());
                        holder1.checkBoxShareBom.setVisibility(View.GONE);
                        holder1.checkBoxShareBom.setChecked(item.isChecked());

                    }

                }

            }

            if (item != null) {
                String tburl = item.getTburl();

                // GIFs skip the thumbnail: tburl is nulled so loading uses the full URL unless a
                // cached file exists. Scale type follows the long side over the short side;
                // 400x200 gives 2.0, above 1.8, so the GIF is centre-cropped, while 300x200 gives
                // 1.5 and is stretched with FIT_XY. Unknown or zero sizes keep ratio 1.
                if (Utility.isGifImage(item.getBombUrl())) {

                    float ratio = 1;
                    if (item.getHeight() > 0 && item.getWidth() > 0) {
                        int widthRatio, heightRatio;
                        if (item.getWidth() > item.getHeight()) {
                            widthRatio = item.getWidth();
                            heightRatio = item.getHeight();
                        } else {
                            widthRatio = item.getHeight();
                            heightRatio = item.getWidth();
                        }
                        ratio = (float) widthRatio / heightRatio;

                    }
                    boolean isAboveRatio = ratio > 1.8f;
                    holder1.imageViewBom.setScaleType(isAboveRatio ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                    holder1.imageViewBomHigh.setScaleType(isAboveRatio ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                    tburl = null;


                } else {
                    holder1.imageViewBom.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder1.imageViewBomHigh.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Pulsing placeholder: scale 1, 1.1, 1, 0.9, 1 over 1500 ms, repeated until a load
                // callback cancels it.
                holder1.imageViewAnimateIcon.setVisibility(View.VISIBLE);
                Interpolator linearInterpolator = new LinearInterpolator();
                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(holder1.imageViewAnimateIcon,
                        "scaleX",
                        1.f, 1.1f, 1.f, 0.9f, 1.f);
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(holder1.imageViewAnimateIcon,
                        "scaleY",
                        1.f, 1.1f, 1.f, 0.9f, 1.f);
                scaleXAnimation.setInterpolator(linearInterpolator);
                scaleXAnimation.setDuration(1500);
                scaleXAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimation.start();
                scaleYAnimation.setInterpolator(linearInterpolator);
                scaleYAnimation.setDuration(1500);
                scaleYAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimation.start();
                // Pending items show no image; clearing both Glide targets also stops a reused
                // holder from receiving a load started for its previous item.
                if (item.isPendingBomb()) {
                    holder1.imageViewBom.setVisibility(View.GONE);
                    holder1.imageViewBomHigh.setVisibility(View.GONE);
                    Glide.clear(holder1.imageViewBom);
                    Glide.clear(holder1.imageViewBomHigh);
                }
                if (!item.isPendingBomb()) {
                    holder1.imageViewBom.setVisibility(View.VISIBLE);
                    holder1.imageViewBomHigh.setVisibility(View.VISIBLE);
                    // The high-resolution view is cleared on each bind so a reused cell does not
                    // keep the previous item's full image next to the new thumbnail.
                    Glide.clear(holder1.imageViewBomHigh);

                    // Source priority: a locally cached emoji file, then the full URL when there
                    // is no thumbnail (always the case for GIFs), else the thumbnail followed by
                    // the full image.
                    File existingFile = Utility.getCacheEmojiFile(mWelmeVanApplicaiton, item.getName());

                    if (existingFile != null && existingFile.exists()) {

                        Glide.with(mContext).load(existingFile)
                                .override(Utility.dpToPx(mContext, 200), Utility.dpToPx(mContext, 200))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .animate(R.anim.no_anim_zero_duration)
                                .into(new GlideDrawableImageViewTarget(holder1.imageViewBom) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);

                                        // The placeholder stops only once a drawable is actually
                                        // set; the fade-in is skipped in drag mode.
                                        if (holder1.imageViewBom.getDrawable() != null) {

                                            scaleXAnimation.cancel();
                                            scaleYAnimation.cancel();
                                            holder1.imageViewAnimateIcon.setVisibility(View.GONE);

                                            if (!dragMode) {
                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder1.imageViewBom, "alpha", 0f, 1f);
                                                objectAnimator.setInterpolator(linearInterpolator);
                                                objectAnimator.setDuration(300);
                                                objectAnimator.start();

                                            }
                                        }

                                        holder1.progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        scaleXAnimation.cancel();
                                        scaleYAnimation.cancel();
                                        holder1.imageViewAnimateIcon.setVisibility(View.GONE);
                                        holder1.progressBar.setVisibility(View.GONE);

                                    }
                                });
                    } else if (tburl == null) {

                        Glide.with(mContext).load(item.getBombUrl())
                                .override(Utility.dpToPx(mContext, 200), Utility.dpToPx(mContext, 200))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .animate(R.anim.no_anim_zero_duration)
                                .into(new GlideDrawableImageViewTarget(holder1.imageViewBom) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);

                                        if (holder1.imageViewBom.getDrawable() != null) {

                                            scaleXAnimation.cancel();
                                            scaleYAnimation.cancel();
                                            holder1.imageViewAnimateIcon.setVisibility(View.GONE);

                                            if (!dragMode) {
                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder1.imageViewBom, "alpha", 0f, 1f);
                                                objectAnimator.setInterpolator(linearInterpolator);
                                                objectAnimator.setDuration(300);
                                                objectAnimator.start();

                                            }
                                        }

                                        holder1.progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        scaleXAnimation.cancel();
                                        scaleYAnimation.cancel();
                                        holder1.imageViewAnimateIcon.setVisibility(View.GONE);
                                        holder1.progressBar.setVisibility(View.GONE);

                                    }
                                });
                    } else {

                        // Two-stage load: the thumbnail fills imageViewBom, and only after it
                        // succeeds is the full image requested into imageViewBomHigh; when the
                        // full image arrives the thumbnail view is made invisible. If the full
                        // image fails, the thumbnail stays visible.
                        Glide.with(mContext).load(tburl)
                                .override(Utility.dpToPx(mContext, 200), Utility.dpToPx(mContext, 200))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .animate(R.anim.no_anim_zero_duration)
                                .into(new GlideDrawableImageViewTarget(holder1.imageViewBom) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        super.onResourceReady(resource, animation);

                                        scaleXAnimation.cancel();
                                        scaleYAnimation.cancel();
                                        holder1.imageViewAnimateIcon.setVisibility(View.GONE);
                                        if (holder1.imageViewBom.getDrawable() != null) {

                                            if (!dragMode) {

                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder1.imageViewBom, "alpha", 0f, 1f);
                                                objectAnimator.setInterpolator(linearInterpolator);
                                                objectAnimator.setDuration(300);
                                                objectAnimator.start();

                                            }


                                            Glide.with((Activity) mContext).load(item.getBombUrl())
                                                    .override(Utility.dpToPx(mContext, 200), Utility.dpToPx(mContext, 200))
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .animate(R.anim.no_anim_zero_duration)
                                                    .into(new GlideDrawableImageViewTarget(holder1.imageViewBomHigh) {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable resource1, GlideAnimation<? super GlideDrawable> animation1) {
                                                            super.onResourceReady(resource1, animation1);

                                                            holder1.imageViewBom.setVisibility(View.INVISIBLE);

                                                        }

                                                        @Override
                                                        public void onLoadFailed(Exception e1, Drawable errorDrawable1) {
                                                            super.onLoadFailed(e1, errorDrawable1);

                                                        }
                                                    });

                                        }

                                        holder1.progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        scaleXAnimation.cancel();
                                        scaleYAnimation.cancel();
                                        holder1.imageViewAnimateIcon.setVisibility(View.GONE);
                                        holder1.progressBar.setVisibility(View.GONE);

                                    }
                                });
                    }


                }

                // Taps on the high-resolution view are forwarded to imageViewBom's click listener
                // so both layers behave the same; pending items ignore them.
                holder1.imageViewBomHigh.setOnClickListener(view -> {

                    if (!item.isPendingBomb()) {
                        holder1.imageViewBom.callOnClick();
                    } else {
                        return;
                    }

                });
                // Click handling in priority order: toggle selection in drag or share mode;
                // otherwise share to another app in floating icon mode, confirm submission in
                // SUBMIT mode, open the overlay viewer, or add the item to the editor in editor
                // mode.
                holder1.imageViewBom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A pending item is ignored once a tap has set the flag; the first tap on
                        // it still passes through.
                        if (imageViewBomClicked && item.isPendingBomb()) {

                            return;
                        }

                        imageViewBomClicked = true;
                        if (getItem(position) != null) {
                            if (dragMode || shareMode) {
                                // Setting the checkbox fires its change listener, which updates
                                // the shared selection list and the header label.
                                item.setChecked(!item.isChecked());

                                if (dragMode) {
                                    holder1.checkBoxDeleteBom.setChecked(item.isChecked());

                                }
                                if (shareMode) {
                                    holder1.checkBoxShareBom.setChecked(item.isChecked());


                                }


                            } else {
                                // Outside selection modes a tap also clears any leftover swing and
                                // checkbox state on the cell.
                                stopSwingAnimation(holder1.container);
                                item.setChecked(false);
                                holder1.checkBoxDeleteBom.setVisibility(View.GONE);
                                holder1.checkBoxDeleteBom.setChecked(item.isChecked());
                                holder1.checkBoxShareBom.setVisibility(View.GONE);
                                holder1.checkBoxShareBom.setChecked(item.isChecked());

                                if (mWelmeVanApplicaiton.isFloatingIconMode) {
                                    // Target package name read from the application bundle; the
                                    // callbacks below capture it.
                                    String targetApp = mWelmeVanApplicaiton.bundle.getString("NAME_PACKAGE");

                                    //check if we have a scapy of image in the imageview

                                    if (holder1.imageViewBom != null && holder1.imageViewBom.getDrawable() != null) {
                                        // For the fallback on a failed load, the high-resolution
                                        // view is preferred when it has a drawable, otherwise the
                                        // thumbnail view.
                                        ImageView ratioImageView;
                                        if (holder1.imageViewBomHigh.getDrawable() != null) {
                                            ratioImageView = holder1.imageViewBomHigh;
                                        } else {
                                            ratioImageView = holder1.imageViewBom;
                                        }

                                        // GIFs are fetched as raw bytes, decoded with GifDecoder
                                        // and written to a file by WriteGif in the background; the
                                        // spinner stays up until the file is handled or the
                                        // download fails.
                                        if (Utility.isGifImage(item.getBombUrl())) {
                                            customSpinnerView.show();
                                            Glide.with((Activity) mContext).load(item.getBombUrl()).asGif().
                                                    toBytes().into(new ImageViewTarget<byte[]>(imageViewTempForSharing) {

                                                // Left empty, so the bytes are never set on the
                                                // temporary image view; only onResourceReady uses
                                                // them.
                                                @Override
                                                protected void setResource(byte[] resource) {

                                                }


                                                @Override
                                                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                                    super.onResourceReady(resource, glideAnimation);

                                                    // The bitmap provider hands out no reusable bitmaps
                                                    // (obtain returns null) and ignores releases.
                                                    GifDecoder gifDecoder = new GifDecoder(new GifDecoder.BitmapProvider() {
                                                        @Override
                                                        public Bitmap obtain(int width, int height, Bitmap.Config config) {
                                                            return null;
                                                        }

                                                        @Override
                                                        public void release(Bitmap bitmap) {

                                                        }
                                                    });
                                                    gifDecoder.read(resource);
                                                    // shareVideo is true only for four specific package
                                                    // names, and a null target keeps it false. The
                                                    // separate final copy exists because the anonymous
                                                    // WriteGif subclass's onPostExecute captures it, and
                                                    // shareVideo itself is reassigned.
                                                    boolean shareVideo = false;
                                                    if (targetApp != null) {

                                                        shareVideo = (targetApp.equalsIgnoreCase("com.twitter.android")
                                                                || targetApp.equalsIgnoreCase("com.viber.voip")
                                                                || targetApp.equalsIgnoreCase("com.whatsapp")
                                                                || targetApp.equalsIgnoreCase("com.tencent.mm"));
                                                    }
                                                    boolean finalShareVideo = shareVideo;
                                                    new WriteGif(mContext, gifDecoder, resource, imageViewTempForSharing, shareVideo, false) {
                                                        @Override
                                                        protected void onPostExecute(File file) {
                                                            super.onPostExecute(file);
                                                            customSpinnerView.dismiss();
                                                            if (file != null) {
                                                                // The written file is exposed through the app's
                                                                // FileProvider authority, and the content URI is
                                                                // handed to the target app with the bomb id and
                                                                // source view; a null file shares nothing.
                                                                Uri uri = FileProvider.getUriForFile(WelmeVanApplicaiton.appContext,
                                                                        "com.welmevan.yourmojiapp.provider", file);
                                                                AttachmentUtil.openTargetApp(uri, mWelmeVanApplicaiton, mContext, targetApp, item.getBombId(), mSourceView, finalShareVideo);
                                                            }


                                                        }
                                                    }.execute();

                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    customSpinnerView.dismiss();

                                                }


                                            });
                                        } else {

                                            // Still images are loaded into the hidden temporary
                                            // view and attached from there; if that load fails,
                                            // the visible cell image is attached instead.
                                            Glide.with((Activity) mContext).load(item.getBombUrl())
                                                    .into(new GlideDrawableImageViewTarget(imageViewTempForSharing) {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                            super.onResourceReady(resource, animation);
                                                            imageViewTempForSharing.setVisibility(View.GONE);
                                                            AttachmentUtil.attachPictureFromImageView(mWelmeVanApplicaiton, mContext, imageViewTempForSharing, targetApp, item.getBombId(), mSourceView, false);


                                                        }

                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                            super.onLoadFailed(e, errorDrawable);
                                                            imageViewTempForSharing.setVisibility(View.GONE);
                                                            AttachmentUtil.attachPictureFromImageView(mWelmeVanApplicaiton, mContext, ratioImageView, targetApp, item.getBombId(), mSourceView, false);

                                                        }
                                                    });

                                        }
                                    }
                                } else {
                                    // Submit confirmation: confirming builds a request holding
                                    // only this bomb id, the stored user key and the country code,
                                    // shows the spinner and starts SubmitEmojiTask, whose result
                                    // arrives in onSubmitEmoji; cancelling clears
                                    // imageViewBomClicked so the cell can be tapped again.
                                    if (myEmojiMode == MyEmojiMode.SUBMIT) { // submit emoji

                                        Utility.submitEmojiDialog(mContext, mContext.getResources().getString(R.string.submit_emoji_dialog) + "?",
                                                "", false, () -> {
                                                    String userKey = Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key));
                                                    String countryCode = Utility.getCountryCode(mContext);
                                                    ArrayList<String> bombIds = new ArrayList<>();
                                                    bombIds.add(item.getBombId());
                                                    JSONObject jsonObject = getJsonObject(userKey, bombIds, countryCode);
                                                    if (jsonObject != null) {
                                                        customSpinnerView.show();
                                                        new SubmitEmojiTask(BomsFeedAdapter.this, jsonObject).execute("https://api.emojiservice.example/ws/source/submitEmoji");


                                                    }

                                                }, () -> imageViewBomClicked = false).show();
                                    } else {
                                        if (!mWelmeVanApplicaiton.isEditorMode) {
                                            try {
                                                Intent intent = new Intent(mContext,
                                                        OverlayActivity.class);
                                                intent.putExtra("BOM_DETAILS", true);


                                                intent.putExtra("sourceView", mSourceView);
                                                // The overlay index comes from the adapter position.
                                                // In search mode it is (position + 1) - N - 2, so
                                                // with 4 categories position 7 gives 2; in the
                                                // my-emoji view the pending count is subtracted, so
                                                // position 5 with 2 pending gives 3; otherwise the
                                                // raw position is passed.
                                                int addCount = PendingFotoboms.getInstance().pendingBomCount;
                                                if (searchContent) {

                                                    intent.putExtra("bombIndex", (position + 1) - CategoriesData.categoryItemsSearchFeatured.size() - 2);
                                                } else {

                                                    intent.putExtra("bombIndex", (mIsMyEmojiView) ? position - addCount : position);
                                                }


                                                YourMojiFlurryAllEvents.FlurryEventBomItViewedBom flurryEventBomItViewedBom =
                                                        new YourMojiFlurryAllEvents.FlurryEventBomItViewedBom();
                                                flurryEventBomItViewedBom.category = feedRequestData.getCategoryID();
                                                flurryEventBomItViewedBom.sourceView = mSourceView;
                                                flurryEventBomItViewedBom.fire();

                                                // A screenshot of the current screen is captured
                                                // before the overlay opens; the emotions screen
                                                // captures its own root view.
                                                if (mIsEmotionsView) {
                                                    Utility.captureActivityImage(mWelmeVanApplicaiton, mContext, mContext.findViewById(R.id.relativeLayoutEmotionsScreen));
                                                } else {
                                                    Utility.captureActivityImage(mWelmeVanApplicaiton, mContext, mContext.findViewById(R.id.main_frag_wrapper_container));
                                                }
                                                // bombsForOverlay is rebuilt from mListBombs in list
                                                // order, leaving out pending items.
                                                if (mWelmeVanApplicaiton.bombsForOverlay == null) {
                                                    mWelmeVanApplicaiton.bombsForOverlay = new ArrayList<>();
                                                }
                                                mWelmeVanApplicaiton.bombsForOverlay.clear();
                                                for (int i = 0; i < mListBombs.size(); i++) {
                                                    if (!mListBombs.get(i).isPendingBomb()) {
                                                        mWelmeVanApplicaiton.bombsForOverlay.add(mListBombs.get(i));
                                                    }

                                                }
                                                mContext.startActivity(intent);
                                                mContext.overridePendingTransition(0, 0);
                                            } catch (RuntimeException re) {
                                                re.printStackTrace();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // in editor mode the tapped emoji is added to the editor
                                            Bomb item = getItem(position);
                                            // Pending items are not added to the editor.
                                            if (!item.isPendingBomb()) {
                                                doBomIt(item);
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                });

                // In search mode each bomb cell records the emojis header position (N + 1) as the
                // start of its section for the sectioned layout manager.
                if (searchContent) {

                    View view = holder.itemView;
                    GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());
                    lp.setFirstPosition(CategoriesData.categoryItemsSearchFeatured.size() + 1);
                    view.setLayoutParams(lp);
                }


            }


        } else if (holder instanceof HeaderViewHolder) {
            // One-time header setup; isHeaderShown is only set, never cleared, within this class,
            // so later binds of position 0 keep the header as first configured.
            if (!isHeaderShown) {
                isHeaderShown = true;

                if (mShouldDisplayHeader) {
                    if (mIsPopularView) {
                        HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                        // The banner pager gets an adapter over an empty list;
                        // onBannerDataResponse fills it when FetchBannerData returns.
                        if (!isBannerShown) {
                            isBannerShown = true;
                            viewPagerBanner = holder1.autoScrollViewPager;
                            mBannerDataList = new ArrayList();
                            viewPagerAdapter = new ViewPagerBannerAdapter(mContext, mBannerDataList, viewPagerBanner, mSourceView);
                            viewPagerBanner.setAdapter(viewPagerAdapter);
                            new FetchBannerData(mContext, this).execute("https://api.emojiservice.example/ws/banner/getList");
                        }
                    } else if (mIsMyEmojiView) {
                        HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                        // Outside EDIT, the my-emoji header embeds a recently used feed fragment
                        // into frameLayoutRecentlyUsed. SHARE marks that feed shareable and gives
                        // it textViewRight so its selections drive the same label; SUBMIT passes
                        // SUBMIT mode and every other mode passes NONE.
                        if (myEmojiMode != MyEmojiMode.EDIT) {


                            FeedRequestData myemojiFeedRequestData = new FeedRequestData(null, "recentlyusedbom", null, true, false, null, null, true, null, false);
                            if (myEmojiMode == MyEmojiMode.SHARE) {
                                myemojiFeedRequestData.setIsRecentlyShareable(true);
                            }
                            BomsFotobomsFeedFragment fragment = null;
                            if (myEmojiMode == MyEmojiMode.SUBMIT) {
                                fragment = BomsFotobomsFeedFragment.newInstance(myemojiFeedRequestData, false, false, false, false, false, true, MyEmojiMode.SUBMIT, mSourceView, null, false, null);

                            } else {
                                fragment = BomsFotobomsFeedFragment.newInstance(myemojiFeedRequestData, false, false, false, false, false, true, MyEmojiMode.NONE, mSourceView, null, false, null);

                            }
                            if (myEmojiMode == MyEmojiMode.SHARE) {
                                fragment.setTextViewHeaderRecently(textViewRight);
                            }
                            // commitAllowingStateLoss lets the transaction commit even after the
                            // activity has saved its state, in which case the change is not
                            // restored with that state.
                            FragmentTransaction fragmentTransaction = ((BasePermissionActivity) mContext).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frameLayoutRecentlyUsed, fragment);
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                        // Normal mode: the edit and share tiles open MyEmojiScreenActivity in EDIT
                        // or SHARE mode, but not while the editor is active.
                        if (myEmojiMode == MyEmojiMode.Normal) {


                            holder1.relativeLayoutEditEmojis.setOnClickListener(v -> {

                                if (!mWelmeVanApplicaiton.isEditorMode) {
                                    Intent submitemoji_intent = new Intent(mContext, MyEmojiScreenActivity.class);
                                    submitemoji_intent.putExtra("sumbitemojimode", MyEmojiMode.EDIT);
                                    mContext.startActivity(submitemoji_intent);
                                    mContext.overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
                                }
                            });

                            holder1.relativeLayoutShareEmojis.setOnClickListener(v -> {

                                if (!mWelmeVanApplicaiton.isEditorMode) {
                                    Intent submitemoji_intent = new Intent(mContext, MyEmojiScreenActivity.class);
                                    submitemoji_intent.putExtra("sumbitemojimode", MyEmojiMode.SHARE);
                                    mContext.startActivity(submitemoji_intent);
                                    mContext.overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
                                }
                            });
                        } else if (myEmojiMode == MyEmojiMode.SHARE || myEmojiMode == MyEmojiMode.EDIT) {
                            // Selection screens: the left icon cancels by unchecking every item,
                            // emptying the shared selection and closing the activity.
                            ImageView imageViewRight = (ImageView) headerView.findViewById(R.id.imageViewRight);
                            ImageView imageViewRightRight = (ImageView) headerView.findViewById(R.id.imageViewLeft2Right);
                            ImageView imageViewLeft = (ImageView) headerView.findViewById(R.id.imageViewLeft);

                            imageViewLeft.setOnClickListener(view -> {
                                if (mListBombs != null) {
                                    for (int i = 0; i < mListBombs.size(); i++) {
                                        mListBombs.get(i).setChecked(false);
                                    }
                                }
                                mWelmeVanApplicaiton.bombsForShareEmojis.clear();
                                mContext.finish();
                                mContext.overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);


                            });

                            // The right text view's label acts as a state: done saves a pending
                            // reorder or closes, delete removes the selection, share opens the
                            // share screen.
                            if ((feedRequestData.isRecentlyShareable() || dragMode || shareMode) && !mWelmeVanApplicaiton.isEditorMode) {
                                // Only EDIT keeps the label visible at first (it already shows
                                // done); other modes hide it until a checkbox is ticked.
                                if (myEmojiMode != MyEmojiMode.EDIT) {
                                    textViewRight.setVisibility(View.GONE);
                                    textViewRight.setText("");
                                }
                                imageViewRight.setVisibility(View.VISIBLE);
                                imageViewRightRight.setVisibility(View.VISIBLE);

                                textViewRight.setOnClickListener(view -> {

                                    String text = textViewRight.getText().toString();

                                    imageViewRight.setVisibility(View.VISIBLE);
                                    imageViewRightRight.setVisibility(View.VISIBLE);
                                    if (text.equals(mContext.getResources().getString(R.string.done_text))) {

                                        // With moves recorded, the reorder request is sent and
                                        // onReorderEmoji decides whether to close; with none, the
                                        // screen closes at once.
                                        if (reorderDatas != null && reorderDatas.size() > 0) {
                                            customSpinnerView.show();
                                            String userKey = Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key));

                                            JSONObject jsonObjectReorder = getJsonObjectReorder(userKey);
                                            if (jsonObjectReorder != null) {

                                                new ReorderEmojiTask(this, jsonObjectReorder).execute("https://api.emojiservice.example/ws/source/changeOrder");
                                            }


                                        } else {
                                            mContext.finish();
                                            mContext.overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);

                                        }
                                    } else if (text.equals(mContext.getResources().getString(R.string.header_right_delete_text))) {


                                        // The label is set back to done and the spinner shown
                                        // before either request starts.
                                        textViewRight.setText(mContext.getResources().getString(R.string.done_text));


                                        customSpinnerView.show();
                                        // Pending moves are saved first: the selection stays in
                                        // the shared list and onReorderEmoji turns it into a
                                        // delete request after a successful reorder. Without
                                        // moves, the selected ids go into deleteBoms, every item
                                        // is unchecked and the delete request starts at once.
                                        if (reorderDatas != null && reorderDatas.size() > 0) {

                                            String userKey = Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key));
                                            JSONObject jsonObjectReorder = getJsonObjectReorder(userKey);
                                            if (jsonObjectReorder != null) {

                                                new ReorderEmojiTask(this, jsonObjectReorder).execute("https://api.emojiservice.example/ws/source/changeOrder");
                                            }
                                        } else if (mWelmeVanApplicaiton.bombsForShareEmojis.size() > 0) {

                                            for (int i = 0; i < mWelmeVanApplicaiton.bombsForShareEmojis.size(); i++) {
                                                deleteBoms.add(mWelmeVanApplicaiton.bombsForShareEmojis.get(i).getBombId());
                                            }
                                            if (mListBombs != null) {
                                                for (int i = 0; i < mListBombs.size(); i++) {
                                                    mListBombs.get(i).setChecked(false);
                                                }
                                            }
                                            mWelmeVanApplicaiton.bombsForShareEmojis.clear();
                                            // changeCheckBox unchecks the visible checkboxes;
                                            // their listeners find the shared list already empty
                                            // and only reset the label to done.
                                            changeCheckBox();
                                            imageViewBomClicked = false;

                                            setParentRefreshEnabled(customRecyclerView, true);
                                            new DeleteMultipleBomTask(mContext, this, deleteBoms, 0, 0, Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key))).execute("https://api.emojiservice.example/ws/source/delete/");
                                        }
                                    } else if (text.equals(mContext.getResources().getString(R.string.header_right_share_text))) {
                                        // The share screen works from the shared selection list;
                                        // the analytics event records its size before
                                        // ShareEmojisScreenActivity opens.
                                        if (mListBombs != null) {

                                            imageViewBomClicked = false;
                                            setParentRefreshEnabled(customRecyclerView, true);
                                            Utility.captureActivityImage(mWelmeVanApplicaiton, mContext, mContext.findViewById(R.id.main_frag_wrapper_container));
                                            YourMojiFlurryAllEvents.FlurryEventEmojiPackShared flurryEventEmojiPackShared = new YourMojiFlurryAllEvents.FlurryEventEmojiPackShared();
                                            flurryEventEmojiPackShared.emojisCount = mWelmeVanApplicaiton.bombsForShareEmojis.size();
                                            flurryEventEmojiPackShared.fire();


                                            Intent intent = new Intent(mContext, ShareEmojisScreenActivity.class);

                                            mContext.startActivity(intent);
                                            mContext.overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
                                        }

                                    }


                                });


                            }

                            // In editor mode any existing return bar is removed before a new one
                            // is added that reopens FotobomerEditorActivity; otherwise the bar is
                            // only removed.
                            if (mWelmeVanApplicaiton.isEditorMode) {


                                mWelmeVanApplicaiton.removeReturnToEditorBar();

                                View.OnClickListener onReturnToEditorClickListener = view -> {
                                    Intent intent = new Intent(mContext, FotobomerEditorActivity.class);
                                    mContext.startActivity(intent);
                                    mContext.overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);

                                };
                                mWelmeVanApplicaiton.addReturnToEditorBar(onReturnToEditorClickListener);

                            } else {

                                mWelmeVanApplicaiton.removeReturnToEditorBar();
                            }
                        }


                    } else {

                        // The featured header setup matches the condition onCreateViewHolder used
                        // to inflate the description header.
                        if (feedRequestData.isFromFeatured()
                                || feedRequestData.isFromSearchFeatured() || (browseAllDescriptionText != null && !browseAllDescriptionText.isEmpty())) {


                            HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                            if (featuredCategoryItem != null && (feedRequestData.isFromFeatured() || feedRequestData.isFromSearchFeatured())) {


                                // A deeplink category reached through search and not yet added
                                // offers an add action; every other featured header offers sharing
                                // the category.
                                if (feedRequestData.isFromSearchFeatured() && !featuredCategoryItem.isAlreadyAdded() && featuredCategoryItem instanceof DeeplinkCategory) {
                                    holder1.textViewFeaturedHeader.setText(mContext.getResources().getString(R.string.add_category_text));
                                    holder1.imageViewShareFeatured.setImageResource(R.drawable.plus_sign_white);
                                } else {

                                    holder1.textViewFeaturedHeader.setText(mContext.getResources().getString(R.string.share_category_text));
                                    holder1.imageViewShareFeatured.setImageResource(R.drawable.featured_share_emoji_pack);
                                }
                                // alreadyAdded is captured at bind time, so the listener chooses
                                // between adding and sharing from this value rather than from the
                                // flag set after an add.
                                final boolean alreadyAdded = featuredCategoryItem.isAlreadyAdded();
                                holder1.imageViewShareFeatured.setOnClickListener(v -> {
                                    if (feedRequestData.isFromSearchFeatured() && !alreadyAdded && featuredCategoryItem instanceof DeeplinkCategory) {
                                        customSpinnerView.show();
                                        // The task's callback receives a status string: "success"
                                        // shows a toast and sends a local
                                        // featured_fetched_broadcast with featuredRefresh set to
                                        // true, and "alreadyAdded" shows another toast. In every
                                        // case the spinner is dismissed, the header's right icon
                                        // is shown and the category is marked as added.
                                        FeaturedCategoryAddTask addFeaturedCategory = new FeaturedCategoryAddTask(mContext,
                                                (String category) -> {

                                                    customSpinnerView.dismiss();
                                                    if (category.equals("success")) {
                                                        Utility.displayToast(mContext, mContext.getResources().getString(R.string.category_successfully_added_text));
                                                        Intent feedRequestIntent = new Intent("featured_fetched_broadcast");
                                                        feedRequestIntent.putExtra("featuredRefresh", true);
                                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(feedRequestIntent);
                                                    } else if (category.equals("alreadyAdded")) {
                                                        Utility.displayToast(mContext, mContext.getResources().getString(R.string.category_already_added_text));
                                                    }

                                                    ImageView imageViewRight = (ImageView) headerView.findViewById(R.id.imageViewRight);
                                                    imageViewRight.setVisibility(View.VISIBLE);
                                                    featuredCategoryItem.setAlreadyAdded(true);

                                                }, featuredCategoryItem.getCategoryId());
                                        addFeaturedCategory.execute("https://api.emojiservice.example/ws/user/addDeeplinkCategory");

                                    } else if (featuredCategoryItem != null && (featuredCategoryItem instanceof FeaturedCategory)) {

                                        // Sharing opens FeaturedEmojiSharingScreen with the
                                        // category as a parcelable argument, added to the back
                                        // stack so back returns to this list.
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("featuredCategoryItem", featuredCategoryItem);
                                        FeaturedEmojiSharingScreen featuredEmojiSharingScreen = new FeaturedEmojiSharingScreen();
                                        featuredEmojiSharingScreen.setArguments(bundle);

                                        FragmentTransaction fragmentTransaction = ((BasePermissionActivity) mContext).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
                                        fragmentTransaction.replace(R.id.frameLayoutFeaturedEmojiSharingFragment, featuredEmojiSharingScreen);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commitAllowingStateLoss();
                                    }

                                });
                                // Taps anywhere on the container act like taps on the share or add
                                // icon.
                                holder1.relativeLayoutContainer.setOnClickListener(v -> holder1.imageViewShareFeatured.callOnClick());
                            }
                            if ((browseAllDescriptionText != null && !browseAllDescriptionText.isEmpty())) {
                                holder1.textViewDescriptionText.setText(browseAllDescriptionText);
                                holder1.textViewDescriptionText.setVisibility(View.VISIBLE);
                            }


                        }
                    }
                } else {
                    // Without a header, the banner pager is hidden if the placeholder contains
                    // one.
                    HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                    viewPagerBanner = holder1.autoScrollViewPager;
                    if (viewPagerBanner != null) {
                        viewPagerBanner.setVisibility(View.GONE);
                    }
                }

            }
        }

        // Category cards are filled only in search mode; card index is position - 1 because search
        // position 0 is the categories header.
        if (holder instanceof FeaturedViewHolder) {
            FeaturedViewHolder holder1 = (FeaturedViewHolder) holder;

            if (searchContent) {

                WelmeVanApplicaiton application = (WelmeVanApplicaiton) mContext.getApplication();


                holder1.imageViewAnimateIcon.setVisibility(View.VISIBLE);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(holder1.imageViewAnimateIcon,
                        "scaleX",
                        1.f, 1.1f, 1.f, 0.9f, 1.f);
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(holder1.imageViewAnimateIcon,
                        "scaleY",
                        1.f, 1.1f, 1.f, 0.9f, 1.f);
                scaleXAnimation.setInterpolator(linearInterpolator);
                scaleXAnimation.setDuration(1500);
                scaleXAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimation.start();

                scaleYAnimation.setInterpolator(linearInterpolator);
                scaleYAnimation.setDuration(1500);
                scaleYAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimation.start();
                holder1.textViewNew.setVisibility(View.GONE);


                // The Popular category loads a local image when the shouldPopularLocal preference
                // is set; every other card loads its banner URL.
                if (Utility.getSharedBooleanDefaultFalse(mContext, "shouldPopularLocal")
                        && CategoriesData.categoryItemsSearchFeatured.get(position - 1).getCategoryName()
                        .equals(mContext.getResources().getString(R.string.main_tabbar_activity_popular_text))) {

                    PicassoBigCache.INSTANCE.getPicassoBigCache(mContext).load(CategoriesData.categoryItemsSearchFeatured.get(position-1).getLocalImageName())
                            .into(holder1.imageViewBrowseAllItem, new Callback() {
                                @Override
                                public void onSuccess() {

                                    scaleXAnimation.cancel();
                                    scaleYAnimation.cancel();
                                    holder1.imageViewAnimateIcon.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {

                                    scaleXAnimation.cancel();
                                    scaleYAnimation.cancel();
                                    holder1.imageViewAnimateIcon.setVisibility(View.GONE);


                                }
                            });

                } else {
                    PicassoBigCache.INSTANCE.getPicassoBigCache(mContext).load(CategoriesData.categoryItemsSearchFeatured.get(position-1).getBannerImageURL())
                            .into(holder1.imageViewBrowseAllItem, new Callback() {
                                @Override
                                public void onSuccess() {

                                    scaleXAnimation.cancel();
                                    scaleYAnimation.cancel();
                                    holder1.imageViewAnimateIcon.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {

                                    scaleXAnimation.cancel();
                                    scaleYAnimation.cancel();
                                    holder1.imageViewAnimateIcon.setVisibility(View.GONE);


                                }
                            });
                }

                // Posted so the card's width has been measured; height becomes 0.328 of the width,
                // so a 1000 px wide card is 328 px tall.
                holder1.imageViewBrowseAllItem.post(() -> {
                    int ratioSize = (int) (0.328 * (holder1.imageViewBrowseAllItem.getWidth()));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ratioSize);
                    holder1.imageViewBrowseAllItem.setLayoutParams(params);

                });


                // Tapping a card opens a feed fragment for that category in
                // frameLayoutBrowseAllWrapper with custom animations and a back stack entry, and
                // marks the request as coming from search featured.
                holder1.imageViewBrowseAllItem.setOnClickListener(v -> {

                    FeedRequestData featuredFeedRequestData;
                    if (Utility.getSharedBooleanDefaultFalse(mContext, "shouldPopularLocal")
                            && CategoriesData.categoryItemsSearchFeatured.get(position - 1).getCategoryName()
                            .equals(mContext.getResources().getString(R.string.main_tabbar_activity_popular_text))) {

                        featuredFeedRequestData = new FeedRequestData("popular", null, null,
                                true, false, null, null, false, null, false);


                    } else {
                        featuredFeedRequestData = new FeedRequestData(null, CategoriesData.categoryItemsSearchFeatured.get(position - 1).getCategoryId(),
                                null, true, false, null, null, false, null, false, false);

                        // The category type follows the card's runtime class, tested in the order
                        // promoted, deeplink, location, popular, falling back to general.
                        if (CategoriesData.categoryItemsSearchFeatured.get(position - 1) instanceof PromotedCategory) {
                            featuredFeedRequestData.setCategoryType(CategoryType.PromotedCategory);
                        } else if (CategoriesData.categoryItemsSearchFeatured.get(position - 1) instanceof DeeplinkCategory) {
                            featuredFeedRequestData.setCategoryType(CategoryType.DeeplinkEnabledCategory);
                        } else if (CategoriesData.categoryItemsSearchFeatured.get(position - 1) instanceof LocationCategory) {

                            featuredFeedRequestData.setCategoryType(CategoryType.LocationCategory);
                        } else if (CategoriesData.categoryItemsSearchFeatured.get(position - 1) instanceof PopularCategory) {

                            featuredFeedRequestData.setCategoryType(CategoryType.PopularCategory);
                        } else {
                            featuredFeedRequestData.setCategoryType(CategoryType.GeneralCategory);
                        }

                    }
                    featuredFeedRequestData.setIsFromSearchFeatured(true);

                    YourMojiFlurryAllEvents.FlurryEventViewBrowseAllCategory flurryEventViewBrowseAllCategory = new YourMojiFlurryAllEvents.FlurryEventViewBrowseAllCategory();
                    flurryEventViewBrowseAllCategory.category=CategoriesData.categoryItemsSearchFeatured.get(position - 1).getCategoryId();
                    flurryEventViewBrowseAllCategory.fire();
                    FeaturedCategory featuredCategoryItem = CategoriesData.categoryItemsSearchFeatured.get(position - 1);
                    BomsFotobomsFeedFragment fragment = BomsFotobomsFeedFragment.newInstance(featuredFeedRequestData, true, true, false, false, false, false, MyEmojiMode.NONE, mSourceView, featuredCategoryItem, false, null);
                    FragmentTransaction fragmentTransaction = ((BasePermissionActivity) mContext).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
                    fragmentTransaction.replace(R.id.frameLayoutBrowseAllWrapper, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();

                });
                // All category cards belong to the section that starts at position 0.
                View view = holder.itemView;
                GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());
                lp.setFirstPosition(0);
                view.setLayoutParams(lp);


            }


        }

        // Sticky section headers: position 0 titles the categories section with one linear column,
        // position N + 1 titles the emojis section with a three-column grid, and each is hidden
        // when its section is empty.
        if (holder instanceof SearchHeaderHolder) {

            SearchHeaderHolder viewHolder = (SearchHeaderHolder) holder;
            viewHolder.textViewSearchStickyHeader.setText("");

            View view = holder.itemView;
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());
            // inline, sticky header
            lp.headerDisplay = 17;

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (position == 0) {
                if (CategoriesData.categoryItemsSearchFeatured.size() == 0) {

                    viewHolder.textViewSearchStickyHeader.setVisibility(View.GONE);

                } else {

                    viewHolder.textViewSearchStickyHeader.setVisibility(View.VISIBLE);
                    viewHolder.textViewSearchStickyHeader.setText(mContext.getResources().getString(R.string.categories_text));
                    lp.setNumColumns(1);
                    lp.setSlm(LinearSLM.ID);

                }

            } else if (position == CategoriesData.categoryItemsSearchFeatured.size() + 1) {

                if (mListBombs.size() == 0) {
                    viewHolder.textViewSearchStickyHeader.setVisibility(View.GONE);
                } else {

                    viewHolder.textViewSearchStickyHeader.setVisibility(View.VISIBLE);
                    lp.setNumColumns(3);
                    lp.setSlm(GridSLM.ID);

                }
                viewHolder.textViewSearchStickyHeader.setText(mContext.getResources().getString(R.string.main_tabbar_activity_my_emojis_text));
            }
            // Each header marks itself as the first position of its own section.
            lp.setFirstPosition(position);
            view.setLayoutParams(lp);

        }

    }


    /**
     * With 4 categories and 10 bombs in search mode, positions 0 and 5 are section headers, 1 to 4
     * are category cards and 6 to 15 are bombs, 16 rows in all. Outside search mode only position
     * 0 is a header.
     */
    @Override
    public int getItemViewType(int position) {
        if (searchContent) {
            if (position == 0 || position == CategoriesData.categoryItemsSearchFeatured.size() + 1) {
                return TYPE_SEARCH_HEADER;
            } else if (position < CategoriesData.categoryItemsSearchFeatured.size() + 1) {
                return TYPE_HEADER;

            } else {
                return TYPE_ITEM;

            }
        } else {

            if (isPositionHeader(position))
                return TYPE_HEADER;
            return TYPE_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Only position 0 is the header, which is why item rows read mListBombs at position - 1.
     */
    public boolean isPositionHeader(int position) {
        return position == 0;

    }

    /**
     * Maps an adapter position to a bomb: in search mode the index is position - N - 2, so with 4
     * categories position 6 gives index 0; otherwise it is position - 1. An index past the end
     * yields null.
     */
    public Bomb getItem(int position) {

        if (searchContent) {
            int pos = position - CategoriesData.categoryItemsSearchFeatured.size() - 2;
            if (pos < mListBombs.size())
                return mListBombs.get(pos);
        }
        int pos = position - 1;


        if (pos < mListBombs.size())
            return mListBombs.get(pos);
        return null;
    }

    /**
     * Adds a still image to the editor; GIFs are refused with a toast.
     */
    private void doBomIt(Bomb bomb) {

        if (Utility.isGifImage(bomb.getBombUrl())) {
            Utility.displayToast(mContext, mContext.getResources().getString(R.string.gif_add_toast_message));

        } else {
            if (mSourceView != null) {
                YourMojiFlurryAllEvents.FlurryEventBomAdded flurryEventBomAdded = new YourMojiFlurryAllEvents.FlurryEventBomAdded();
                flurryEventBomAdded.bomAddedType = FlurryHelper.BomAddedType.BomAddedTypeEditorMode;
                flurryEventBomAdded.sourceView = mSourceView;
                flurryEventBomAdded.fire();
            }

            String userKey = Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key));
            ArrayList<ElementThumbnail> elementThumbnails = new ArrayList<>();
            ElementThumbnail elementThumbnail = new ElementThumbnail(ElementThumbnail.ElementType.ElementTypeBom, bomb.getBombUrl(), userKey, bomb.getBombId(), bomb);
            elementThumbnails.add(elementThumbnail);
            // The single-element thumbnail list is stored on the application object before the
            // editor starts; the intent itself only carries "Yes"/"No" mode strings.
            mWelmeVanApplicaiton.setElementThumbnailsForBomIT(elementThumbnails);


            Intent intent = new Intent(mContext, FotobomerEditorActivity.class);
            intent.putExtra("isBomItMode", "Yes");
            intent.putExtra("isWelmevanMode", "No");
            // Started for a result with request code 222; the result goes to the activity, not to
            // this adapter.
            mContext.startActivityForResult(intent, 222);
            mContext.overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        }
    }

    /**
     * Search mode counts bombs plus categories plus two section headers; otherwise one extra row
     * for the header, and a null list gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if (searchContent) {
            return mListBombs.size() + CategoriesData.categoryItemsSearchFeatured.size() + 2;
        }
        if (mListBombs != null) {
            // If empty, return non-zero count so header is displayed
            return mListBombs.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Appends without notifying; the caller must notify the adapter afterwards.
     */
    public void add(List<Bomb> list) {
        mListBombs.addAll(list);
    }


    /**
     * Refreshes the banner pager with the new list and also stores it in the static
     * CategoriesData.categoriesItemsBanner.
     */
    @Override
    public void onBannerDataResponse(ArrayList<BannerCategory> bannerCategoriesItems) {
        viewPagerAdapter.refresh(bannerCategoriesItems);
        CategoriesData.categoriesItemsBanner = bannerCategoriesItems;
        final Handler refreshBannerHandler = new Handler();
        // 300000 ms is 5 minutes. Each response schedules the next fetch, so refreshes repeat for
        // as long as responses arrive and the activity is not destroyed.
        refreshBannerHandler.postDelayed(() -> {
            // The delayed task can run after the activity is gone; checking isDestroyed ends the
            // refresh cycle there.
            if (mContext.isDestroyed()) {
                return;
            }
            isBannerShown = false;

            new FetchBannerData(mContext, this).execute("https://api.emojiservice.example/ws/banner/getList");
        }, 300000);


    }

    /**
     * Bomb cell views bound by ButterKnife; imageViewBomHigh receives the full image after the
     * thumbnail in imageViewBom, and container is the ancestor that swings and that imageViewTouch
     * looks for.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.boms_detail_imageView)
        ImageView imageViewBom;


        @BindView(R.id.boms_detail_imageView_high)
        ImageView imageViewBomHigh;

        @BindView(R.id.bomlist_image_bg)
        ImageView bomlist_image_bg;

        @BindView(R.id.checkBoxDeleteBom)
        CheckBox checkBoxDeleteBom;

        @BindView(R.id.checkBoxShareBom)
        CheckBox checkBoxShareBom;

        @BindView(R.id.boms_detail_progressBar)
        ProgressBar progressBar;

        @BindView(R.id.welmevan_feeds_container)
        RelativeLayout internalContainer;

        @BindView(R.id.container)
        RelativeLayout container;

        @BindView(R.id.imageViewAnimateIcon)
        ImageView imageViewAnimateIcon;


        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        /**
         * Cells are a third of the screen width minus 3 dp and square by default; 1080 px at
         * density 3 gives 360 - 9 = 351 px. Emotions and recently used lists use the RecyclerView
         * height minus 3 dp instead, once that height is above 0.
         */
        void setViewSize() {
            int imageViewSize = (mDeviceWidth / 3) - Utility.dpToPx(mContext, 3);
            int imageViewSizeHeight = (mDeviceWidth / 3) - Utility.dpToPx(mContext, 3);
            if ((mIsEmotionsView || mIsRecentlyUsedView) && customRecyclerView.getHeight() > 0) {
                imageViewSizeHeight = customRecyclerView.getHeight() - (Utility.dpToPx(mContext, 3));
            }
            imageViewBom.getLayoutParams().width = imageViewSize;
            imageViewBom.getLayoutParams().height = imageViewSizeHeight;
            imageViewBomHigh.getLayoutParams().width = imageViewSize;
            imageViewBomHigh.getLayoutParams().height = imageViewSizeHeight;
            internalContainer.getLayoutParams().width = imageViewSize;
            internalContainer.getLayoutParams().height = imageViewSizeHeight;
            bomlist_image_bg.getLayoutParams().width = imageViewSize;
            bomlist_image_bg.getLayoutParams().height = imageViewSizeHeight;
        }
    }

    /**
     * Header views found by id under the same flags onCreateViewHolder used; fields for other
     * header kinds stay null, so binding code only touches the fields set by its branch.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        ViewPager autoScrollViewPager;
        LinearLayout linearLayoutEditShareEmojis;
        RelativeLayout relativeLayoutEditEmojis;
        RelativeLayout relativeLayoutShareEmojis;
        RelativeLayout relativeLayoutContainer;
        ImageView imageViewShareFeatured;
        TextView textViewFeaturedHeader;
        FrameLayout frameLayoutRecentlyUsedContainer;
        TextView textViewRecentlyUsed;
        View viewSeparator;
        TextView textViewDescriptionText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            if (mShouldDisplayHeader) {
                if (mIsPopularView) {

                    autoScrollViewPager = (ViewPager) itemView.findViewById(R.id.viewPagerBanner);
                } else if ((mIsMyEmojiView && myEmojiMode == MyEmojiMode.Normal) || mIsRecentlyUsedView) {

                    linearLayoutEditShareEmojis = (LinearLayout) itemView.findViewById(R.id.linearLayoutEditShareEmojis);
                    linearLayoutEditShareEmojisReference = linearLayoutEditShareEmojis;
                    relativeLayoutEditEmojis = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutEditEmojis);
                    relativeLayoutShareEmojis = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutShareEmojis);

                } else if (feedRequestData.isFromFeatured()
                        || feedRequestData.isFromSearchFeatured() || (browseAllDescriptionText != null && !browseAllDescriptionText.isEmpty())) {

                    if (feedRequestData.isFromFeatured()
                            || feedRequestData.isFromSearchFeatured()) {

                        relativeLayoutContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutContainer);
                        imageViewShareFeatured = (ImageView) itemView.findViewById(R.id.imageViewShareFeatured);
                        textViewFeaturedHeader = (TextView) itemView.findViewById(R.id.textViewFeaturedHeader);
                        // Popular category headers keep the container but make it invisible and 1
                        // px tall.
                        if (feedRequestData.getCategoryType() != null && feedRequestData.getCategoryType() == CategoryType.PopularCategory) {
                            relativeLayoutContainer.setVisibility(View.INVISIBLE);
                            relativeLayoutContainer.getLayoutParams().height = 1;

                        }

                    }

                    if ((browseAllDescriptionText != null && !browseAllDescriptionText.isEmpty())) {
                        textViewDescriptionText = (TextView) itemView.findViewById(R.id.textViewDescriptionText);


                    }
                }
                if (mIsMyEmojiView) {
                    Typeface typeFaceHeaderText = AppTheme.getFontTypeFace(mContext, AppTheme.FontType.HeaderFont);
                    TextView textViewRecentlyUsed1 = (TextView) itemView.findViewById(R.id.textViewRecentlyUsed);
                    textViewRecentlyUsed1.setTypeface(typeFaceHeaderText);
                    TextView textViewMyEmojis1 = (TextView) itemView.findViewById(R.id.textViewMyEmojis);
                    textViewMyEmojis1.setTypeface(typeFaceHeaderText);
                    frameLayoutRecentlyUsedContainer = (FrameLayout) itemView.findViewById(R.id.frameLayoutRecentlyUsedContainer);
                    textViewRecentlyUsed = (TextView) itemView.findViewById(R.id.textViewRecentlyUsed);
                    viewSeparator = itemView.findViewById(R.id.viewSeparator);
                    // In EDIT the my-emoji header collapses to zero height and is hidden.
                    if (myEmojiMode == MyEmojiMode.EDIT) {
                        itemView.getLayoutParams().height = 0;
                        itemView.setVisibility(View.GONE);
                    }

                }

            } else {

                // Without a header, only the banner pager is looked up; it may be null in the
                // placeholder, which onBindViewHolder checks.
                autoScrollViewPager = (ViewPager) itemView.findViewById(R.id.viewPagerBanner);


            }
        }

    }

    /**
     * Delete result: on success each id in deleteBoms removes its first matching item from
     * mListBombs with notifyItemRemoved at index + 1 for the header, then deeplinkRefreshFeed is
     * broadcast. deleteBoms is cleared in both cases and the result is forwarded.
     */
    @Override
    public void onMultipleBomDeleteResponse(boolean result) {

        // The spinner is dismissed only while the activity is still alive.
        if (customSpinnerView.isShowing() && !mContext.isDestroyed()) {
            customSpinnerView.dismiss();

        }
        if (result) {
            if (deleteBoms != null) {
                for (int i = 0; i < deleteBoms.size(); i++) {
                    // Each id searches the list as it stands after earlier removals: with ids at
                    // list indexes 2 and 5, index 2 (row 3) goes first and the second is then
                    // found at index 4 (row 5).
                    int removeIndex = -1;
                    for (int j = 0; j < mListBombs.size(); j++) {
                        Bomb bomb = mListBombs.get(j);
                        String bombID = deleteBoms.get(i);
                        if (bomb != null && bombID != null && bomb.getBombId() != null && bomb.getBombId().equals(bombID)) {
                            removeIndex = j;

                            break;
                        }
                    }
                    if (removeIndex != -1) {
                        mListBombs.remove(removeIndex);
                        notifyItemRemoved(removeIndex + 1);

                    }

                }
            }
            Intent feedRequestIntent = new Intent("deeplinkRefreshFeed");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(feedRequestIntent);

        }

        if (deleteBoms != null) {
            deleteBoms.clear();
        }


        multipleBomDeleteResponse.onMultipleBomDeleteResponse(result);


    }

    /**
     * Ids queued for deletion; filled from the shared selection just before a delete request and
     * cleared after its response.
     */
    private ArrayList<String> deleteBoms = new ArrayList<String>();
    /**
     * Header label that doubles as the state of the selection screens; its text is compared with
     * the done, delete and share strings.
     */
    TextView textViewRight;

    /**
     * Left empty; disallow requests from children do not change the drag state.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean result) {

    }


    /**
     * Success closes the screen with a slide-down; failure keeps it open and shows a toast.
     */
    @Override
    public void onSubmitEmoji(boolean submitEmojiResult) {
        if (customSpinnerView.isShowing()) {
            customSpinnerView.dismiss();
        }

        if (submitEmojiResult) {
            mContext.finish();
            mContext.overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);

        } else {

            Utility.displayToast(mContext, mContext.getResources().getString(R.string.fail_emoji_shared_message));

        }


    }

    /**
     * On failure the list is restored from the snapshot taken when dragging began, the snapshot is
     * emptied and nothing else runs, so the recorded moves and the selection remain. On success
     * the moves are dropped, then either the selection is sent as a delete request or the feed
     * refresh is broadcast and the screen closes.
     */
    @Override
    public void onReorderEmoji(boolean result) {

        if (customSpinnerView != null && customSpinnerView.isShowing()) {
            customSpinnerView.dismiss();

        }
        if (result) {
        } else {

            mListBombs.clear();
            mListBombs.addAll(mListBombsCache);
            notifyDataSetChanged();
            mListBombsCache.clear();
            return;

        }

        if (reorderDatas != null) {
            reorderDatas.clear();
            reorderDatas = null;
        }
        if (mWelmeVanApplicaiton.bombsForShareEmojis.size() > 0) {

            for (int i = 0; i < mWelmeVanApplicaiton.bombsForShareEmojis.size(); i++) {
                deleteBoms.add(mWelmeVanApplicaiton.bombsForShareEmojis.get(i).getBombId());

            }

            mWelmeVanApplicaiton.bombsForShareEmojis.clear();


            imageViewBomClicked = false;


            if (deleteBoms != null && deleteBoms.size() > 0) {
                new DeleteMultipleBomTask(mContext, this, deleteBoms, 1, 0, Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key))).execute("https://api.emojiservice.example/ws/source/delete/");
            }


        } else {
            Intent feedRequestIntent = new Intent("deeplinkRefreshFeed");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(feedRequestIntent);
            mContext.finish();
            mContext.overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
        }


    }

    /**
     * Walks up the parents to the first SwipeRefreshLayout and sets its enabled state, but leaves
     * it as it is while dragMode or shareMode is on; the walk also stops when a parent is not a
     * View.
     */
    private void setParentRefreshEnabled(View view, boolean enabled) {
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof SwipeRefreshLayout) {
                if (BomsFeedAdapter.this.dragMode || BomsFeedAdapter.this.shareMode) {

                } else {
                    ((SwipeRefreshLayout) view.getParent()).setEnabled(enabled);
                }
                break;
            }
            view = (View) view.getParent();
        }
    }


    /**
     * Starts the visual drag: the cell's adapter position becomes both start and current index,
     * then, after the checkbox is laid out, the cell is swapped for a bitmap overlay at the same x
     * and y that grows to 1.2 times over 300 ms.
     */
    public void startDragging(View view) {
        CheckBox checkBoxDeleteBom = (CheckBox) view.findViewById(R.id.checkBoxDeleteBom);
        checkBoxDeleteBom.setVisibility(View.VISIBLE);
        selectedView = view;
        holdingIndex = customRecyclerView.getChildAdapterPosition(selectedView);
        initialHoldingIndex = holdingIndex;

        // Posted because the checkbox was just made visible; getBitmapFromView needs its measured
        // width and height to create its bitmap.
        checkBoxDeleteBom.post(() -> {
            bitmapDrawableOverlayFake = getAndAddHoverView(selectedView, checkBoxDeleteBom);
            selectedView.setVisibility(View.INVISIBLE);
            imageViewOverlayFake.setVisibility(View.VISIBLE);
            imageViewOverlayFake.setImageDrawable(bitmapDrawableOverlayFake);
            imageViewOverlayFake.setX(selectedView.getX());
            imageViewOverlayFake.setY(selectedView.getY());
            // These start values are replaced by finger offsets on the next ACTION_DOWN or first
            // ACTION_MOVE.
            imageViewOverlayFakeInitialX = (int) imageViewOverlayFake.getX();
            imageViewOverlayFakeInitialY = (int) imageViewOverlayFake.getY();
            imageViewOverlayFake.animate().scaleX(1.2f)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300).start();
            imageViewOverlayFake.animate().scaleY(1.2f)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300).start();

        });
    }

    /**
     * Swings every visible cell except a visible header and shows the checkbox for the mode. Child
     * i is adapter position first + i, so when position 0 is visible child 0 is the header and is
     * skipped. The layout manager must be a GridLayoutManager here.
     */
    public void startSwingAnimation() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        int firstVisibleItemPosition = ((GridLayoutManager) customRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItemPosition = ((GridLayoutManager) customRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // skip the header child when it is visible
        int startIndex;
        if (firstVisibleItemPosition == 0) {
            startIndex = 1;
        } else {
            startIndex = 0;

        }
        for (int i = startIndex; i <= lastVisibleItemPosition - firstVisibleItemPosition; i++) {
            View view = customRecyclerView.getChildAt(i);
            boolean shouldAddAnimation = true;
            // Cells tagged as pending stay still.
            if (view.getTag(R.string.tag_pending_bomb) != null) {
                shouldAddAnimation = !(boolean) view.getTag(R.string.tag_pending_bomb);

            }

            if (shouldAddAnimation) {
                if (!shareMode) {
                    // Swing is added only outside share mode; the animator is kept as a view tag
                    // so a cell never gets a second one and stopSwingAnimation can find it.
                    if (view.getTag(R.string.tag_object_animator) == null) {

                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 4, 0, -4, 0, 4);
                        objectAnimator.setInterpolator(linearInterpolator);
                        objectAnimator.setDuration(300);
                        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        objectAnimator.start();
                        view.setTag(R.string.tag_object_animator, objectAnimator);

                    }
                }
                if (dragMode) {

                    if (view.findViewById(R.id.checkBoxDeleteBom) != null) {
                        view.findViewById(R.id.checkBoxDeleteBom).setVisibility(View.VISIBLE);
                    }
                } else if (shareMode) {

                    if (view.findViewById(R.id.checkBoxShareBom) != null) {
                        view.findViewById(R.id.checkBoxShareBom).setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Unchecks the mode's checkbox on visible children, skipping a visible header as
     * startSwingAnimation does; each uncheck fires that checkbox's listener, which updates the
     * selection list and label.
     */
    public void changeCheckBox() {
        int firstVisibleItemPosition;
        int lastVisibleItemPosition;
        if (customRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) customRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((GridLayoutManager) customRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else {
            firstVisibleItemPosition = ((LinearLayoutManager) customRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            lastVisibleItemPosition = ((LinearLayoutManager) customRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        // skip the header child when it is visible
        int startIndex;
        if (firstVisibleItemPosition == 0) {
            startIndex = 1;
        } else {
            startIndex = 0;

        }
        for (int i = startIndex; i <= lastVisibleItemPosition - firstVisibleItemPosition; i++) {
            View view = customRecyclerView.getChildAt(i);
            if (view != null) {

                if (dragMode) {
                    if (view.findViewById(R.id.checkBoxDeleteBom) != null) {
                        ((CheckBox) view.findViewById(R.id.checkBoxDeleteBom)).setChecked(false);
                    }
                } else if (shareMode) {

                    if (view.findViewById(R.id.checkBoxShareBom) != null) {
                        ((CheckBox) view.findViewById(R.id.checkBoxShareBom)).setChecked(false);
                    }
                }
            }

        }
    }

    /**
     * Swing is a rotation through 4, 0, -4, 0, 4 degrees over 300 ms, repeated forever; the tag
     * check makes repeated calls add nothing.
     */
    public void startSwingAnimation(View view) {
        if (view.getTag(R.string.tag_object_animator) == null) {
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 4, 0, -4, 0, 4);
            objectAnimator.setInterpolator(linearInterpolator);
            objectAnimator.setDuration(300);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.start();
            view.setTag(R.string.tag_object_animator, objectAnimator);
        }
    }

    /**
     * Cancels a running swing, drops the tag and always resets rotation to 0, so a reused cell is
     * not left tilted.
     */
    public void stopSwingAnimation(View view) {
        if (view.getTag(R.string.tag_object_animator) != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.string.tag_object_animator);
            if (objectAnimator != null) {
                if (objectAnimator.isRunning()) {
                    objectAnimator.cancel();
                }
            }
            view.setTag(R.string.tag_object_animator, null);
        }

        view.setRotation(0);
    }

    /**
     * Builds {userkey, values: [{bomb_id_1, bomb_id_2, movedAfter}]} from reorderDatas in recorded
     * order, with movedAfter turned into a string. reorderDatas must be non-null; a JSONException
     * is only printed, and the object is returned either way, so the result is never null.
     */
    public JSONObject getJsonObjectReorder(String userKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userkey", userKey);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < reorderDatas.size(); i++) {
                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("bomb_id_1", reorderDatas.get(i).getBombID1());
                jsonObjectData.put("bomb_id_2", reorderDatas.get(i).getBombID2());
                jsonObjectData.put("movedAfter", reorderDatas.get(i).isMovedAfter() + "");
                jsonArray.put(jsonObjectData);
            }
            jsonObject.put("values", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds {userkey, bomb_ids: [...], countryCode}; countryCode is left out when null.
     */
    public JSONObject getJsonObject(String userKey, ArrayList<String> bombIds, String countryCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userkey", userKey);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < bombIds.size(); i++) {
                jsonArray.put(bombIds.get(i));
            }
            jsonObject.put("bomb_ids", jsonArray);
            if (countryCode != null) {
                jsonObject.put("countryCode", countryCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Claims every event while dragging, so the RecyclerView neither scrolls nor passes it to
     * children and onTouchEvent receives the rest of the gesture. A release seen here gets the
     * same drop handling as in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isDragging) {


            // Offset of the finger from the overlay's corner, so later moves keep the grab point
            // under the finger.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                imageViewOverlayFakeInitialX = (int) (e.getX() - imageViewOverlayFake.getX());

                imageViewOverlayFakeInitialY = (int) (e.getY() - imageViewOverlayFake.getY());
            }

            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                firstTime = true;

                imageViewOverlayFake.setVisibility(View.GONE);
                selectedView.setVisibility(View.VISIBLE);
                imageViewOverlayFake.setScaleX(1f);
                imageViewOverlayFake.setScaleY(1f);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(selectedView, "scaleX", 1.2f, 1f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(selectedView, "scaleY", 1.2f, 1f);
                scaleDownX.setDuration(300);
                scaleDownX.setInterpolator(new LinearInterpolator());
                scaleDownX.start();
                scaleDownY.setDuration(300);
                scaleDownY.setInterpolator(new LinearInterpolator());
                scaleDownY.start();

                isDragging = false;
                setParentRefreshEnabled(customRecyclerView, true);
                // A drop at a new position records one move (ids of the bombs originally at the
                // start and drop positions, with 1 for a forward move and 0 backward), then moves
                // the item in mListBombs to match what notifyItemMoved showed. A drag from
                // position 3 to 6 records list items 2 and 5 with flag 1, then removes index 2 and
                // inserts it at index 5.
                if (initialHoldingIndex != holdingIndex) {
                    reorderDatas.add(new ReorderData(getItem(initialHoldingIndex).getBombId(), getItem(holdingIndex).getBombId(), (initialHoldingIndex <= holdingIndex) ? 1 : 0));
                    Bomb bomb = mListBombs.remove(initialHoldingIndex - 1);
                    mListBombs.add(holdingIndex - 1, bomb);
                    // Rebinding every row also shows the held row again, since isDragging is
                    // already false.
                    notifyDataSetChanged();
                }

            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs only while dragging: tracks the row under the finger, drives edge auto-scroll, moves
     * the overlay with the finger, shifts rows when the finger enters another row, and drops the
     * item on release.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        if (isDragging) {

            RelativeLayout itemView = (RelativeLayout) rv.findChildViewUnder(x, y);
            targetIndex = rv.getChildAdapterPosition(itemView);

            curTouchY = y;
            manualScroll();

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                imageViewOverlayFakeInitialX = (int) (e.getX() - imageViewOverlayFake.getX());

                imageViewOverlayFakeInitialY = (int) (e.getY() - imageViewOverlayFake.getY());
            }
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                // The first move records the grab offset before positioning, so the overlay keeps
                // its place relative to the finger.
                if (firstTime) {
                    imageViewOverlayFakeInitialX = (int) (e.getX() - imageViewOverlayFake.getX());

                    imageViewOverlayFakeInitialY = (int) (e.getY() - imageViewOverlayFake.getY());
                    firstTime = false;
                }
                imageViewOverlayFake.setX(x - imageViewOverlayFakeInitialX);
                imageViewOverlayFake.setY(y - imageViewOverlayFakeInitialY);

                // A target of -1 (nothing under the finger) or 0 (the header) never causes a
                // shift.
                if (targetIndex != -1 && targetIndex != 0
                        && targetIndex != holdingIndex) {

                    refreshViews();
                }
            }

            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                firstTime = true;

                imageViewOverlayFake.setVisibility(View.GONE);
                selectedView.setVisibility(View.VISIBLE);
                imageViewOverlayFake.setScaleX(1f);
                imageViewOverlayFake.setScaleY(1f);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(selectedView, "scaleX", 1.2f, 1f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(selectedView, "scaleY", 1.2f, 1f);
                scaleDownX.setDuration(300);
                scaleDownX.setInterpolator(new LinearInterpolator());
                scaleDownX.start();
                scaleDownY.setDuration(300);
                scaleDownY.setInterpolator(new LinearInterpolator());
                scaleDownY.start();

                isDragging = false;
                setParentRefreshEnabled(customRecyclerView, true);
                if (initialHoldingIndex != holdingIndex) {
                    reorderDatas.add(new ReorderData(getItem(initialHoldingIndex).getBombId(), getItem(holdingIndex).getBombId(), (initialHoldingIndex <= holdingIndex) ? 1 : 0));
                    Bomb bomb = mListBombs.remove(initialHoldingIndex - 1);
                    mListBombs.add(holdingIndex - 1, bomb);
                    notifyDataSetChanged();
                }

            }

        }


    }

    /**
     * Auto-scrolls near an edge: below height - (20 dp - 10 dp) it scrolls 2 dp down, and within
     * 20 dp of the top it scrolls 2 dp up, every 50 ms. At density 3 that means y above height -
     * 30 px or below 60 px, moving 6 px per step. Each step schedules the next only while
     * isDragging.
     */
    public void manualScroll() {
        if (manualScrollPending) {
            return;
        }
        Handler manualScrollHandler = new Handler();
        if (curTouchY > customRecyclerView.getHeight() - (manualScrollOffset - Utility.dpToPx(mContext, 10))) {
            manualScrollPending = true;
            manualScrollHandler.postDelayed(() -> {
                manualScrollPending = false;
                customRecyclerView.scrollBy(0, manualScrollBy);
                if (isDragging) {
                    manualScroll();
                }
            }, manualScrollTimerDelay);


        }
        // Checked only when no downward step was queued, so a single call never schedules both
        // directions.
        if (!manualScrollPending && curTouchY < manualScrollOffset) {
            manualScrollPending = true;
            manualScrollHandler.postDelayed(() -> {
                manualScrollPending = false;
                customRecyclerView.scrollBy(0, -manualScrollBy);
                if (isDragging) {
                    manualScroll();
                }
            }, manualScrollTimerDelay);

        }
    }

    /**
     * Shifts the held item one step; skipped while a previous move is still animating or when the
     * row under the finger is a pending item. Only the adapter is notified here, and mListBombs
     * changes on drop. The guard clears after the move duration plus 50 ms, 350 ms with the 300 ms
     * set in the constructor.
     */
    public void refreshViews() {
        Bomb item = getItem(targetIndex);

        if (!isRefreshViewComplete || (item != null && item.isPendingBomb())) {
            return;
        }
        isRefreshViewComplete = false;
        notifyItemMoved(holdingIndex, targetIndex);
        holdingIndex = targetIndex;
        targetIndex = -1;
        final Handler onLongPressRunnableChild = new Handler();
        onLongPressRunnableChild.postDelayed(() -> {
            isRefreshViewComplete = true;

        }, customRecyclerView.getItemAnimator().getMoveDuration() + 50);
    }


    /**
     * Snapshot drawable with bounds set to the cell's current rectangle inside the RecyclerView.
     */
    private BitmapDrawable getAndAddHoverView(View view, CheckBox checkBoxEditScreen) {

        int w = view.getWidth();
        int h = view.getHeight();
        int top = view.getTop();
        int left = view.getLeft();


        Bitmap b = getBitmapFromView(view, checkBoxEditScreen);
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), b);

        Rect bounds = new Rect(left, top, left + w, top + h);
        drawable.setBounds(new Rect(bounds));

        return drawable;
    }

    /**
     * Draws the checkbox into its own bitmap, copies it to the top-left of a cell-sized bitmap,
     * then draws the whole cell over it.
     */
    private Bitmap getBitmapFromView(View view, CheckBox checkboxEditScreen) {


        Bitmap checkboxBitmap = Bitmap.createBitmap(checkboxEditScreen.getWidth(), checkboxEditScreen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(checkboxBitmap);
        checkboxEditScreen.draw(canvas1);


        Bitmap rvBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rvBitmap);
        canvas.drawBitmap(checkboxBitmap, 0, 0, null);

        view.draw(canvas);

        return rvBitmap;
    }

    /**
     * Touch handling for cells in selection screens: walks up from the image view to the ancestor
     * with id container, refreshes its controls for the current mode, and outside share mode runs
     * long-press detection.
     */
    public void imageViewTouch(MotionEvent e, ImageView imageViewBom, Bomb bomb) {
        if (myEmojiMode == MyEmojiMode.SHARE || myEmojiMode == MyEmojiMode.EDIT) {


            View view = imageViewBom;
            // An ancestor with id container must exist; the walk has no other stop condition.
            while (view.getId() != R.id.container) {
                view = (View) view.getParent();
            }
            if (dragMode) {
                startSwingAnimation(view);
                view.findViewById(R.id.checkBoxDeleteBom).setVisibility(View.VISIBLE);
                ((CheckBox) view.findViewById(R.id.checkBoxDeleteBom)).setChecked(bomb.isChecked());
                view.findViewById(R.id.checkBoxShareBom).setVisibility(View.GONE);
            }
            if (shareMode) {
                stopSwingAnimation(view);
                view.findViewById(R.id.checkBoxShareBom).setVisibility(View.VISIBLE);
                ((CheckBox) view.findViewById(R.id.checkBoxShareBom)).setChecked(bomb.isChecked());
                view.findViewById(R.id.checkBoxDeleteBom).setVisibility(View.GONE);
            }
            if (!isDragging && !shareMode) {
                int x = (int) e.getX();
                int y = (int) e.getY();

                if (e.getAction() == MotionEvent.ACTION_DOWN) {

                    initialLongPressX = x;

                    initialLongPressY = y;
                    onLongPressRunnable.setV(view);
                    // The long press fires after 200 ms once EDIT is active and after 800 ms
                    // before that; release, cancel, or moving more than longPressMoveOffset from
                    // the down point in any direction removes it.
                    onLongPressHandler.postDelayed(onLongPressRunnable, dragMode ? 200 : 800);
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    onLongPressHandler.removeCallbacks(onLongPressRunnable);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if (x > initialLongPressX + longPressMoveOffset
                            || y > initialLongPressY + longPressMoveOffset
                            || y < initialLongPressY - longPressMoveOffset
                            || x < initialLongPressX - longPressMoveOffset) {

                        onLongPressHandler.removeCallbacks(onLongPressRunnable);
                    }

                }
            }
        }
    }


    /**
     * Long-press action; v is the cell's container, set by imageViewTouch before posting.
     */
    public class MyRunnable implements Runnable {
        View v;

        public void setV(View v) {
            this.v = v;
        }

        public View getV() {
            return v;
        }

        /**
         * Does nothing in editor mode. The first long press switches into drag mode: it swings all
         * visible cells, snapshots the list for rollback, hides the header's right icons and
         * blanks the label. Every long press then marks dragging, ensures a snapshot exists and
         * starts dragging v.
         */
        @Override
        public void run() {
            if (!mWelmeVanApplicaiton.isEditorMode) {


                setParentRefreshEnabled(customRecyclerView, false);
                if (!dragMode) {

                    if (reorderDatas == null) {
                        reorderDatas = new ArrayList<>();
                    }
                    BomsFeedFragment.ShareOrDragMode = true;
                    dragMode = true;
                    isDragging = true;
                    startSwingAnimation();
                    // The snapshot is refreshed only when entering drag mode; later long presses
                    // in the same session keep it unless it is empty, so a rejected reorder
                    // restores the order from before the session.
                    if (mListBombsCache != null) {
                        mListBombsCache.clear();
                        mListBombsCache.addAll(mListBombs);

                    }
                    ImageView imageViewRight = (ImageView) headerView.findViewById(R.id.imageViewRight);
                    ImageView imageViewRightRight = (ImageView) headerView.findViewById(R.id.imageViewLeft2Right);
                    imageViewRight.setVisibility(View.GONE);
                    imageViewRightRight.setVisibility(View.GONE);
                    textViewRight.setVisibility(View.VISIBLE);
                    textViewRight.setText("");
                }
                BomsFeedFragment.ShareOrDragMode = true;
                dragMode = true;
                isDragging = true;
                if (mListBombsCache != null && mListBombsCache.isEmpty()) {
                    mListBombsCache.addAll(mListBombs);
                }
                startDragging(v);
                setParentRefreshEnabled(customRecyclerView, false);
                if (reorderDatas == null) {
                    reorderDatas = new ArrayList<>();
                }
            }

        }
    }

    /**
     * Holder for the two sticky section titles in search mode.
     */
    public static class SearchHeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textViewSearchStickyHeader)
        TextView textViewSearchStickyHeader;

        public SearchHeaderHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Holder for a category card in search mode; textViewNew is hidden on every bind.
     */
    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewBrowseAllItem)
        ImageView imageViewBrowseAllItem;
        @BindView(R.id.imageViewAnimateIcon)
        ImageView imageViewAnimateIcon;
        @BindView(R.id.textViewNew)
        TextView textViewNew;

        public FeaturedViewHolder(View view) {

            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Clears every bomb and reports that many rows removed starting at position 1, after the
     * header, which stays; with 5 items, rows 1 to 5 are removed.
     */
    public void removeDummy() {
        if (mListBombs != null) {
            int removeIndex = mListBombs.size();
            mListBombs.removeAll(mListBombs);
            notifyItemRangeRemoved(1, removeIndex);
        }


    }

}
