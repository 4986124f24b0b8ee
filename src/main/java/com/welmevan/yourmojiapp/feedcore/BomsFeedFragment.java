/*
 * Shows a feed of Bomb items inside a parent BomsFotobomsFeedFragment. Most variants fetch the
 * items page by page from the server; the recently-used variant reads them from a local DBHandler
 * database. onCreate unpacks the arguments written by newInstance. onCreateView calls initialize,
 * which sets up pull-to-refresh, a horizontal list or three-column grid and the adapter, then
 * either starts the first fetch through callFeedList or loads database rows. Fetch results return
 * through setBombList, which refills the shared mArrayListBombs list the adapter reads, advances
 * the paging cursors and installs the scroll listener that calls onLoadMore near the end of the
 * content.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BaseFragment;
import com.welmevan.yourmojiapp.base.FragmentNavigation;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.database.DBHandler;
import com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoryType;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.search.RefreshSearchCategories;
import com.welmevan.yourmojiapp.server.BombFromServer;
import com.welmevan.yourmojiapp.server.BomsFotobomsFeedFetchResponse;
import com.welmevan.yourmojiapp.server.MultipleBomDeleteResponse;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own item-click, fetch-result, refresh and delete-result listener, so the fetcher and
 * the adapter call back into this instance; several fields are public because the adapter and
 * other classes read them directly.
 */
public class BomsFeedFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        BomsFotobomsFeedFetchResponse, SwipeRefreshLayout.OnRefreshListener, FragmentNavigation, MultipleBomDeleteResponse {
    /**
     * Local broadcast action; the receiver for it is registered in onCreateView and unregistered
     * in onDestroyView, so it only fires while a view exists.
     */
    public static final String FETCH_POPULAR = "fetchPopular";
    /**
     * Bundle keys written by newInstance and read back one for one in onCreate; a key renamed in
     * only one place yields a default false or null.
     */
    private static final String ARG_FEED_REQUEST_DATA = "feedRequestData";
    private static final String ARG_FEED_URL = "feedUrl";
    private static final String ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED = "shouldDisplayHeaderForBomFeed";
    private static final String ARG_IS_POPULAR_VIEW = "isPopularView";
    private static final String ARG_IS_EMOTIONS_VIEW = "isEmotionView";
    private static final String ARG_IS_MYEMOJI_VIEW = "isMyEmojiView";
    private static final String ARG_IS_RECENTLY_USED_VIEW = "isRecentlyUsedView";
    private static final String ARG_MY_EMOJI_MODE = "myEmojiMode";
    private static final String ARG_BROWSE_ALL_DESCRIPTION = "browseAllDescription";
    private static final String ARG_CATEGORY_ITEM = "categoryItem";
    private static final String ARG_IS_SEARCH_CONTENT = "isSearchContent";
    private static final String ARG_SEARCH_REFRESH_INTERFACE = "searchRefreshInterface";
    public BomsFeedAdapter mBomsFeedAdapter = null;
    /**
     * The adapter is handed this list by reference, so setBombList clears and refills it in place
     * rather than replacing it; onActivityCreated builds a fresh adapter over whichever list the
     * field holds at that point.
     */
    public ArrayList<Bomb> mArrayListBombs = new ArrayList<Bomb>();
    public CustomRecyclerView mRecyclerViewBoms;
    public FeedRequestData mFeedRequestData;
    public TextView textViewRecentlyUsedEmpty;
    public CustomSpinnerView customSpinnerView;
    /**
     * Flags read from the arguments in onCreate; together they choose the layout manager, whether
     * pull-to-refresh is on, the request caller type, and whether a first-page response is
     * compared with the current items.
     */
    boolean isPopularView = false;
    boolean isEmotionsView = false;
    boolean isMyEmojiView = false;
    public boolean isRecentlyUsedView = false;
    public MyEmojiMode myEmojiMode = MyEmojiMode.NONE;
    boolean isSearchContent = false;
    public String searchTerm = "";
    public String browseAllDescriptionString = "";
    /**
     * Cleared when a first-page fetch starts on an empty list and set by every setBombList call;
     * the two-second placeholder task only adds placeholders while it is still false.
     */
    boolean isResponseArrived = false;
    RefreshSearchCategories refreshSearchCategories = null;
    FeaturedCategory featuredCategoryItem;
    RelativeLayout relativeLayoutSubFragmentFeedBoms;
    private String mUrlString;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar = null;
    /**
     * Copied from the last non-empty response; once true, onLoadMore stops requesting further
     * pages.
     */
    private boolean mFeedEnded = false;
    private boolean mShouldDisplayHeaderForBomFeed;
    /**
     * Paging cursors handed to callFeedList as after and before; the pair "0", "0" marks a
     * first-page request.
     */
    private String mAfterId = "0";
    private String mBeforeId = "0";
    private TextView mEmtyFeedMessage;
    /**
     * True between onResume and onPause; setBombList only shows the network-error toast while it
     * is true.
     */
    private boolean mIsVisible;
    private BomsFotobomsFeedFragment mBomsFotobomsFeedFragment = null;
    private GridLayoutManager mGridLayoutManager = null;
    /**
     * Every task in this list is cancelled and the list emptied in onDestroy.
     */
    private ArrayList<AsyncTask> mAsyncTaskList = new ArrayList<>();
    private FlurryHelper.SourceView mSourceView;

