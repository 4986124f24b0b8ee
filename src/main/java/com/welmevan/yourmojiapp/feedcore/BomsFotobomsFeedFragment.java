/*
 * Wraps one child BomsFeedFragment in a shared layout and sets up a top header that matches the
 * view it was created for: popular, my-emoji (with its NONE, Normal, SUBMIT, EDIT and SHARE
 * modes), or a category, search, tag, stash or popular-type feed. newInstance puts every setting
 * into the arguments bundle, and onCreate reads them back. onCreateView registers three local
 * broadcast receivers, builds the header, and then calls switchToWelmevan, which builds the feed
 * URL and creates the child on its first call. Upload, pending-refresh and primary-category
 * broadcasts change the child's request or reload it later. The shared-preference keys
 * PRIMARY_CATEGORY_ID and PRIMARY_CATEGORY_NAME carry state between the star button of one
 * instance and the popular header of another.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BaseFragment;
import com.welmevan.yourmojiapp.base.FragmentNavigation;
import com.welmevan.yourmojiapp.categories.DeeplinkCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.ServerCategory;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoryType;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.search.RefreshSearchCategories;
import com.welmevan.yourmojiapp.search.SearchScreenActivity;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

/**
 * Acts as the click listener for the header's back arrow, left label, right image and search
 * image, and onClick sends each one to its action by comparing view ids.
 */
@SuppressLint("ValidFragment")
public class BomsFotobomsFeedFragment extends BaseFragment implements View.OnClickListener, FragmentNavigation {
    /**
     * Argument keys. Each key written in newInstance must match the one read in onCreate, or that
     * setting falls back to the Bundle default of false or null.
     */
    private static final String ARG_FEED_REQUEST_DATA = "feedRequestData";
    private static final String ARG_IS_EMOTIONS_VIEW = "isEmotionView";
    private static final String ARG_IS_MYEMOJI_VIEW = "isMyEmojiView";
    private static final String ARG_IS_RECENTLY_USED_VIEW = "isRecentlyUsedView";
    private static final String ARG_IS_POPULAR_VIEW = "isPopularView";
    private static final String ARG_IS_SEARCH_CONTENT = "isSearchContent";
    private static final String ARG_SEARCH_REFRESH_INTERFACE = "searchRefreshInterface";
    private static final String ARG_CATEGORY_ITEM = "categoryItem";
    private static final String ARG_MY_EMOJI_MODE = "myEmojiMode";
    private static final String ARG_SHOULD_DISPLAY_HEADER = "shouldDisplayHeader";
    private static final String ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED = "shouldDisplayHeaderForBomFeed";
    private static final String ARG_SOURCE_VIEW = "sourceView";
    /**
     * PRIMARY_CATEGORY_CHANGE and PENDING_BOMS_REFRESH_FEED are local broadcast actions that this
     * class registers for. PRIMARY_CATEGORY_NAME and PRIMARY_CATEGORY_ID are shared-preference
     * keys, and a null ID means no primary category is set.
     */
    public static final String PRIMARY_CATEGORY_CHANGE = "primaryCategoryChange";
    public static final String PRIMARY_CATEGORY_NAME = "primaryCategoryName";
    public static final String PRIMARY_CATEGORY_ID = "primaryCategoryID";
    public static final String PENDING_BOMS_REFRESH_FEED = "pendingBomsRefreshFeed";
    public static final String PRIMARY_CATEGORY_IS_FIRST_DEEPLINK = "isFirstDeepLink";

    /**
     * Two sibling containers from fragment_wrapper. setDisplayedFeed makes one of them VISIBLE and
     * the other INVISIBLE.
     */
    private FrameLayout mFotobomsFeedContainer;
    private FrameLayout mBomsFeedContainer;
    /**
     * Comes from the arguments, and primaryCategoryChangeReciever replaces it, so the child's copy
     * of the reference has to be updated along with it.
     */
    private FeedRequestData mFeedRequestData;
    /**
     * Created on the first loadOrOpenFeeds call and set to null in onDestroyView, so every use
     * checks it for null.
     */
    private BomsFeedFragment mBomsFeedFragment;
    /**
     * The upload receiver sets this to true. The next loadOrOpenFeeds call on an existing child
     * clears it and reloads the feed.
     */
    public boolean mReloadOnSwitching;
    private boolean mShouldDisplayHeader = false;
    private boolean shouldDisplayHeaderForBomFeed = false;
    private RelativeLayout mTopHeader;
    public TextView mTopHeaderTextViewLeft;
    private ImageView mTopHeaderImageViewLeft;
    private ImageView mTopHeaderImageViewRight;
    private ImageView mTopHeaderImageViewLeft2Right;
    private TextView mTopHeaderTextViewHeaderTitle;
    private FlurryHelper.SourceView mSourceView;
    /**
     * Starts as true, but onCreateView sets it to false before switchToWelmevan, and it is then
     * passed to constructUrl as the second argument.
     */
    private boolean isFotoboms = true;
    public boolean isPopularView = false;
    boolean isEmotionsView = false;
    public boolean isMyEmojiView = false;
    public boolean isRecentlyUsedView = false;
    /**
     * onCreate overwrites this with the argument value. If newInstance was given null it stays
     * null, and every == comparison against a MyEmojiMode constant then fails.
     */
    public MyEmojiMode myEmojiMode = MyEmojiMode.NONE;
    public boolean isSearchContent = false;
    RefreshSearchCategories refreshSearchCategories = null;
    /**
     * Set only for featured or search-featured categories, and handed to the child only when the
     * child is created.
     */
    public String browseAllDescriptionText;
    /**
     * Holds the category argument only when it is a FeaturedCategory. Any other ServerCategory, or
     * null, leaves this field null.
     */
    FeaturedCategory featuredCategory;
    TextView textViewHeaderRecently;
    /**
     * Holds either star_empty or star_filled, and is applied to mTopHeaderImageViewRight.
     */
    private int starDrawable;


