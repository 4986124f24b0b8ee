/*
 * Shows the featured category list in a swipe-to-refresh recycler view and, when started with a
 * category ID, pushes a feed fragment for that category on top of it. callFeedList starts a
 * FetchBrowseAllData task whose result comes back through onBrowseAllDataResponse, which copies
 * non-empty data into the static CategoriesData.categoryItemsFeatured list and then creates or
 * notifies the adapter. The static CategoriesData.featuredFetchInProgress flag is shared across
 * instances: callFeedList sets it, and the response or onDestroy clears it. Every caller here
 * checks that flag before fetching. A local broadcast receiver redraws the list when the featured
 * data is reported fetched, and onResume refetches once the data is older than 60 seconds.
 */
package com.welmevan.yourmojiapp.browseall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.emotions.EmotionsScreenActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.search.SearchScreenActivity;
import com.welmevan.yourmojiapp.server.BrowseAllDataResponse;
import com.welmevan.yourmojiapp.server.FetchBrowseAllData;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;

import java.util.ArrayList;

/**
 * Implements the header click handler, the fetch callback and the swipe-refresh listener, so the
 * activity itself is passed as the listener in each place.
 */
public class BrowseAllScreenActivity extends BasePermissionActivity implements View.OnClickListener,
        BrowseAllDataResponse, SwipeRefreshLayout.OnRefreshListener {

    private CustomRecyclerView mRecyclerViewBrowseAll;
    private BrowseAllAdapter mBrowseAllAdapter;
    /**
     * Holds every fetch task this instance started so onDestroy can cancel it. It is created in
     * onCreate, so callFeedList must not run before onCreate has reached that point.
     */
    ArrayList<AsyncTask> asyncTasks;
    SwipeRefreshLayout mSwipeRefreshLayout;

    FlurryHelper.SourceView sourceView;

    YourMojiFlurryAllEvents.FlurryEventBrowseAllFeedViewedTimed flurryEventBrowseAllFeedViewedTimed;

    /**
     * Filled from the "Category_ID" extra; when it is non-null, onCreate shows a category feed
     * over the list.
     */
    String categoryID;

    /**
     * Action the receiver is registered for; a true FEATURED_REFRESH boolean extra on it also asks
     * for a new fetch.
     */
    public static final String FEATURED_FETCHED_BROADCAST = "featured_fetched_broadcast";
    public static final String FEATURED_REFRESH = "featuredRefresh";

    /**
     * lastFetchedTime stays 0 until a response arrives, and 0 switches off the staleness check in
     * onResume.
     */
    long reFetchTimeSec = 60;
    long lastFetchedTime = 0;

    /**
     * Always stops the spinner, but only touches the adapter once the adapter, the recycler view,
     * sourceView and the shared featured list all exist.
     */
    private BroadcastReceiver featuredFetched = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            if (mBrowseAllAdapter != null && mRecyclerViewBrowseAll != null && sourceView !=null && CategoriesData.categoryItemsFeatured != null) {

                if (intent.hasExtra(FEATURED_REFRESH) && intent.getBooleanExtra(FEATURED_REFRESH, false)) {
                    // onRefresh fetches only if no fetch is running, so a refresh request during a
                    // fetch is dropped.
                    onRefresh();
                }

                if (BrowseAllScreenActivity.this != null) {
                    BrowseAllScreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBrowseAllAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_all);

        if (getIntent().hasExtra("Category_ID")) {
            categoryID = getIntent().getStringExtra("Category_ID");
        }

        sourceView = FlurryHelper.SourceView.SourceViewFeedBrowseAllTab;
        if (categoryID != null) {
            // Builds a feed request for the category that is marked as coming from the featured
            // screen.
            FeedRequestData feedRequestData = new FeedRequestData(null, categoryID,
                    null, true, false, null, null, false, null, false);
            feedRequestData.setIsFromFeatured(true);
            BomsFotobomsFeedFragment fragmentFeedList = BomsFotobomsFeedFragment.newInstance(feedRequestData, true, true,
                    false, false, false, false,
                    MyEmojiMode.NONE, null, null, false, null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim,
                    R.anim.righttoleft_anim, R.anim.pullright_anim);
            fragmentTransaction.replace(R.id.frameLayoutBrowseAllWrapper, fragmentFeedList);
            // Adding to the back stack lets Back, or the pop in onPostResume, remove the fragment
            // and reveal the list underneath.
            fragmentTransaction.addToBackStack(null);

            // Unlike commit, this does not throw if the activity state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }

        YourMojiFlurryAllEvents.FlurryEventBrowseAllFeedViewed flurryEventBrowseAllFeedViewed =
                new YourMojiFlurryAllEvents.FlurryEventBrowseAllFeedViewed();
        flurryEventBrowseAllFeedViewed.sourceView = sourceView;
        flurryEventBrowseAllFeedViewed.fire();

        initHeader();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lySwipeRefresh);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.white,
                android.R.color.holo_blue_light,
                android.R.color.white);
        mRecyclerViewBrowseAll = (CustomRecyclerView) findViewById(R.id.recyclerViewBrowseAll);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewBrowseAll.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter receives no list here. If the shared list is still null, the adapter is
        // created later in onBrowseAllDataResponse instead.
        if (CategoriesData.categoryItemsFeatured != null) {
            mBrowseAllAdapter = new BrowseAllAdapter(mRecyclerViewBrowseAll, this, sourceView, false);
            mRecyclerViewBrowseAll.setAdapter(mBrowseAllAdapter);
        }

        asyncTasks = new ArrayList<>();
        // Another instance may already be fetching, because the flag is static. In that case this
        // screen waits for the receiver rather than starting a second request.
        if (!CategoriesData.featuredFetchInProgress) callFeedList();

        LocalBroadcastManager.getInstance(this).registerReceiver(featuredFetched, new IntentFilter(FEATURED_FETCHED_BROADCAST));
    }

    /**
     * Sets the shared flag before the task starts and does no check itself, so callers must test
     * featuredFetchInProgress first.
     */
    public void callFeedList() {
        CategoriesData.featuredFetchInProgress = true;
        FetchBrowseAllData fetchBrowseAllData = new FetchBrowseAllData(this, this, mApplication);
        fetchBrowseAllData.execute("https://api.emojiservice.example/ws/category/sponsoredList");
        asyncTasks.add(fetchBrowseAllData);
    }

    public void initHeader() {
        ImageView imageViewRightSecond = (ImageView) findViewById(R.id.imageViewRight);
        ImageView imageViewLeftSecond = (ImageView) findViewById(R.id.imageViewLeft2Right);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(R.string.main_tabbar_activity_featured_text);
        Utility.setHeaderTitlePosition(this, null, imageViewLeftSecond, textViewHeaderTitle);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(BrowseAllScreenActivity.this,
                AppTheme.FontType.HeaderFont));
        imageViewRightSecond.setImageResource(R.drawable.header_menu);
        imageViewRightSecond.setVisibility(View.VISIBLE);
        imageViewRightSecond.setOnClickListener(this);
        imageViewLeftSecond.setImageResource(R.drawable.header_search_selector);
        imageViewLeftSecond.setVisibility(View.VISIBLE);
        imageViewLeftSecond.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every tracked task. If any task has not finished, the flag is reset.
        for (AsyncTask asyncTask : asyncTasks) {
            // A cancelled fetch never reaches onBrowseAllDataResponse, so the shared flag is cleared here.
            if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) CategoriesData.featuredFetchInProgress = false;
            asyncTask.cancel(true);
        }

        // Removing the list from itself empties it.
        asyncTasks.removeAll(asyncTasks);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(featuredFetched);
    }

    @Override
    public void onBrowseAllDataResponse(ArrayList<FeaturedCategory> data) {
        // The timestamp is taken for any response, including a null or empty one, so a fruitless
        // fetch still holds off the next automatic refetch for 60 seconds.
        CategoriesData.featuredFetchInProgress = false;
        lastFetchedTime = System.currentTimeMillis();
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // A null or empty response keeps the previous items rather than wiping the list. The
        // shared list must already exist here, or clear() fails.
        if (data != null && data.size() > 0) {
            CategoriesData.categoryItemsFeatured.clear();
            CategoriesData.categoryItemsFeatured.addAll(data);
        }

        if (CategoriesData.categoryItemsFeatured != null) {
            // The first response after a start with no data attaches the adapter; later responses
            // only redraw.
            if (mBrowseAllAdapter == null) {
                mBrowseAllAdapter = new BrowseAllAdapter(mRecyclerViewBrowseAll, this, sourceView, false);
                mRecyclerViewBrowseAll.setAdapter(mBrowseAllAdapter);
            }
            else {
                mBrowseAllAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewLeft2Right:
                Intent intent = new Intent(BrowseAllScreenActivity.this, SearchScreenActivity.class);
                intent.putExtra("searchSourceView", sourceView);
                startActivity(intent);
                overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
                break;

            case R.id.imageViewRight:
                // Uses the sliding menu held statically by MainTabbarActivity and also re-enables
                // sliding on it.
                MainTabbarActivity.mSlidingMenu.toggle(true);
                MainTabbarActivity.mSlidingMenu.setSlidingEnabled(true);
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // When the user returns from one of the feed, emotions or my-emoji activities, the whole
        // fragment back stack is popped inclusively. This drops any category feed so the featured
        // list shows.
        if (mApplication.previousActivity != null && mApplication.previousActivity instanceof BasePermissionActivity
                && (mApplication.previousActivity instanceof BomsFotobomsFeedActivity ||
                mApplication.previousActivity instanceof EmotionsScreenActivity ||
                mApplication.previousActivity instanceof MyEmojiScreenActivity)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The elapsed milliseconds are converted to whole seconds and must exceed reFetchTimeSec.
        // For example, a fetch at 100000 ms and a resume at 165000 ms gives 65 > 60 and refreshes,
        // while exactly 60 seconds does not.
        if (lastFetchedTime != 0 && (int) ((System.currentTimeMillis() - lastFetchedTime) / 1000) > reFetchTimeSec
                && !CategoriesData.featuredFetchInProgress) {
            onRefresh();
        }
        // A new timed event starts on every resume and is ended in onPause, so each visible period
        // is measured separately.
        flurryEventBrowseAllFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventBrowseAllFeedViewedTimed();
        flurryEventBrowseAllFeedViewedTimed.sourceView = this.sourceView;
        flurryEventBrowseAllFeedViewedTimed.startFire();

        WelmeVanApplicaiton application = (WelmeVanApplicaiton) getApplication();
        if (application.isEditorMode) {
            // The bar is removed before it is added so that repeated resumes never stack more than
            // one return-to-editor bar.
            application.removeReturnToEditorBar();
            // Tapping the bar reopens the editor activity.
            application.addReturnToEditorBar(v -> {
                Intent intent = new Intent(BrowseAllScreenActivity.this, FotobomerEditorActivity.class);
                startActivity(intent);
            });
        } else {
            application.removeReturnToEditorBar();
        }
    }

    @Override
    public void onRefresh() {
        // A running fetch finishes through the broadcast, which also stops the refresh spinner.
        if (!CategoriesData.featuredFetchInProgress) callFeedList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and reset make endFire run once per startFire, even if onPause is called
        // again.
        if (flurryEventBrowseAllFeedViewedTimed != null) {
            flurryEventBrowseAllFeedViewedTimed.endFire();
            flurryEventBrowseAllFeedViewedTimed = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the Facebook login helper.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
