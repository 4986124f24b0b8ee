/*
 * Shows the emotions feed screen: a vertical list of emotion categories, fetched in the background
 * and kept in shared static data. onCreate starts the fetch and, when a category ID arrives in the
 * intent, also opens a nested feed fragment. A progress spinner is posted to appear after one
 * second. onEmotionDataResponse marks the response as arrived, hides the spinner, stores the
 * categories and rebuilds the list adapter. A pull-to-refresh repeats the same fetch, and a local
 * broadcast also clears the refresh indicator. onResume and onPause bracket a timed analytics
 * event, and onDestroy cancels pending work and unregisters the receiver.
 */
package com.welmevan.yourmojiapp.emotions;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.categories.EmotionCategory;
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
import com.welmevan.yourmojiapp.server.EmotionDataResponse;
import com.welmevan.yourmojiapp.server.FetchEmotionData;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;

import java.util.ArrayList;

public class EmotionsScreenActivity extends BasePermissionActivity implements EmotionDataResponse,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Action of the local broadcast that the receiver registered in onCreate listens for, to stop
     * the pull-to-refresh indicator.
     */
    public static final String EMOTIONS_FETCHED_BROADCAST = "emotions_fetched_broadcast";
    CustomRecyclerView recyclerViewEmotionsFeed;
    /**
     * Read from the "Category_ID" intent extra; it stays null when the extra is absent, and then
     * no nested feed fragment is opened.
     */
    String categoryID;

    /**
     * Every fetch started by callFeedList is added here, including each one from a
     * pull-to-refresh, so onDestroy can cancel all of them.
     */
    ArrayList<AsyncTask> asyncTasks;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LayoutInflater layoutInflater = null;
    RelativeLayout relativeLayoutProgress;
    ImageView imageViewCircle, imageViewCustomProgress;
    ObjectAnimator animateProgressScaleX, animateProgressScaleY, animateProgressAlpha;
    YourMojiFlurryAllEvents.FlurryEventEmotionsFeedViewedTimed flurryEventEmotionsFeedViewedTimed;
    /**
     * Passed to the analytics events, the nested fragment, the adapter and the search screen.
     */
    FlurryHelper.SourceView sourceView = FlurryHelper.SourceView.SourceViewFeedEmotionsTab;
    BomsFotobomsFeedFragment mBomsFeedFragmentNested;
    /**
     * Set true by onEmotionDataResponse; the delayed spinner runnable checks it, so a reply within
     * one second means the spinner never appears.
     */
    boolean isResponseArrived = false;
    /**
     * Owns the delayed spinner callback so onDestroy can remove it before it runs on a finished
     * activity.
     */
    private final Handler spinnerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotions_screen);

        this.recyclerViewEmotionsFeed = (CustomRecyclerView)findViewById(R.id.recyclerViewEmotionsFeed);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(this);
        recycleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerViewEmotionsFeed.setLayoutManager(recycleLayoutManager);

        if (getIntent().hasExtra("Category_ID")) {
            this.categoryID = getIntent().getStringExtra("Category_ID");
        }

        if (categoryID != null) {
            // Requests the feed for the given category, flagged as opened from emotions.
            FeedRequestData getFeedData = new FeedRequestData(null, categoryID, null, true, false, null, null, false, null, true);
            getFeedData.setFromEmotions(true);
            mBomsFeedFragmentNested = BomsFotobomsFeedFragment.newInstance(getFeedData, true, false, false, false, false, false, MyEmojiMode.NONE, sourceView, null, false, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The same enter and exit animations are used for both the forward change and the
            // back-stack pop.
            ft.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
            ft.replace(R.id.frameLayoutSeeAll, mBomsFeedFragmentNested);
            // Put on the back stack so that onPostResume can pop it again with
            // POP_BACK_STACK_INCLUSIVE.
            ft.addToBackStack(null);
            // Allowing state loss lets the commit go through even if the activity state has
            // already been saved.
            ft.commitAllowingStateLoss();
        }

        YourMojiFlurryAllEvents.FlurryEventEmotionsFeedViewed flurryEventEmotionsFeedViewed = new YourMojiFlurryAllEvents.FlurryEventEmotionsFeedViewed();
        flurryEventEmotionsFeedViewed.sourceView = sourceView;
        flurryEventEmotionsFeedViewed.fire();


        initHeader();
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lySwipeRefresh);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.white, android.R.color.holo_blue_light, android.R.color.white);
        asyncTasks = new ArrayList<AsyncTask>();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        callFeedList();

        // Reset just before the timer is posted, so only a response to this fetch can stop the
        // spinner.
        isResponseArrived = false;

        // Show the progress spinner only if the response takes longer than a second
        spinnerHandler.postDelayed(() -> {
            if (!isResponseArrived) {
                startSpinner();
            }
        }, 1000);

        LocalBroadcastManager.getInstance(EmotionsScreenActivity.this)
                .registerReceiver(emotionsFetched, new IntentFilter(EMOTIONS_FETCHED_BROADCAST));


        // The progress views must be set before startSpinner or hideProgress runs, because both
        // use relativeLayoutProgress without a null check.
        this.relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        this.imageViewCircle = (ImageView) findViewById(R.id.imageViewCircle);
        this.imageViewCustomProgress = (ImageView) findViewById(R.id.imageViewCustomProgress);
    }




    /**
     * Shows the progress overlay and loops three animations of 1750 ms on the circle image: its
     * width and height grow from 1x to 2x while its alpha falls from 1 to 0. The result is a pulse
     * that repeats until hideProgress cancels it.
     */
    private void startSpinner() {
        this.relativeLayoutProgress.setVisibility(View.VISIBLE);

        animateProgressScaleX = ObjectAnimator.ofFloat(this.imageViewCircle, "scaleX", 1f, 2f);
        animateProgressScaleX.setDuration(1750);
        animateProgressScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressScaleX.setInterpolator(new LinearInterpolator());
        animateProgressScaleX.start();

        animateProgressScaleY = ObjectAnimator.ofFloat(this.imageViewCircle, "scaleY", 1f, 2f);
        animateProgressScaleY.setDuration(1750);
        animateProgressScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressScaleY.setInterpolator(new LinearInterpolator());
        animateProgressScaleY.start();

        animateProgressAlpha = ObjectAnimator.ofFloat(this.imageViewCircle, "alpha", 1f, 0f);
        animateProgressAlpha.setDuration(1750);
        animateProgressAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressAlpha.setInterpolator(new LinearInterpolator());
        animateProgressAlpha.start();

    }



    /**
     * Clears only the pull-to-refresh indicator. The list itself is rebuilt through
     * onEmotionDataResponse.
     */
    private BroadcastReceiver emotionsFetched = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The work is posted to the UI thread because the refresh layout is a view.
            EmotionsScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (EmotionsScreenActivity.this != null) {
                        if (EmotionsScreenActivity.this.mSwipeRefreshLayout != null && EmotionsScreenActivity.this.mSwipeRefreshLayout.isRefreshing()) {
                            EmotionsScreenActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Starts a new fetch on each call. The result comes back through onEmotionDataResponse, since
     * this activity is passed in as the response listener.
     */
    public void callFeedList() {
        FetchEmotionData fetchData = new FetchEmotionData(EmotionsScreenActivity.this, this);
        fetchData.execute("https://api.welmevan.com/ws/category/emotionsList");
        asyncTasks.add(fetchData);
    }

    /**
     * Sets up the shared header: the centered title, a right menu icon and a search icon, with
     * both icons handled by onClick.
     */
    public void initHeader() {
        ImageView rightImageView = (ImageView) findViewById(R.id.imageViewRight);
        ImageView left2RightImageView = (ImageView) findViewById(R.id.imageViewLeft2Right);

        TextView headerTextView = (TextView) findViewById(R.id.textViewHeaderTitle);
        headerTextView.setVisibility(View.VISIBLE);
        headerTextView.setText(R.string.main_tabbar_activity_emotions_text);
        headerTextView.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));

        rightImageView.setImageResource(R.drawable.header_menu);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);

        left2RightImageView.setImageResource(R.drawable.header_search_selector);
        left2RightImageView.setVisibility(View.VISIBLE);
        left2RightImageView.setOnClickListener(this);

    }

    @Override
    public void onEmotionDataResponse(ArrayList<EmotionCategory> categoryItems) {
        isResponseArrived = true;
        hideProgress();
        // Also stops the refresh indicator, so a pull-to-refresh ends even if no broadcast
        // arrives.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (categoryItems != null && categoryItems.size() > 0) {
            // Stored in static CategoriesData, so the result stays after this activity is gone;
            // refreshViews only checks it for null.
            CategoriesData.categoryItemsEmotions = categoryItems;
            refreshViews();
        } else {
            Utility.displayToast(EmotionsScreenActivity.this, EmotionsScreenActivity.this.getResources().getString(R.string.network_not_reachable_message));
        }
    }

    /**
     * Each animator is null-checked because the animators only exist if the one-second timer fired
     * and startSpinner ran.
     */
    private void hideProgress() {
        this.relativeLayoutProgress.setVisibility(View.GONE);
        if (animateProgressScaleX != null) {
            animateProgressScaleX.cancel();
        }
        if (animateProgressScaleY != null) {
            animateProgressScaleY.cancel();
        }
        if (animateProgressAlpha != null) {
            animateProgressAlpha.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        Intent addIntent = null;
        int id = v.getId();
        if (id == R.id.imageViewLeft2Right) {
            addIntent = new Intent(this, SearchScreenActivity.class);
            // The source view is passed on to the search screen.
            addIntent.putExtra("searchSourceView", sourceView);
            startActivity(addIntent);
            overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);

        } else if (id == R.id.imageViewRight) {
            // Uses the tab activity's static sliding menu: it opens or closes the menu and turns
            // swiping on.
            MainTabbarActivity.mSlidingMenu.toggle(true);
            MainTabbarActivity.mSlidingMenu.setSlidingEnabled(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on this handler, so the delayed spinner
        // cannot run after destroy.
        spinnerHandler.removeCallbacksAndMessages(null);
        // true interrupts a task that is running. A task that has already finished is not
        // affected.
        for (AsyncTask fetch : asyncTasks) {
            fetch.cancel(true);
        }
        // Removing the list from itself empties it, so the cancelled tasks are no longer held.
        asyncTasks.removeAll(asyncTasks);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(emotionsFetched);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new timed event is created on each resume and ended in onPause, so each visible period
        // is measured on its own.
        flurryEventEmotionsFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventEmotionsFeedViewedTimed();
        flurryEventEmotionsFeedViewedTimed.sourceView = sourceView;
        flurryEventEmotionsFeedViewedTimed.startFire();

        WelmeVanApplicaiton application = (WelmeVanApplicaiton) getApplication();
        // In editor mode, any existing return bar is removed and a new one is added on every
        // resume, and tapping it opens the editor. Outside editor mode, the bar is only removed.
        if (application.isEditorMode) {
            application.removeReturnToEditorBar();
            application.addReturnToEditorBar((v) -> {
                Intent intent = new Intent(EmotionsScreenActivity.this, FotobomerEditorActivity.class);
                startActivity(intent);
            });
        } else {
            application.removeReturnToEditorBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (flurryEventEmotionsFeedViewedTimed != null) {
            flurryEventEmotionsFeedViewedTimed.endFire();
            // Nulled after ending, so a second onPause without a resume does not end the same
            // event twice.
            flurryEventEmotionsFeedViewedTimed = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // When the previous activity was a feed, emotions or my-emoji screen, the whole back stack
        // is popped. This closes a nested feed fragment added in onCreate and shows the category
        // list again.
        if (mApplication.previousActivity != null && mApplication.previousActivity instanceof BasePermissionActivity && (mApplication.previousActivity instanceof BomsFotobomsFeedActivity || mApplication.previousActivity instanceof EmotionsScreenActivity || mApplication.previousActivity instanceof MyEmojiScreenActivity)) {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * A pull-to-refresh runs the same fetch again. The indicator stays on until the response or
     * the broadcast stops it.
     */
    @Override
    public void onRefresh() {
        callFeedList();
    }

    /**
     * Builds a new adapter on each call and does nothing while the static emotions list is null.
     * It also hides the spinner in case the data was ready before the response handler ran.
     */
    public void refreshViews() {

        if (CategoriesData.categoryItemsEmotions != null) {
            hideProgress();
            EmotionsFeedAdapter emotionsFeedAdapter = new EmotionsFeedAdapter(this, sourceView);
            recyclerViewEmotionsFeed.setAdapter(emotionsFeedAdapter);
        }
    }

}