    /**
     * onDestroyView uses this getter to release the child's list, adapter and recycler references.
     */
    public BomsFeedFragment getmBomsFeedFragment() {
        return mBomsFeedFragment;
    }

    /**
     * Reacts to a primary-category change only in the popular view, re-pointing its feed either at
     * the stored primary category or back to "popular".
     */
    private BroadcastReceiver primaryCategoryChangeReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early once the fragment is detached, because the shared-preference reads
            // below need the activity as their context.
            if (getActivity() == null) {
                return;
            }
            // Needs both the child and the current request. Before the first loadOrOpenFeeds call,
            // or after onDestroyView, the broadcast is ignored.
            if (isPopularView && mBomsFeedFragment != null && mFeedRequestData != null) {
                // The tab host is a static field on the activity and may be null, so the first
                // tab's label is renamed only when it exists.
                if (MainTabbarActivity.mTabHost != null) {
                    ((TextView) MainTabbarActivity.mTabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.txt_icon)).setText(R.string.main_tabbar_activity_primary_text);
                }
                //Change feed item
                if(Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID) != null){
                    // A primary category is stored, so the new request carries its ID in the
                    // second position with a null feed type, and the header shows the stored name.
                    mFeedRequestData = new FeedRequestData(null,
                            Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID), null,
                            true,
                            false,
                            null,
                            null,
                            false,
                            null,
                            false);
                    if (mTopHeaderTextViewHeaderTitle != null) {
                        mTopHeaderTextViewHeaderTitle.setText(Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_NAME));
                    }
                }else{
                    // With no primary ID, the request uses the "popular" feed type and the header
                    // falls back to the popular title string.
                    mFeedRequestData = new FeedRequestData("popular",
                            null, null,
                            true,
                            false,
                            null,
                            null,
                            false,
                            null,
                            false);
                    if (mTopHeaderTextViewHeaderTitle != null) {
                        mTopHeaderTextViewHeaderTitle.setText(R.string.main_tabbar_activity_popular_text);
                    }
                }
                //Change popular header position
                setPopularHeaderPosition();
                //Assign to bom popular fragment
                mBomsFeedFragment.mFeedRequestData = mFeedRequestData;
                // The child received the new request on the line above, so onRefresh reloads from
                // that request and not from the old one.
                mBomsFeedFragment.onRefresh();
            }
        }

    };
    /**
     * Forwards the pending-boms refresh broadcast to the child, but only in the my-emoji view and
     * only while the child exists.
     */
    private BroadcastReceiver pendingBomsRefreshFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMyEmojiView) {
                if (mBomsFeedFragment != null) {
                    mBomsFeedFragment.pendingBomsRefreshFeed();
                }
            }
        }
    };

    /**
     * Everything goes into the arguments bundle. sourceView is also set directly on the new
     * instance.
     */
    public static BomsFotobomsFeedFragment newInstance(FeedRequestData feedRequestData, boolean shouldDisplayHeader,
                                                       boolean shouldDisplayHeaderForBomFeed, boolean isPopularView, boolean isEmotionView,
                                                       boolean isMyEmojiView, boolean isRecentlyUsedView, MyEmojiMode myEmojiMode, FlurryHelper.SourceView sourceView, ServerCategory categoryItem, boolean isSearchContent, RefreshSearchCategories refreshSearchCategories) {
        // Every value goes into the Bundle, so FeedRequestData, MyEmojiMode and SourceView are
        // stored as Serializable, while the category item and RefreshSearchCategories are stored
        // as Parcelable.
        BomsFotobomsFeedFragment fragment = new BomsFotobomsFeedFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED_REQUEST_DATA, feedRequestData);
        args.putBoolean(ARG_SHOULD_DISPLAY_HEADER, shouldDisplayHeader);
        args.putBoolean(ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED, shouldDisplayHeaderForBomFeed);
        args.putBoolean(ARG_IS_POPULAR_VIEW, isPopularView);
        args.putBoolean(ARG_IS_EMOTIONS_VIEW, isEmotionView);
        args.putBoolean(ARG_IS_MYEMOJI_VIEW, isMyEmojiView);
        args.putBoolean(ARG_IS_RECENTLY_USED_VIEW, isRecentlyUsedView);
        args.putSerializable(ARG_MY_EMOJI_MODE, myEmojiMode);
        args.putParcelable(ARG_CATEGORY_ITEM, categoryItem);
        args.putBoolean(ARG_IS_SEARCH_CONTENT, isSearchContent);
        args.putParcelable(ARG_SEARCH_REFRESH_INTERFACE, refreshSearchCategories);
        args.putSerializable(ARG_SOURCE_VIEW, sourceView);
        fragment.setArguments(args);
        // Assigning this field directly makes it available before onCreate runs; onCreate then
        // reads the same value again from the arguments.
        fragment.mSourceView = sourceView;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a parcelable cannot be unmarshalled, the exception is swallowed. Any field whose read
        // comes after the throwing call keeps its declared default, for example myEmojiMode stays
        // NONE and the flags stay false.
        try {
            this.mSourceView = (FlurryHelper.SourceView) getArguments().getSerializable(ARG_SOURCE_VIEW);
            this.mFeedRequestData = (FeedRequestData) getArguments().getSerializable(ARG_FEED_REQUEST_DATA);
            this.mShouldDisplayHeader = getArguments().getBoolean(ARG_SHOULD_DISPLAY_HEADER);
            this.shouldDisplayHeaderForBomFeed = getArguments().getBoolean(ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED);
            this.isPopularView = getArguments().getBoolean(ARG_IS_POPULAR_VIEW);
            this.isEmotionsView = getArguments().getBoolean(ARG_IS_EMOTIONS_VIEW);
            this.isMyEmojiView = getArguments().getBoolean(ARG_IS_MYEMOJI_VIEW);
            this.isRecentlyUsedView = getArguments().getBoolean(ARG_IS_RECENTLY_USED_VIEW);
            this.myEmojiMode = (MyEmojiMode) getArguments().getSerializable(ARG_MY_EMOJI_MODE);
            // instanceof is false for null and for other ServerCategory subtypes, so
            // featuredCategory is filled only from featured items, which include DeeplinkCategory.
            if (getArguments().getParcelable(ARG_CATEGORY_ITEM) instanceof FeaturedCategory) {
                this.featuredCategory = getArguments().getParcelable(ARG_CATEGORY_ITEM);
            }
            this.isSearchContent = getArguments().getBoolean(ARG_IS_SEARCH_CONTENT);
            this.refreshSearchCategories = getArguments().getParcelable(ARG_SEARCH_REFRESH_INTERFACE);
        } catch (BadParcelableException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three receivers are registered here and unregistered in onDestroyView, so they only
        // receive broadcasts while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mWelmevanUploadedReceiver,
                new IntentFilter("BROADCAST_WELMEVAN_UPLOADED"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.pendingBomsRefreshFeed,
                new IntentFilter(PENDING_BOMS_REFRESH_FEED));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.primaryCategoryChangeReciever,
                new IntentFilter(PRIMARY_CATEGORY_CHANGE));

        // fragment_wrapper holds both feed containers, the header and the share-keyboard row,
        // which are shown or hidden below.
        View rootView = inflater.inflate(R.layout.fragment_wrapper, container, false);

        mFotobomsFeedContainer = (FrameLayout) rootView.findViewById(R.id.feed_container);
        mBomsFeedContainer = (FrameLayout) rootView.findViewById(R.id.boms_container);

        // The sliding bar, the share-keyboard row and its separator start hidden. Only the EDIT
        // and SHARE my-emoji modes show the row and separator again.
        rootView.findViewById(R.id.sliding_bar).setVisibility(View.GONE);

        rootView.findViewById(R.id.relativeLayoutShareMyKeyboard).setVisibility(View.GONE);

        rootView.findViewById(R.id.viewShareMyEmojiSeparator).setVisibility(View.GONE);

        mTopHeader = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_bomsfotobomstopheader_fragment_bomsfotoboms);
        mTopHeaderTextViewLeft = (TextView) rootView.findViewById(R.id.textViewLeft);
        mTopHeaderImageViewLeft = (ImageView) rootView.findViewById(R.id.imageViewLeft);
        mTopHeaderImageViewRight = (ImageView) rootView.findViewById(R.id.imageViewRight);
        mTopHeaderImageViewLeft2Right = (ImageView) rootView.findViewById(R.id.imageViewLeft2Right);
        mTopHeaderTextViewHeaderTitle = (TextView) rootView.findViewById(R.id.textViewHeaderTitle);

        // When the header is hidden, its views are still configured below, because later code and
        // the receivers write to them without checking visibility.
        if (!this.mShouldDisplayHeader) {
            mTopHeader.setVisibility(View.GONE);
        }

        // Sets the flag to false, so the switchToWelmevan(isFotoboms) call at the end always shows
        // the boms container.
        isFotoboms = false;

        Typeface headerTypeface = AppTheme.getFontTypeFace(getActivity(), AppTheme.FontType.HeaderFont);
        mTopHeaderTextViewHeaderTitle.setTypeface(headerTypeface);
        // The popular title follows the stored primary category. If no ID is stored it reads as
        // popular, otherwise it shows the stored name.
        if (isPopularView) {
            mTopHeaderTextViewHeaderTitle.setVisibility(View.VISIBLE);
            if(Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID) == null){
                mTopHeaderTextViewHeaderTitle.setText(R.string.main_tabbar_activity_popular_text);
            }else{
                mTopHeaderTextViewHeaderTitle.setText(Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_NAME));
            }
        } else if (isMyEmojiView) {
            mTopHeaderTextViewHeaderTitle.setVisibility(View.VISIBLE);

            // Normal uses the my-emojis title. SUBMIT, EDIT and SHARE each set their own title,
            // and EDIT and SHARE also show the share-keyboard row with matching text.
            if (myEmojiMode == MyEmojiMode.Normal) {
                mTopHeaderTextViewHeaderTitle.setText(R.string.main_tabbar_activity_my_emojis_text);
            }
            if (myEmojiMode == MyEmojiMode.SUBMIT) {
                mTopHeaderTextViewHeaderTitle.setText(R.string.submit_mode_header_title);
                // Positions the title against the right image only, which the SUBMIT block near
                // the end turns into a close button.
                Utility.setHeaderTitlePosition(getActivity(), null, mTopHeaderImageViewRight, mTopHeaderTextViewHeaderTitle);
            } else if (myEmojiMode == MyEmojiMode.EDIT || myEmojiMode == MyEmojiMode.SHARE) {
                if (myEmojiMode == MyEmojiMode.EDIT) {
                    mTopHeaderTextViewHeaderTitle.setText(R.string.edit_text);
                }
                if (myEmojiMode == MyEmojiMode.SHARE) {
                    mTopHeaderTextViewHeaderTitle.setText(R.string.share_text);
                }
                rootView.findViewById(R.id.relativeLayoutShareMyKeyboard).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.viewShareMyEmojiSeparator).setVisibility(View.VISIBLE);
                TextView textView = (TextView) rootView.findViewById(R.id.textViewShareKeyboard);
                if (myEmojiMode == MyEmojiMode.EDIT) {
                    textView.setText(getResources().getString(R.string.edit_mode_header_text));
                }
                if (myEmojiMode == MyEmojiMode.SHARE) {
                    textView.setText(getResources().getString(R.string.share_mode_header_text));
                }
                textView.setTypeface(AppTheme.getFontTypeFace(getActivity(), AppTheme.FontType.HeaderFont));
            }
        } else {
            // Any other view gets a header built from the request mode. The first matching mode
            // wins, and headerTitle stays null if no branch sets it.
            if (this.mShouldDisplayHeader) {
                String headerTitle = null;
                // Category feeds get a back arrow whose click is handled in onClick. The title
                // then comes from a lookup of the category ID in the list that matches where the
                // category came from.
                if (this.mFeedRequestData.isCategoryMode()) {
                    mTopHeaderImageViewLeft.setImageResource(R.drawable.header_back_arrow);
                    mTopHeaderImageViewLeft.setVisibility(View.VISIBLE);
                    mTopHeaderImageViewLeft.setOnClickListener(this);
                    // browseAllDescriptionText has to be set before switchToWelmevan runs at the
                    // end of this method, since loadOrOpenFeeds passes it to the child when the
                    // child is created.
                    if(this.mFeedRequestData.isFromFeatured() && CategoriesData.findFeaturedCategory(this.mFeedRequestData.getCategoryID()) != null){
                        browseAllDescriptionText = CategoriesData.findFeaturedCategory(this.mFeedRequestData.getCategoryID()).getCategoryDescription();
                    } else if (this.mFeedRequestData.isFromSearchFeatured() && CategoriesData.findSearchFeaturedCategory(this.mFeedRequestData.getCategoryID()) != null) {
                        browseAllDescriptionText = CategoriesData.findSearchFeaturedCategory(this.mFeedRequestData.getCategoryID()).getCategoryDescription();
                    }
                    // Emotion categories also show an "emotions" text label to the right of the
                    // back arrow. Both views are clickable and both lead back.
                    if (this.mFeedRequestData.isFromEmotions()) {
                        mTopHeaderTextViewLeft.setText(R.string.main_tabbar_activity_emotions_text);
                        mTopHeaderTextViewLeft.setVisibility(View.VISIBLE);
                        mTopHeaderTextViewLeft.setOnClickListener(this);
                        // The new layout params replace the label's existing ones, anchoring it
                        // right of the arrow and centred vertically.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, mTopHeaderImageViewLeft.getId());
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mTopHeaderTextViewLeft.setLayoutParams(layoutParams);
                        // Padding is given in dp and converted with dpToPx: 10 dp above and below
                        // the label, and 10, 10, 5, 10 around the arrow.
                        mTopHeaderTextViewLeft.setPadding(Utility.dpToPx(getActivity(), 0), Utility.dpToPx(getActivity(), 10),
                                Utility.dpToPx(getActivity(), 0), Utility.dpToPx(getActivity(), 10));
                        mTopHeaderImageViewLeft.setPadding(Utility.dpToPx(getActivity(), 10), Utility.dpToPx(getActivity(), 10),
                                Utility.dpToPx(getActivity(), 5), Utility.dpToPx(getActivity(), 10));
                        // Each lookup runs twice, once as a null check and once to read the name.
                        // If the category is not found, headerTitle stays null and setText(null)
                        // leaves the title empty.
                        if(CategoriesData.findEmotionCategory(this.mFeedRequestData.getCategoryID()) != null){
                            headerTitle = CategoriesData.findEmotionCategory(this.mFeedRequestData.getCategoryID()).getCategoryName();
                        }
                    } else if (this.mFeedRequestData.isFromBanner()) {
                        if(CategoriesData.findBannerCategory(this.mFeedRequestData.getCategoryID()) != null){
                            headerTitle = CategoriesData.findBannerCategory(this.mFeedRequestData.getCategoryID()).getCategoryName();
                        }
                    } else if (this.mFeedRequestData.isFromFeatured()) {
                        if(CategoriesData.findFeaturedCategory(this.mFeedRequestData.getCategoryID()) != null){
                            headerTitle = CategoriesData.findFeaturedCategory(this.mFeedRequestData.getCategoryID()).getCategoryName();
                        }
                    } else if (this.mFeedRequestData.isFromSearchFeatured()) {
                        if(CategoriesData.findSearchFeaturedCategory(this.mFeedRequestData.getCategoryID()) != null){
                            headerTitle = CategoriesData.findSearchFeaturedCategory(this.mFeedRequestData.getCategoryID()).getCategoryName();
                        }
                    }else {
                        // The explore lookup is the fallback for category mode, and unlike the
                        // other lookups it takes the activity as a parameter.
                        if(CategoriesData.findExploreCategory(getActivity(), this.mFeedRequestData.getCategoryID()) != null){
                            headerTitle = CategoriesData.findExploreCategory(getActivity(), this.mFeedRequestData.getCategoryID()).getCategoryName();
                        }
                    }
                } else if (this.mFeedRequestData.isSearchMode()) {
                    headerTitle = this.mFeedRequestData.getSearchString();
                    mTopHeaderImageViewLeft.setImageResource(R.drawable.header_back_arrow);
                    mTopHeaderImageViewLeft.setVisibility(View.VISIBLE);
                    mTopHeaderImageViewLeft.setOnClickListener(this);
                } else if (this.mFeedRequestData.isTagFilteringMode()) {
                    headerTitle = this.mFeedRequestData.getTagName();
                } else if (this.mFeedRequestData.isAllCategory()) {
                    mTopHeaderImageViewLeft.setImageResource(R.drawable.header_back_arrow);
                    mTopHeaderImageViewLeft.setVisibility(View.VISIBLE);
                    mTopHeaderImageViewLeft.setOnClickListener(this);

                    headerTitle = getResources().getString(R.string.new_content_header_title);
                } else if (this.mFeedRequestData.isMyPublicStash()) {
                    // Stash and recently-used titles are fixed English literals, not string
                    // resources.
                    headerTitle = "My Stash";
                } else if (this.mFeedRequestData.isMyPrivateStash()) {
                    headerTitle = "My Secret Stash";
                } else if (this.mFeedRequestData.isCategoryRecentlyUsed()) {
                    headerTitle = "Recently Used";
                } else if ((this.mFeedRequestData.getFeedType() != null) && (this.mFeedRequestData.getFeedType().equals("popular"))) {
                    mTopHeaderImageViewLeft.setImageResource(R.drawable.header_back_arrow);
                    mTopHeaderImageViewLeft.setVisibility(View.VISIBLE);
                    mTopHeaderImageViewLeft.setOnClickListener(this);
                    headerTitle = getActivity().getResources().getString(R.string.main_tabbar_activity_popular_text);
                }
                // The title is made visible even when headerTitle is null.
                mTopHeaderTextViewHeaderTitle.setVisibility(View.VISIBLE);
                mTopHeaderTextViewHeaderTitle.setText(headerTitle);
                // Featured and search-featured categories get a star on the right, which marks or
                // sets the primary category.
                if (this.mFeedRequestData.isFromFeatured() || this.mFeedRequestData.isFromSearchFeatured()) {
                    Utility.setHeaderTitlePosition(getActivity(), mTopHeaderImageViewLeft, mTopHeaderImageViewRight, mTopHeaderTextViewHeaderTitle);
                    // The star starts empty. It is filled when the stored ID equals this
                    // category's ID, or when no ID is stored and this is the PopularCategory. For
                    // example, with stored ID "12" and category "12" the star is filled and no
                    // click handler is added.
                    starDrawable = R.drawable.star_empty;
                    // Filled star when this category already is the primary one (or popular with no primary set)
                    if ((Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID) != null && Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID).equals(this.mFeedRequestData.getCategoryID()))
                            || (Utility.getSharedString(getActivity(), PRIMARY_CATEGORY_ID) == null && (this.mFeedRequestData.getCategoryType() != null && this.mFeedRequestData.getCategoryType() == CategoryType.PopularCategory))) {
                        starDrawable = R.drawable.star_filled;
                    } else {
                        // Only an empty star gets a click handler, so tapping an already-primary
                        // star does nothing.
                        String description = getActivity().getResources().getString(R.string.popular_category_popup_new_text);
                        String title = getActivity().getResources().getString(R.string.popular_category_popup_title);

                        mTopHeaderImageViewRight.setOnClickListener(v -> {
                            // Opens a dialog with two callbacks. The first does nothing, and the
                            // second makes this category the primary one.
                            Utility.submitEmojiDialog(getActivity(), description, title, true,
                                    () -> {

                                    },
                                    () -> {
                                        // Choosing the popular category clears both keys, and a
                                        // null ID means the popular feed to the receivers and to
                                        // onCreateView.
                                        if (this.mFeedRequestData.getCategoryType() != null && this.mFeedRequestData.getCategoryType() == CategoryType.PopularCategory) {
                                            Utility.setSharedString(getActivity(), PRIMARY_CATEGORY_ID, null);
                                            Utility.setSharedString(getActivity(), PRIMARY_CATEGORY_NAME, null);
                                        } else {
                                            // The stored name is whatever text the title view
                                            // currently shows, so it is empty if the category
                                            // lookup failed.
                                            Utility.setSharedString(getActivity(), PRIMARY_CATEGORY_NAME, mTopHeaderTextViewHeaderTitle.getText().toString());
                                            Utility.setSharedString(getActivity(), PRIMARY_CATEGORY_ID, this.mFeedRequestData.getCategoryID());
                                        }
                                        starDrawable = R.drawable.star_filled;
                                        mTopHeaderImageViewRight.setImageResource(starDrawable);
                                        // Every registered instance receives this broadcast,
                                        // including this one, but only popular-view instances act
                                        // on it.
                                        Intent intent = new Intent(PRIMARY_CATEGORY_CHANGE);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                        // Removing the listener stops the now-filled star from
                                        // opening the dialog again.
                                        mTopHeaderImageViewRight.setOnClickListener(null);
                                    }).show();
                        });
                    }
                    mTopHeaderImageViewRight.setImageResource(starDrawable);
                    mTopHeaderImageViewRight.setVisibility(View.VISIBLE);
                    // Hides the star for a deeplink category that is not yet added, and only when
                    // the feed came from search-featured.
                    if (featuredCategory != null && featuredCategory instanceof DeeplinkCategory && !featuredCategory.isAlreadyAdded() && this.mFeedRequestData.isFromSearchFeatured()) {
                        mTopHeaderImageViewRight.setVisibility(View.GONE);
                    }
                }
                // The emotions title is positioned against the left label, not the arrow.
                if (this.mFeedRequestData.isFromEmotions()) {
                    Utility.setHeaderTitlePosition(getActivity(), mTopHeaderTextViewLeft, null, mTopHeaderTextViewHeaderTitle);
                }
            }
        }

        // SUBMIT mode turns the right image into a close button that finishes the activity with a
        // slide-down animation. This replaces any star or listener set above.
        if (myEmojiMode == MyEmojiMode.SUBMIT) {
            mTopHeaderImageViewRight.setImageResource(R.drawable.header_close);
            mTopHeaderImageViewRight.setVisibility(View.VISIBLE);
            mTopHeaderImageViewRight.setOnClickListener(v -> {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
            });
        } else if (myEmojiMode == MyEmojiMode.EDIT || myEmojiMode == MyEmojiMode.SHARE) {
            mTopHeaderImageViewLeft.setImageResource(R.drawable.header_back_arrow);
            mTopHeaderImageViewLeft.setVisibility(View.VISIBLE);
        } else {
            // The popular and my-emoji views get a menu button on the right and a search button
            // beside it, and both are routed through onClick.
            if (isPopularView || isMyEmojiView) {
                mTopHeaderImageViewRight.setImageResource(R.drawable.header_menu);
                mTopHeaderImageViewRight.setVisibility(View.VISIBLE);
                mTopHeaderImageViewRight.setOnClickListener(this);
                mTopHeaderImageViewLeft2Right.setImageResource(R.drawable.header_search_selector);
                mTopHeaderImageViewLeft2Right.setVisibility(View.VISIBLE);
                mTopHeaderImageViewLeft2Right.setOnClickListener(this);
            }
        }

        //Change popular header position
        setPopularHeaderPosition();

        // Runs last because loadOrOpenFeeds passes browseAllDescriptionText and the other fields
        // set above to the child when it creates it.
        switchToWelmevan(isFotoboms);

        return rootView;
    }

    /**
     * Called from the receiver, onCreateView and onResume. The null checks cover a broadcast that
     * arrives before onCreateView has found the views.
     */
    public void setPopularHeaderPosition() {
        if (isPopularView) {
            if (mTopHeaderImageViewLeft2Right != null && mTopHeaderTextViewHeaderTitle != null) {
                Utility.setHeaderTitlePosition(getActivity(), null, mTopHeaderImageViewLeft2Right, mTopHeaderTextViewHeaderTitle);
            }
        }
    }

    /**
     * Stores the flag and then loads or reopens the feed. The flag must be set first because
     * loadOrOpenFeeds reads it when building the URL.
     */
    private void switchToWelmevan(boolean fotoboms) {
        if (isFotoboms != fotoboms) {
            isFotoboms = fotoboms;
        }
        isFotoboms = fotoboms;
        loadOrOpenFeeds();
    }

    @Override
    public void onResume() {
        // Clears the child's click-guard flags on resume, so banner and bom taps work again after
        // returning to this screen.
        super.onResume();
        //Change popular header position
        setPopularHeaderPosition();
        if (mBomsFeedFragment != null) {
            if (mBomsFeedFragment.isPopularView) {
                if (mBomsFeedFragment.getmBomsFeedAdapter() != null) {
                    if (mBomsFeedFragment.getmBomsFeedAdapter().viewPagerAdapter != null) {
                        // Banner flag reset, applied only when the child is a popular view with an
                        // adapter and pager adapter.
                        mBomsFeedFragment.getmBomsFeedAdapter().viewPagerAdapter.isBannerClicked = false;
                    }
                }
            }
            if (mBomsFeedFragment.isRecentlyUsedView) {
                if (mBomsFeedFragment.getmBomsFeedAdapter() != null) {
                    // Recently-used content may have changed while the screen was away. After the
                    // refresh, the empty label is hidden if the adapter now holds at least one
                    // item.
                    mBomsFeedFragment.refreshRecentlyUsedBombs();

                    if (mBomsFeedFragment.getmBomsFeedAdapter().getArrayListCount() > 0) {
                        mBomsFeedFragment.textViewRecentlyUsedEmpty.setVisibility(View.GONE);
                    }
                }
            }
            if (mBomsFeedFragment.getmBomsFeedAdapter() != null) {
                // Applies to any child that has an adapter, whatever its view type.
                mBomsFeedFragment.getmBomsFeedAdapter().imageViewBomClicked = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the three receivers that onCreateView registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mWelmevanUploadedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.pendingBomsRefreshFeed);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.primaryCategoryChangeReciever);
        // Detaches the adapter from the child's recycler and clears its list. The child's fields
        // are set to null, so code in the child that reads them afterwards has to check for null.
        if (getmBomsFeedFragment() != null) {
            if (getmBomsFeedFragment().mRecyclerViewBoms != null) {
                getmBomsFeedFragment().mRecyclerViewBoms.setAdapter(null);
                getmBomsFeedFragment().mRecyclerViewBoms = null;
            }
            if (getmBomsFeedFragment().mArrayListBombs != null) {
                getmBomsFeedFragment().mArrayListBombs.clear();
                getmBomsFeedFragment().mArrayListBombs = null;
            }
            if (getmBomsFeedFragment().mBomsFeedAdapter != null) {

                getmBomsFeedFragment().mBomsFeedAdapter = null;
            }

        }
        // Clearing the field makes the next loadOrOpenFeeds, after the view is recreated, build a
        // new child.
        mBomsFeedFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the boms URL, then either creates the child or, on later calls, shows the existing
     * child and reloads it if requested.
     */
    public void loadOrOpenFeeds() {
        String bomsUrl = null;
        // Search content takes its URL from Utility and does not use mFeedRequestData here.
        if (isSearchContent) {
            bomsUrl = Utility.getSearchFeedUrl();
        } else {
            bomsUrl = this.mFeedRequestData.constructUrl(getActivity(), this.isFotoboms);
        }
        // The first call creates the child and puts it under "TAG_FRAGMENT_BOMS" in place of any
        // child already in boms_container. Later calls only
        // show the boms container and reload if an upload set mReloadOnSwitching.
        if (this.mBomsFeedFragment == null) {
            // The child receives all view flags, the URL, the description text, the source view,
            // the featured category and the search refresh interface at creation.
            this.mBomsFeedFragment = BomsFeedFragment.newInstance(this.mFeedRequestData, bomsUrl, this.shouldDisplayHeaderForBomFeed, this.isPopularView, this.isEmotionsView, this.isMyEmojiView, this.isRecentlyUsedView, this.myEmojiMode, this.browseAllDescriptionText, mSourceView, featuredCategory, isSearchContent, refreshSearchCategories);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.boms_container, this.mBomsFeedFragment, "TAG_FRAGMENT_BOMS");
            ft.commit();
            // Shows the boms container and hides the fotoboms container.
            setDisplayedFeed(false);
        } else {
            setDisplayedFeed(false);

            // Reloads only once per upload, and the flag is cleared before the reload so a
            // repeated call does not reload twice.
            if (this.mReloadOnSwitching) {
                this.mReloadOnSwitching = false;
                // Here the URL is rebuilt from the request with false, even for search content,
                // replacing the value computed above.
                bomsUrl = this.mFeedRequestData.constructUrl(getActivity(), false);
                this.mBomsFeedFragment.reloadFeed(bomsUrl, this.mFeedRequestData);
            }
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden container keeps its layout space.
     */
    private void setDisplayedFeed(boolean fotoboms) {
        if (fotoboms) {
            this.mFotobomsFeedContainer.setVisibility(View.VISIBLE);
            this.mBomsFeedContainer.setVisibility(View.INVISIBLE);
        } else {
            this.mFotobomsFeedContainer.setVisibility(View.INVISIBLE);
            this.mBomsFeedContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles BROADCAST_WELMEVAN_UPLOADED by telling PendingFotoboms about the new item and
     * marking the feed for reload.
     */
    private BroadcastReceiver mWelmevanUploadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PendingFotoboms.getInstance().onWelmevanCreated(true);

            mReloadOnSwitching = true;

            // Only the my-emoji view reloads right away. Other views reload on their next
            // loadOrOpenFeeds call.
            if (isMyEmojiView)
                loadOrOpenFeeds();
        }
    };

    /**
     * Compares view ids, so the left arrow and left label share the back action, while the right
     * image toggles the sliding menu.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.mTopHeaderImageViewLeft.getId() || v.getId() == this.mTopHeaderTextViewLeft.getId()) {
            getActivity().onBackPressed();
        } else if (v.getId() == this.mTopHeaderImageViewRight.getId()) {
            // The sliding menu is a static field on MainTabbarActivity; this opens or closes it
            // and enables sliding.
            MainTabbarActivity.mSlidingMenu.toggle(true);
            MainTabbarActivity.mSlidingMenu.setSlidingEnabled(true);
        } else if (v.getId() == mTopHeaderImageViewLeft2Right.getId()) {
            // Opens the search screen, passing the source view as an extra, and slides it up over
            // this screen.
            Intent i = new Intent(getActivity(), SearchScreenActivity.class);
            i.putExtra("searchSourceView", mSourceView);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        }

    }

    /**
     * Lets other code store the recently-used header view here and read it back through the
     * getter.
     */
    public void setTextViewHeaderRecently(TextView textViewHeaderRecently) {
        this.textViewHeaderRecently = textViewHeaderRecently;
    }

    public TextView getTextViewHeaderRecently() {
        return textViewHeaderRecently;
    }

    /**
     * Returns the header container even when it is GONE because mShouldDisplayHeader was false.
     */
    public View getTopbarView() {
        return mTopHeader;
    }

    @Override
    public void fragmentWillDisappear() {
        super.fragmentWillDisappear();
    }

    @Override
    public void fragmentWillReAppear() {
        super.fragmentWillReAppear();
    }

}