    private DBHandler mdb;
    /**
     * Set by onLoadMore and cleared by any setBombList call that is not a placeholder swap, so
     * repeated scroll events do not start a second page request while one is pending.
     */
    private boolean isLoadMoreFetchInProgress = false;
    /**
     * Reloads the first page of the popular feed when the FETCH_POPULAR broadcast arrives. Setting
     * mustRefresh to false makes setBombList compare the response with the items already shown and
     * skip rebuilding the adapter when nothing differs.
     */
    private BroadcastReceiver fetchPopular = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the fragment is detached, and callFeedList needs the
            // activity.
            if (BomsFeedFragment.this.getActivity() != null) {
                if (isPopularView && mUrlString != null) {
                    mustRefresh = false;
                    callFeedList(Utility.getNewFeedUrls(mUrlString), "0", "0");
                }
            }
        }
    };

    /**
     * Both image views are handed to every adapter this class builds.
     */
    ImageView imageViewTempForSharing;
    ImageView imageViewOverlayFake;
    FrameLayout frameLayoutFeaturedEmojiSharingFragment;
    /**
     * The task returned by the fetcher for the latest request; a running one is cancelled before a
     * new request starts, and it is also passed into the placeholder call of setBombList.
     */
    private BombFromServer bombFromServerInProgress;
    /**
     * False while a request is pending; setBombList sets it back to true after handling a response
     * that is not a placeholder swap.
     */
    boolean isFinished = true;
    /**
     * Static, so one value is shared by every instance; while it is true the recently-used scroll
     * listener leaves the parents' touch interception unchanged.
     */
    public static boolean ShareOrDragMode = false;
    public BomsFeedFragment() {
    }

    public BomsFeedAdapter getmBomsFeedAdapter() {
        return mBomsFeedAdapter;
    }

    /**
     * Packs all settings into the arguments bundle so onCreate can read them back, but sourceView
     * is stored straight into a field rather than into the bundle.
     */
    public static BomsFeedFragment newInstance(FeedRequestData imagesFeedRequestDataArg, String mFeedUrlArg, boolean mShouldDisplayHeaderForBomFeed, boolean isPopularView, boolean isEmotionsView, boolean isMyEmojiView, boolean isRecentlyUsedView, MyEmojiMode myEmojiMode, String browseAllTextDescription, FlurryHelper.SourceView sourceView, FeaturedCategory categoryItem, boolean isSearchContent, RefreshSearchCategories refreshSearchCategories) {
        BomsFeedFragment fragment = new BomsFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_FEED_REQUEST_DATA, imagesFeedRequestDataArg);
        bundle.putString(ARG_FEED_URL, mFeedUrlArg);
        bundle.putBoolean(ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED, mShouldDisplayHeaderForBomFeed);
        bundle.putBoolean(ARG_IS_POPULAR_VIEW, isPopularView);
        bundle.putBoolean(ARG_IS_EMOTIONS_VIEW, isEmotionsView);
        bundle.putBoolean(ARG_IS_MYEMOJI_VIEW, isMyEmojiView);
        bundle.putBoolean(ARG_IS_RECENTLY_USED_VIEW, isRecentlyUsedView);
        bundle.putSerializable(ARG_MY_EMOJI_MODE, myEmojiMode);
        bundle.putString(ARG_BROWSE_ALL_DESCRIPTION, browseAllTextDescription);
        bundle.putParcelable(ARG_CATEGORY_ITEM, categoryItem);
        bundle.putBoolean(ARG_IS_SEARCH_CONTENT, isSearchContent);
        bundle.putParcelable(ARG_SEARCH_REFRESH_INTERFACE, refreshSearchCategories);
        fragment.setArguments(bundle);
        fragment.mSourceView = sourceView;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the parent fragment to be a BomsFotobomsFeedFragment; initialize and
        // onActivityCreated later call its getTopbarView and getTextViewHeaderRecently.
        mFeedRequestData = (FeedRequestData) getArguments().getSerializable(ARG_FEED_REQUEST_DATA);
        mUrlString = getArguments().getString(ARG_FEED_URL);
        mShouldDisplayHeaderForBomFeed = getArguments().getBoolean(ARG_SHOULD_DISPLAY_HEADER_FOR_BOM_FEED);
        mBomsFotobomsFeedFragment = (BomsFotobomsFeedFragment) getParentFragment();
        isPopularView = getArguments().getBoolean(ARG_IS_POPULAR_VIEW);
        isEmotionsView = getArguments().getBoolean(ARG_IS_EMOTIONS_VIEW);
        isMyEmojiView = getArguments().getBoolean(ARG_IS_MYEMOJI_VIEW);
        isRecentlyUsedView = getArguments().getBoolean(ARG_IS_RECENTLY_USED_VIEW);
        myEmojiMode = (MyEmojiMode) getArguments().getSerializable(ARG_MY_EMOJI_MODE);
        browseAllDescriptionString = getArguments().getString(ARG_BROWSE_ALL_DESCRIPTION);

        // The instanceof check leaves featuredCategoryItem null when the argument is null or a
        // different Parcelable type.
        if (getArguments().getParcelable(ARG_CATEGORY_ITEM) instanceof FeaturedCategory) {
            featuredCategoryItem = (FeaturedCategory) getArguments().getParcelable(ARG_CATEGORY_ITEM);
        }
        isSearchContent = getArguments().getBoolean(ARG_IS_SEARCH_CONTENT);
        refreshSearchCategories = (RefreshSearchCategories) getArguments().getParcelable(ARG_SEARCH_REFRESH_INTERFACE);
    }

    private WelmeVanApplicaiton mWelmeVanApplicaiton;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mBomsFeedAdapter != null) {
            if (mBomsFeedAdapter.getItem(position) != null) {
                if (mShouldDisplayHeaderForBomFeed) {
                    Bomb bombItem = mBomsFeedAdapter.getItem(position);
                    mWelmeVanApplicaiton.setRequestCode(6);
                    if (bombItem != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        mWelmeVanApplicaiton.setSelectBomb(bombItem);
                        mWelmeVanApplicaiton.setResultCode(true);
                    } else {
                        mWelmeVanApplicaiton.setResultCode(false);
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        mWelmeVanApplicaiton.setResultCode(false);
                    }
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), OverlayActivity.class);
                    Bomb bombItem = mBomsFeedAdapter.getItem(position);
                    if (bombItem != null) {
                        intent.putExtra("BANDLE_MY_BOM", (Parcelable) bombItem);
                        startActivityForResult(intent, 222);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View m_view = inflater.inflate(R.layout.sub_fragment_feed_boms, container, false);
        // Registered for each new view; the matching unregister is in onDestroyView, so the
        // receiver's lifetime follows the view's.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fetchPopular, new IntentFilter(FETCH_POPULAR));

        relativeLayoutSubFragmentFeedBoms = (RelativeLayout) m_view.findViewById(R.id.relativeLayoutSubFragmentFeedBoms);
        // Must be assigned before initialize runs, because setBombList, onResume and onItemClick
        // all read application state through this field.
        mWelmeVanApplicaiton = (WelmeVanApplicaiton) getActivity().getApplication();

        initialize(m_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return m_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any adapter made in initialize with one over the current mArrayListBombs. In
        // the recently-used case initialize has by then replaced the list with the database rows,
        // so this adapter sees them.
        mBomsFeedAdapter = new BomsFeedAdapter(getActivity(), mArrayListBombs, mShouldDisplayHeaderForBomFeed, mBomsFotobomsFeedFragment.getTopbarView(), this, isPopularView, isEmotionsView, isMyEmojiView, isRecentlyUsedView, myEmojiMode, browseAllDescriptionString, imageViewOverlayFake, mRecyclerViewBoms, mSourceView, imageViewTempForSharing, mFeedRequestData, featuredCategoryItem, mBomsFotobomsFeedFragment.getTextViewHeaderRecently(), customSpinnerView);
        mRecyclerViewBoms.setAdapter(mBomsFeedAdapter);
        mBomsFeedAdapter.notifyDataSetChanged();
    }

    /**
     * Walks up the view tree recursively until it reaches a parent that is not a View. While oflag
     * is true it disables every SwipeRefreshLayout ancestor (except in search content) and asks
     * ScrollView and CustomRecyclerView ancestors not to intercept touches; with false it undoes
     * both. As a result, dragging this list is not taken over by an outer scroll or a
     * pull-to-refresh gesture.
     */
    private void requestDisallowParentInterceptTouchEvent(View currentView, boolean oflag) {
        if (currentView.getParent() != null && currentView.getParent() instanceof View) {
            if (currentView.getParent() instanceof SwipeRefreshLayout && !isSearchContent) {
                ((SwipeRefreshLayout) currentView.getParent()).setEnabled(!oflag);
            }
            if (currentView.getParent() instanceof ScrollView) {
                currentView.getParent().requestDisallowInterceptTouchEvent(oflag);
            }
            if (currentView.getParent() instanceof CustomRecyclerView) {

                currentView.getParent().requestDisallowInterceptTouchEvent(oflag);
            }
            requestDisallowParentInterceptTouchEvent((View) currentView.getParent(), oflag);
        }
    }

    @Override
    public void onResume() {
        // Passing true never shows the tutorial; it only hides the tutorial text when the
        // preference is already off.
        handlerTutorial(true);
        if (mBomsFeedAdapter != null && mBomsFeedAdapter.linearLayoutEditShareEmojisReference != null) {
            // The edit/share bar is shown only outside editor mode and only when the adapter holds
            // items.
            if (!mWelmeVanApplicaiton.isEditorMode && mBomsFeedAdapter.getArrayListCount() > 0) {
                mBomsFeedAdapter.linearLayoutEditShareEmojisReference.setVisibility(View.VISIBLE);
            } else {
                mBomsFeedAdapter.linearLayoutEditShareEmojisReference.setVisibility(View.GONE);
            }
        }

        // For a shareable recently-used feed with no emojis selected for sharing, the adapter's
        // checkbox state is changed on resume.
        if (mFeedRequestData != null && isRecentlyUsedView && mFeedRequestData.isRecentlyShareable() && mBomsFeedAdapter != null && mWelmeVanApplicaiton.bombsForShareEmojis.size() == 0) {
            mBomsFeedAdapter.changeCheckBox();
        }

        // Set before super.onResume so any toast decision made after resuming sees the fragment as
        // visible.
        mIsVisible = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        mIsVisible = false;
        super.onPause();
    }


    /**
     * Only the recently-used view uses the database. A previous handler is closed first so
     * repeated calls do not leave an earlier connection open, and the writable database is opened
     * only when the database file already exists.
     */
    public void initDatabase() {
        if (isRecentlyUsedView) {
            if (mdb != null) mdb.close();
            mdb = new DBHandler(getActivity());
            if (mdb.isDBFileExist(getActivity())) {
                if (!mdb.getWritableDatabase().isOpen()) {
                    mdb.getWritableDatabase();
                }
            }
        }

    }

    /**
     * Expects mFeedRequestData to be non-null, since getCategoryID is read without a check, and
     * expects the parent fragment from onCreate.
     */
    private void initialize(View v) {

        initDatabase();
        frameLayoutFeaturedEmojiSharingFragment = (FrameLayout) v.findViewById(R.id.frameLayoutFeaturedEmojiSharingFragment);
        customSpinnerView = (CustomSpinnerView) v.findViewById(R.id.spinner_view);
        textViewRecentlyUsedEmpty = (TextView) v.findViewById(R.id.textViewRecentlyUsedEmpty);
        mEmtyFeedMessage = (TextView) v.findViewById(R.id.textViewEmptyFeedMessage);
        mRecyclerViewBoms = (CustomRecyclerView) v.findViewById(R.id.recyclerView_bomsfeed_sub_fragment_feed_boms);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        imageViewTempForSharing = (ImageView) v.findViewById(R.id.imageViewTempForSharing);
        // Fixes the temporary sharing image at 200 by 200 dp, converted to pixels for the current
        // screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.dpToPx(getActivity(), 200), Utility.dpToPx(getActivity(), 200));
        imageViewTempForSharing.setLayoutParams(layoutParams);

        imageViewOverlayFake = (ImageView) v.findViewById(R.id.imageViewOverlayFake);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.lySwipeRefresh);
        // Pull-to-refresh is switched off for search content, the emotions strip and the
        // "recentlyusedbom" category; every other feed refreshes through onRefresh.
        if (isSearchContent || isEmotionsView || (mFeedRequestData.getCategoryID() != null && mFeedRequestData.getCategoryID().equals("recentlyusedbom"))) {
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setOnRefreshListener(null);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mSwipeRefreshLayout.setColorScheme(
                android.R.color.holo_blue_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.white);

        // The horizontal linear manager is used for the emotions strip and the recently-used
        // category; every other feed uses the three-column grid.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerViewBoms.setHasFixedSize(true);
        if (isEmotionsView || (mFeedRequestData.getCategoryID() != null && mFeedRequestData.getCategoryID().equals("recentlyusedbom"))) {
            mRecyclerViewBoms.setLayoutManager(mLayoutManager);

        } else {
            mRecyclerViewBoms.setLayoutManager(mGridLayoutManager);
            // Header positions span all three columns and every other position takes one. For
            // example, with a header at position 0, items 1 to 3 fill the next row.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // headers take the full row
                    return (mBomsFeedAdapter.isPositionHeader(position)) ? mGridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        // Creates an adapter only when none exists yet; onActivityCreated later replaces it in any
        // case.
        if (mBomsFeedAdapter == null) {
            mBomsFeedAdapter = new BomsFeedAdapter(getActivity(), mArrayListBombs, mShouldDisplayHeaderForBomFeed, mBomsFotobomsFeedFragment.getTopbarView(), this, isPopularView, isEmotionsView, isMyEmojiView, isRecentlyUsedView, myEmojiMode, browseAllDescriptionString, imageViewOverlayFake, mRecyclerViewBoms, mSourceView, imageViewTempForSharing, mFeedRequestData, featuredCategoryItem, mBomsFotobomsFeedFragment.getTextViewHeaderRecently(), customSpinnerView);
            mRecyclerViewBoms.setAdapter(mBomsFeedAdapter);
        }

        // Server-backed feeds start their first request here with the current cursors, which are
        // "0", "0" on a new fragment; mustRefresh is true so the first page is shown without
        // comparing it against earlier items.
        if (!isRecentlyUsedView && mUrlString != null && mFeedRequestData.getCategoryID() != "recentlyusedbom") {

            mustRefresh = true;
            callFeedList(Utility.getNewFeedUrls(mUrlString), mAfterId, mBeforeId);
        } else {

            // Empties the old list, which an existing adapter may still reference, then switches
            // the field to the rows read through mdb. Clearing dbChanged means
            // refreshRecentlyUsedBombs will not reload until the database changes again.
            if (mArrayListBombs != null) mArrayListBombs.removeAll(mArrayListBombs);
            mArrayListBombs = mdb.getBombs();
            DBHandler.dbChanged = false;

            if (mBomsFeedAdapter == null) {
                mBomsFeedAdapter = new BomsFeedAdapter(getActivity(), mArrayListBombs, mShouldDisplayHeaderForBomFeed, mBomsFotobomsFeedFragment.getTopbarView(), this, isPopularView, isEmotionsView, isMyEmojiView, isRecentlyUsedView, myEmojiMode, browseAllDescriptionString, imageViewOverlayFake, mRecyclerViewBoms, mSourceView, imageViewTempForSharing, mFeedRequestData, featuredCategoryItem, mBomsFotobomsFeedFragment.getTextViewHeaderRecently(), customSpinnerView);
                mRecyclerViewBoms.setAdapter(mBomsFeedAdapter);
            }
            mBomsFeedAdapter.notifyDataSetChanged();

            if (isRecentlyUsedView) {
                mProgressBar.setVisibility(View.GONE);


                // RecyclerView scroll state 1 is dragging and 0 is idle. While the user drags the
                // recently-used strip, its ancestors stop intercepting touches; at idle they may
                // intercept again.
                mRecyclerViewBoms.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (ShareOrDragMode == false) {
                            if (newState == 1)
                                requestDisallowParentInterceptTouchEvent(recyclerView, true);
                            if (newState == 0)
                                requestDisallowParentInterceptTouchEvent(recyclerView, false);
                        }

                    }
                });


            }
            mBomsFeedAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Page size sent with each request; it is also the number of placeholders shown when the first
     * page is slow to arrive.
     */
    private int bomsCount;

    /**
     * Does nothing for the recently-used view. When offline it stops the refresh spinner, tells
     * search screens that refreshing failed and shows a toast (except on the emotions strip). When
     * online it builds the request and hands it to EmojisFeedFetcher, whose result arrives in
     * setBombList.
     */
    public void callFeedList(String feedUrl, String after, String before) {
        if (isRecentlyUsedView) return;
        // Cancels a still-running earlier request so it does not keep running alongside the new
        // one.
        if (bombFromServerInProgress != null) {
            if (bombFromServerInProgress.getStatus() == AsyncTask.Status.RUNNING) {
                bombFromServerInProgress.cancel(true);
            }
        }

        if (Utility.isOnline(getActivity())) {
            JSONObject jsonObjectRequestData = null;
            // The request JSON, and with it bomsCount, is only computed when a user name is
            // stored; otherwise a null request object goes to the fetcher.
            if (Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_name)) != null) {
                Point pointScreenSize = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(pointScreenSize);
                // Screen rows of 100 dp, clamped to between 5 and 10, times three columns.
                // Example: a 1920 px tall screen with 100 dp = 300 px gives 1920.5 / 300 = 6.4,
                // which rounds up to 7; 7 stays within 5 to 10, and 7 × 3 = 21 items. The result
                // is always a multiple of 3 between 15 and 30.
                bomsCount = Math.max((int) Math.min(Math.ceil((double) (pointScreenSize.y + .5) / (double) Utility.dpToPx(getActivity(), 100)), 10), 5) * 3;
                // The popular category, or the popular view when no primary category id is stored,
                // always requests 30 items.
                if ((mFeedRequestData.getCategoryType() != null && mFeedRequestData.getCategoryType() == CategoryType.PopularCategory) || ((Utility.getSharedString(getActivity(), "primaryCategoryID") == null && isPopularView)))
                    bomsCount = 30;
                String userKey = null;

                // The user key is only sent with search requests; it stays null for every other
                // feed.
                if (isSearchContent)
                    userKey = Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_key));

                jsonObjectRequestData = mFeedRequestData.getJsonObject(Utility.getSharedString(getActivity(), getString(R.string.fotobomer_user_name)), userKey, before, after, bomsCount, getActivity());
            }

            // Popular takes precedence over emotions, which takes precedence over featured; a feed
            // matching none of these sends a null caller type.
            CallerType requestCallerType = null;
            if (isPopularView) {
                requestCallerType = CallerType.CallerTypePopular;
            } else if (isEmotionsView) {
                requestCallerType = CallerType.CallerTypeEmotions;
            } else if (mFeedRequestData.isFromFeatured()) {
                requestCallerType = CallerType.CallerTypeFeatured;
            }
            mEmtyFeedMessage.setVisibility(View.GONE);


            isFinished = false;
            boolean isFirstPage = false;

            // A request counts as the first page only when both cursors are exactly "0"; a null
            // cursor counts as a later page.
            if (before != null && before.equals("0")) {
                if (after != null && after.equals("0")) {
                    isFirstPage = true;
                }
            }
            bombFromServerInProgress = EmojisFeedFetcher.getInstance().bomFeedFetchWithRequest(requestCallerType, jsonObjectRequestData, feedUrl, mFeedRequestData, isFirstPage, this, isSearchContent);


            // Placeholders are only considered for a first-page, non-search, non-my-emoji,
            // non-recently-used request without a search string, when nothing is shown yet.
            if (((!isSearchContent) && isFirstPage && (!isMyEmojiView) && (!isRecentlyUsedView) && mFeedRequestData.getSearchString() == null) && (mArrayListBombs == null || mArrayListBombs.size() == 0)) {
                isResponseArrived = false;
                // show placeholder items if the response takes longer than two seconds
                new Handler().postDelayed(() -> {
                    if (!isResponseArrived) {


                        ArrayList<Bomb> listOfBombs = new ArrayList<Bomb>();
                        for (int i = 0; i < bomsCount; i++) {
                            Bomb bomb = new Bomb();
                            bomb.setIsPendingBomb(true);
                            listOfBombs.add(bomb);
                        }
                        setBombList(bombFromServerInProgress, listOfBombs, "", "", false, true, false,true);
                    }
                }, 2000);
            }
        } else {
            // The offline path; the spinner is checked first because mSwipeRefreshLayout is null
            // until initialize has run.
            if (mSwipeRefreshLayout != null)
                if (mSwipeRefreshLayout.isRefreshing()) stopSwipeRefresh();


            mProgressBar.setVisibility(View.GONE);
            if (!isEmotionsView) {
                if (isSearchContent) {
                    // True tells the search screen that loading failed; setBombList sends false
                    // for a successful first search page.
                    if (refreshSearchCategories != null) {
                        refreshSearchCategories.onRefreshSearchCategories(true);
                    }


                }


                Utility.displayToast(getActivity(), getActivity().getResources().getString(R.string.network_not_reachable_message));
            }

        }

    }

    private void stopSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    boolean mustRefresh = true;

    @Override
    public void setBombList(AsyncTask<String, Integer, String> asyncTask, ArrayList<Bomb> bombs, String beforeId, String afterId, boolean feedEnded, boolean isFirstPage, boolean isFromCache, boolean isReplacingAllItem) {

        boolean isDifferenceFound = true;
        if (isSearchContent && refreshSearchCategories != null && isFirstPage) {

            refreshSearchCategories.onRefreshSearchCategories(false);

        }
        // A placeholder swap leaves the load-more flag set, so scrolling over placeholders cannot
        // start another page request.
        if (!isReplacingAllItem) {
            isLoadMoreFetchInProgress = false;
        }

        isResponseArrived = true;
        // The placeholder path returns early, before the cursors, the cache and the adapter
        // rebuild are touched.
        if (isReplacingAllItem) {
            if (mArrayListBombs == null) mArrayListBombs = new ArrayList<Bomb>();
            mArrayListBombs.clear();
            mProgressBar.setVisibility(View.GONE);
            mArrayListBombs.addAll(bombs);
            if (mBomsFeedAdapter != null) mBomsFeedAdapter.notifyDataSetChanged();

            return;
        }

        // Any later step that needs the activity is skipped when the response arrives after the
        // fragment was detached.
        if (getActivity() == null) return;

        // Only when the refresh was not forced: the new list differs when its size differs,
        // otherwise the items are compared pairwise and the loop stops at the first unequal pair.
        // Example: 21 shown and 21 received, all equal, leaves isDifferenceFound false. A null new
        // item keeps the previous pair's result.
        if ((isPopularView || isEmotionsView) && !mustRefresh && bombs != null) {
            int newCount = bombs.size();

            isDifferenceFound = mArrayListBombs != null ? mArrayListBombs.size() != newCount : true;
            if (mArrayListBombs != null && mArrayListBombs.size() == newCount) {
                for (int i = 0; i < newCount; i++) {
                    Bomb bombNew = bombs.get(i);

                    if (bombNew != null) {
                        isDifferenceFound = (Utility.bombIsEqualForCache(bombNew, mArrayListBombs.get(i))) ? false : true;
                    }
                    if (isDifferenceFound) {
                        break;
                    }
                }
            }
        }

        if (bombs != null && bombs.size() > 0) {
            for (int i = 0; i < bombs.size(); i++) {

                // Every incoming item starts unchecked, so selections from an earlier page load do
                // not carry over.
                bombs.get(i).setChecked(false);
            }
            // In normal my-emoji mode outside the editor, the edit/share bar follows whether this
            // response has items, unless the feed is a search.
            if (isMyEmojiView && myEmojiMode == MyEmojiMode.Normal && mBomsFeedAdapter != null) {
                if (mWelmeVanApplicaiton.isEditorMode == false) {
                    if (mBomsFeedAdapter.linearLayoutEditShareEmojisReference != null && !isSearchContent) {
                        mBomsFeedAdapter.linearLayoutEditShareEmojisReference.setVisibility(View.VISIBLE);
                    }
                }

            }


        } else {
            if (isMyEmojiView && myEmojiMode == MyEmojiMode.Normal && mBomsFeedAdapter != null) {
                if (mWelmeVanApplicaiton.isEditorMode == false) {
                    if (mBomsFeedAdapter.linearLayoutEditShareEmojisReference != null && !isSearchContent) {
                        mBomsFeedAdapter.linearLayoutEditShareEmojisReference.setVisibility(View.GONE);
                    }
                }

            }

        }

        isFinished = true;

        // Unlike callFeedList, the emotions flag here overrides popular; the resulting type is the
        // one used as the cache key.
        CallerType requestCallerType = null;
        if (isPopularView) {
            requestCallerType = CallerType.CallerTypePopular;
        }
        if (isEmotionsView) {
            requestCallerType = CallerType.CallerTypeEmotions;
        } else if (mFeedRequestData.isFromFeatured()) {
            requestCallerType = CallerType.CallerTypeFeatured;
        }
        // Every non-null response is cached together with its cursors and end flag, placeholders
        // excepted since they returned earlier.
        if (bombs != null) {
            EmojisFeedFetcher.getInstance().cacheEmojis(bombs, mFeedRequestData, requestCallerType, isFirstPage, beforeId, afterId, feedEnded);
        }



        // On a first page, all feeds except my-emoji and recently-used get a new adapter after
        // removeDummy on the old one. Popular and emotions feeds only get one when the response
        // differs or the refresh was forced. The list is then cleared in place, so the new
        // adapter, which shares it, starts empty before the response is appended.
        if (isFirstPage) {
            if (mBomsFeedAdapter != null && (!isMyEmojiView) && (!isRecentlyUsedView)) {
                if ((isPopularView || isEmotionsView) && isDifferenceFound) {
                    mBomsFeedAdapter.removeDummy();
                    mBomsFeedAdapter = new BomsFeedAdapter(getActivity(), mArrayListBombs, mShouldDisplayHeaderForBomFeed, mBomsFotobomsFeedFragment.getTopbarView(), this, isPopularView, isEmotionsView, isMyEmojiView, isRecentlyUsedView, myEmojiMode, browseAllDescriptionString, imageViewOverlayFake, mRecyclerViewBoms, mSourceView, imageViewTempForSharing, mFeedRequestData, featuredCategoryItem, mBomsFotobomsFeedFragment.getTextViewHeaderRecently(), customSpinnerView);
                    mRecyclerViewBoms.setAdapter(mBomsFeedAdapter);
                    mBomsFeedAdapter.notifyDataSetChanged();
                } else if (!isPopularView && !isEmotionsView) {
                    mBomsFeedAdapter.removeDummy();
                    mBomsFeedAdapter = new BomsFeedAdapter(getActivity(), mArrayListBombs, mShouldDisplayHeaderForBomFeed, mBomsFotobomsFeedFragment.getTopbarView(), this, isPopularView, isEmotionsView, isMyEmojiView, isRecentlyUsedView, myEmojiMode, browseAllDescriptionString, imageViewOverlayFake, mRecyclerViewBoms, mSourceView, imageViewTempForSharing, mFeedRequestData, featuredCategoryItem, mBomsFotobomsFeedFragment.getTextViewHeaderRecently(), customSpinnerView);
                    mRecyclerViewBoms.setAdapter(mBomsFeedAdapter);
                    mBomsFeedAdapter.notifyDataSetChanged();
                }
            }

            if(mArrayListBombs==null)mArrayListBombs=new ArrayList<Bomb>();
            mArrayListBombs.clear();


            // My-emoji feeds start with one pending placeholder for each entry in pendingBomCount,
            // so uploads not yet on the server stay visible ahead of the fetched items.
            if (isMyEmojiView) {
                int countBom = PendingFotoboms.getInstance().pendingBomCount;
                for (int i = 0; i < countBom; i++) {
                    Bomb bomb = new Bomb();
                    bomb.setIsPendingBomb(true);
                    mArrayListBombs.add(bomb);
                }
            }
        }

        mProgressBar.setVisibility(View.GONE);

        if (mSwipeRefreshLayout.isRefreshing()) stopSwipeRefresh();

        // A failure keeps the current items and cursors and only shows a toast while the fragment
        // is visible and not on the emotions strip.
        if (bombs == null) {
            if (mIsVisible && !isEmotionsView) {
                Utility.displayToast(getActivity(), getActivity().getResources().getString(R.string.network_not_reachable_message));
            }

        } else {
            // Empty response over an empty adapter: the empty message appears, for search only
            // when no featured search categories exist, and the cursors go back to "0" so the next
            // load asks for a first page again; mFeedEnded is left as it was.
            if (mBomsFeedAdapter != null && mBomsFeedAdapter.getArrayListCount() == 0 && bombs.size() == 0) {
                if (!isMyEmojiView) {
                    if (isSearchContent) {

                        if (CategoriesData.categoryItemsSearchFeatured.size() == 0) {


                            mEmtyFeedMessage.setVisibility(View.VISIBLE);

                        }
                    } else {
                        mEmtyFeedMessage.setVisibility(View.VISIBLE);
                    }
                }
                mBeforeId = "0";
                mAfterId = "0";


                if (isMyEmojiView && (myEmojiMode == MyEmojiMode.Normal)) {
                    if (mArrayListBombs.size() == 0) {
                        handlerTutorial(false);
                    }
                }
                if(isMyEmojiView){
                    mBomsFeedAdapter.notifyDataSetChanged();
                }
            } else {
                // Once the my-emoji feed has items, the tutorial preference is turned off, so the
                // handlerTutorial call that follows hides the tutorial text.
                if (isMyEmojiView && (myEmojiMode == MyEmojiMode.Normal)) {
                    Utility.setSharedBoolean(getActivity(), "showMyEmojiTutorial", false);
                    handlerTutorial(false);
                }

                mEmtyFeedMessage.setVisibility(View.GONE);
                mBeforeId = beforeId;
                mAfterId = afterId;
                mFeedEnded = feedEnded;
                // The list size before the append is where the new items start, which the ranged
                // notify below needs.
                int preSize = mArrayListBombs.size();

                mArrayListBombs.addAll(bombs);
                // While the adapter is in drag mode it also keeps its own cache list, which has to
                // receive the same new items.
                if (mBomsFeedAdapter.dragMode) {
                    mBomsFeedAdapter.mListBombsCache.addAll(bombs);
                }


                // A first page notifies a full change unless it is a popular or emotions page that
                // matched the items already shown. A later page notifies only the inserted range:
                // with 21 items shown and 21 received, positions 21 to 41.
                if (isFirstPage) {
                    if (((isPopularView || isEmotionsView) && isDifferenceFound)) {
                        mBomsFeedAdapter.notifyDataSetChanged();
                    } else if ((!isPopularView) && (!isEmotionsView)) {
                        mBomsFeedAdapter.notifyDataSetChanged();
                    }
                } else {
                    mBomsFeedAdapter.notifyItemRangeInserted(preSize, bombs.size());
                }

                // Installed again after each successful response; setOnScrollListener replaces the
                // earlier listener rather than adding another.
                updateViewsAndDataOnScroll();
            }
        }

    }

    /**
     * Installs the paging scroll listener. While neither drag nor share mode is active, dragging
     * stops ancestors from intercepting touches and hides the search keyboard, and idle restores
     * interception. Scrolling past 70 percent of the content requests the next page.
     */
    public void updateViewsAndDataOnScroll() {
        mRecyclerViewBoms.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getmBomsFeedAdapter() != null && getmBomsFeedAdapter().dragMode == false && getmBomsFeedAdapter().shareMode == false) {
                    if (newState == 1) {
                        requestDisallowParentInterceptTouchEvent(recyclerView, true);
                        if (isSearchContent) {
                            if (refreshSearchCategories != null) {
                                refreshSearchCategories.hideKeyboard();
                            }
                        }
                    }
                    if (newState == 0) {
                        requestDisallowParentInterceptTouchEvent(recyclerView, false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once 70% of the content has been scrolled
                if (!isRecentlyUsedView) {
                    if (isEmotionsView) {
                        // Example: range 3000 and extent 1000 at offset 1200 gives 3000 × 0.7 =
                        // 2100 < 2200, so the next page loads; the emotions strip measures
                        // horizontally and every other feed vertically.
                        if (mRecyclerViewBoms.computeHorizontalScrollRange() * 0.70 < mRecyclerViewBoms.computeHorizontalScrollExtent() + mRecyclerViewBoms.computeHorizontalScrollOffset())
                            if (!isLoadMoreFetchInProgress) onLoadMore();
                    } else {
                        if (mRecyclerViewBoms.computeVerticalScrollRange() * 0.70 < mRecyclerViewBoms.computeVerticalScrollExtent() + mRecyclerViewBoms.computeVerticalScrollOffset())
                            if (!isLoadMoreFetchInProgress) onLoadMore();
                    }
                }

            }
        });
    }

    /**
     * Forces mustRefresh so the response is appended without comparison, and marks a load as in
     * progress until setBombList clears the flag; nothing is requested once mFeedEnded is true.
     */
    public void onLoadMore() {

        if (!mFeedEnded) {

            mustRefresh = true;
            isLoadMoreFetchInProgress = true;
            callFeedList(Utility.getNewFeedUrls(mUrlString), mAfterId, mBeforeId);
        }


    }

    /**
     * Pull-to-refresh asks for the first page with cursors "0", "0" and a forced rebuild.
     */
    @Override
    public void onRefresh() {
        mustRefresh = true;
        callFeedList(Utility.getNewFeedUrls(mUrlString), "0", "0");

    }

    /**
     * Swaps in new request data and loads its first page; mUrlString is left unchanged, so
     * onLoadMore and onRefresh keep using the URL given at creation.
     */
    public void reloadFeed(String newUrl, FeedRequestData feedRequestData) {
        mustRefresh = true;
        mFeedRequestData = feedRequestData;
        callFeedList(Utility.getNewFeedUrls(newUrl), "0", "0");
    }

    /**
     * Reloads from the database only when the static dbChanged flag is set, and refills the list
     * in place so the current adapter sees the new rows; requires mdb from initDatabase.
     */
    public void refreshRecentlyUsedBombs() {
        if (DBHandler.dbChanged) {
            mArrayListBombs.clear();
            mArrayListBombs.addAll(mdb.getBombs());
            mBomsFeedAdapter.notifyDataSetChanged();
            DBHandler.dbChanged = false;
        }
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fetchPopular);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels every tracked task before emptying the list, then closes the recently-used
        // database handler and drops the reference.
        for (AsyncTask asyncTask : mAsyncTaskList) {
            asyncTask.cancel(true);
        }
        mAsyncTaskList.removeAll(mAsyncTaskList);
        if (isRecentlyUsedView && mdb != null) {
            mdb.close();
            mdb=null;
        }

        super.onDestroy();
    }


    @Override
    public void fragmentWillDisappear() {
        super.fragmentWillDisappear();
    }

    @Override
    public void fragmentWillReAppear() {
        super.fragmentWillReAppear();
    }

    @Override
    public void onMultipleBomDeleteResponse(boolean delete) {
        if (delete) {
            onRefresh();
        }
    }

    /**
     * method use for check
     * my emoji tutorial is now showing or not
     */
    public void handlerTutorial(boolean isResume) {

        // Acts only inside MyEmojiScreenActivity, with the preference defaulting to true. With the
        // preference on and isResume false the tutorial is shown; with the preference off the
        // tutorial text is hidden; with the preference on during resume nothing changes.
        if (getActivity() instanceof MyEmojiScreenActivity) {
            if(Utility.getSharedBooleanDefaultTrue(getActivity(), "showMyEmojiTutorial")&&isResume==false) {
                ((MyEmojiScreenActivity) getActivity()).showMyEmojiTutorial();
            }else  if(Utility.getSharedBooleanDefaultTrue(getActivity(), "showMyEmojiTutorial")==false){
                ((MyEmojiScreenActivity) getActivity()).textViewTutorialMyEmoji.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds a single pending placeholder at position 0 whenever pendingBomCount is above zero,
     * whatever the count; a count of 3 still adds one item, and each call adds another.
     */
    public void pendingBomsRefreshFeed() {
        int countBom = PendingFotoboms.getInstance().pendingBomCount;

        if (mArrayListBombs == null) {
            mArrayListBombs = new ArrayList<Bomb>();
        }

        if(countBom>0){
            Bomb bomb = new Bomb();
            bomb.setIsPendingBomb(true);
            mArrayListBombs.add(0,bomb);

        }
        // Notifies only when a placeholder was added and an adapter exists to show it.
        if (countBom > 0 && mBomsFeedAdapter != null) {
            mBomsFeedAdapter.notifyDataSetChanged();
        }



    }
}
