/*
 * Full-screen search that shows results either as a content feed or as a list of featured
 * categories, switched by two tabs. Pressing Done or Enter with non-empty text makes
 * addSearchFragment put a new feed fragment in the result frame, attach a fresh category adapter,
 * clear the shared featured-category list and start a pulsing spinner. The fragment later calls
 * back through refreshSearchCategories, which stops the spinner, marks the first response fetched
 * and refreshes the list. The isFromCategorySearch and isFirstResponseFetched flags, together with
 * that static list, decide whether the empty-category message shows.
 */
package com.welmevan.yourmojiapp.search;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.browseall.BrowseAllAdapter;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;

public class SearchScreenActivity extends BasePermissionActivity implements View.OnClickListener {
    BomsFotobomsFeedFragment mBomsFeedFragment;
    CustomRecyclerView recyclerViewSearchCategory;
    BrowseAllAdapter browseAllAdapter;
    LinearLayout linearLayoutContent, linearLayoutCategory;
    FrameLayout frameLayoutSearchEmojis;
    TextView textViewContent, textViewCategory, textViewSearchCategoryEmpty;
    View viewSeparatorContent, viewSeparatorCategory;
    private RelativeLayout mSearchLayout;
    private EditText mSearchText;
    private ImageButton mCancelSearchButton;
    RelativeLayout relativeLayoutProgress;
    ImageView imageViewCircle, imageViewCustomProgress;
    ObjectAnimator animateProgressScaleX, animateProgressScaleY, animateProgressAlpha;
    public static final String SEARCH_SOURCE_VIEW = "searchSourceView";
    public static final String IS_FROM_CATEGORY_SEARCH = "isFromCategorySearch";
    /**
     * Whether the category tab is selected; it starts from the intent extra and is updated by
     * every tab switch.
     */
    private boolean isFromCategorySearch = false;
    /**
     * Stays false from the start of each search until the fragment reports non-initial data, so
     * the empty-category message cannot appear while results are still loading.
     */
    Boolean isFirstResponseFetched = false;

    FlurryHelper.SourceView sourceView;
    YourMojiFlurryAllEvents.FlurryEventSearchFeedViewedTimed flurryEventSearchFeedViewedTimed;

    /**
     * Handed to the feed fragment in addSearchFragment. It is Parcelable by declaration only:
     * writeToParcel writes nothing and describeContents reports no special contents.
     */
    RefreshSearchCategories refreshSearchCategories = new RefreshSearchCategories() {
        @Override
        public void onRefreshSearchCategories(boolean isFirstTimeData) {
            // A call with isFirstTimeData true is ignored, so only a later delivery stops the
            // spinner and updates the list.
            if (!isFirstTimeData) {
                hideProgress();
                isFirstResponseFetched = true;
                // The empty message needs both an empty featured list and the category tab; on the
                // content tab it stays hidden.
                if (CategoriesData.categoryItemsSearchFeatured.size() == 0 && isFromCategorySearch)
                    textViewSearchCategoryEmpty.setVisibility(View.VISIBLE);
                else
                    textViewSearchCategoryEmpty.setVisibility(View.GONE);
                if (browseAllAdapter != null) {
                    browseAllAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void hideKeyboard() {
            SearchScreenActivity.this.hideKeyboard();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_search_screen);
        overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        // Both extras are optional; without them sourceView stays null and the content tab is
        // selected.
        if(getIntent().hasExtra(SEARCH_SOURCE_VIEW)){
            sourceView = (FlurryHelper.SourceView) getIntent().getSerializableExtra(SEARCH_SOURCE_VIEW);
        }
        if(getIntent().hasExtra(IS_FROM_CATEGORY_SEARCH)){
            isFromCategorySearch = getIntent().getBooleanExtra(IS_FROM_CATEGORY_SEARCH,false);
        }
        YourMojiFlurryAllEvents.FlurryEventSearchFeedViewed flurryEventSearchFeedViewed = new YourMojiFlurryAllEvents.FlurryEventSearchFeedViewed();
        flurryEventSearchFeedViewed.sourceView = sourceView;
        flurryEventSearchFeedViewed.fire();
        // Order matters: initSearch binds the search views that setSearchListener uses, and
        // initContentView binds textViewSearchCategoryEmpty before it is hidden below.
        initHeader();
        initSearch();
        initContentView();
        setSearchListener();
        textViewSearchCategoryEmpty.setVisibility(View.GONE);
    }

    private void initContentView() {
        linearLayoutContent = (LinearLayout) findViewById(R.id.linearLayoutContent);
        linearLayoutCategory = (LinearLayout) findViewById(R.id.linearLayoutCategory);
        frameLayoutSearchEmojis = (FrameLayout) findViewById(R.id.frameLayoutSearchEmojis);
        recyclerViewSearchCategory = (CustomRecyclerView) findViewById(R.id.recyclerViewSearchCategory);
        textViewSearchCategoryEmpty = (TextView) findViewById(R.id.textViewSearchCategoryEmpty);
        linearLayoutContent.setOnClickListener(this);
        linearLayoutCategory.setOnClickListener(this);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        textViewCategory = (TextView) findViewById(R.id.textViewCategory);
        Typeface typeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.SearchContentCategorySwitch);
        textViewCategory.setTypeface(typeface);
        textViewContent.setTypeface(typeface);
        viewSeparatorContent = (View) findViewById(R.id.viewSeparatorContent);
        viewSeparatorCategory = (View) findViewById(R.id.viewSeparatorCategory);
        // Runs before the progress views are bound; updateSelectionState touches only the tab,
        // frame, list and message views bound above it.
        updateSelectionState(isFromCategorySearch);
        initCategoryRecyclerView();
        relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        imageViewCircle = (ImageView) findViewById(R.id.imageViewCircle);
        imageViewCustomProgress = (ImageView) findViewById(R.id.imageViewCustomProgress);

    }

    private void initCategoryRecyclerView() {
        if (recyclerViewSearchCategory != null) {
            // A plain vertical LinearLayoutManager, not CustomLinearLayoutManager, lays out the
            // category list.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewSearchCategory.setLayoutManager(layoutManager);
        }
    }

    /**
     * Switches between the content tab (false) and the category tab (true). The selection
     * highlights follow the flag, the result frame and category list swap visibility, and the flag
     * is stored for the callback to read.
     */
    public void updateSelectionState(boolean isCategory) {
        textViewContent.setSelected(!isCategory);
        viewSeparatorContent.setSelected(!isCategory);
        textViewCategory.setSelected(isCategory);
        viewSeparatorCategory.setSelected(isCategory);
        frameLayoutSearchEmojis.setVisibility(isCategory ? View.GONE : View.VISIBLE);
        if (recyclerViewSearchCategory != null) {
            recyclerViewSearchCategory.setVisibility(isCategory ? View.VISIBLE : View.GONE);
        }
        // Requires isFirstResponseFetched, so switching tabs before the first response never shows
        // the empty message.
        if(isFirstResponseFetched && CategoriesData.categoryItemsSearchFeatured.size() == 0 && isCategory)
            textViewSearchCategoryEmpty.setVisibility(View.VISIBLE);
        else
            textViewSearchCategoryEmpty.setVisibility(View.GONE);

        isFromCategorySearch = isCategory;
        hideKeyboard();
    }

    public void initHeader() {
        ImageView imageViewRight = (ImageView) findViewById(R.id.imageViewRight);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(getResources().getString(R.string.search_label));
        Utility.setHeaderTitlePosition(this, null, imageViewRight, textViewHeaderTitle);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        imageViewRight.setImageResource(R.drawable.header_close);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setOnClickListener(this);
    }

    public void initSearch() {
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        mSearchText = (EditText) findViewById(R.id.edt_tag_frnds_search);
        mCancelSearchButton = (ImageButton) findViewById(R.id.search_cancel_button);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Utility.showSoftInputKeyBoard(SearchScreenActivity.this, mSearchText);

    }

    public void setSearchListener() {


        mSearchLayout.requestFocus();
        Utility.showSoftInputKeyBoard(SearchScreenActivity.this, mSearchText);
        // Clearing the text leaves the current results in place.
        mCancelSearchButton.setOnClickListener(v -> mSearchText.setText(""));


        mSearchText.setOnEditorActionListener((v, actionId, event) -> {
            // Fires for the Done action or for an Enter key event; event can be null for IME
            // actions, hence the check.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Utility.hideSoftInputKeyBoard(SearchScreenActivity.this, mSearchText);
                // Empty input only hides the keyboard and starts no search.
                if (!mSearchText.getText().toString().isEmpty()) {
                    addSearchFragment(mSearchText.getText().toString());
                }
            }
            // Returning false lets the default editor handling continue after the search starts.
            return false;
        });

    }

    public void addSearchFragment(String searchKeyword) {
        YourMojiFlurryAllEvents.FlurryEventViewSearchPerformed flurryEventViewSearchPerformed = new YourMojiFlurryAllEvents.FlurryEventViewSearchPerformed();
        flurryEventViewSearchPerformed.sourceView = sourceView;
        flurryEventViewSearchPerformed.fire();
        // refreshSearchCategories is the only link back from the fragment to this screen's spinner
        // and category list.
        mBomsFeedFragment = BomsFotobomsFeedFragment.newInstance(new FeedRequestData(null, null, null, true, false, null, searchKeyword, false, null, false), false,false, false, false, false, false, MyEmojiMode.NONE, FlurryHelper.SourceView.SourceViewFeedSearchView, null, true, refreshSearchCategories);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayoutSearchEmojis, mBomsFeedFragment);
        // Allowing state loss lets the replace go through even when the action arrives after the
        // activity state was saved; the commit may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // A new adapter is made for each search, then the flag and the shared list are reset so
        // data from an earlier keyword does not count. The spinner runs until the callback hides
        // it.
        setCategoryRecyclerViewAdapter();
        textViewSearchCategoryEmpty.setVisibility(View.GONE);
        isFirstResponseFetched = false;
        CategoriesData.categoryItemsSearchFeatured.clear();
        startSpinner();
    }

    private void setCategoryRecyclerViewAdapter() {
        if (recyclerViewSearchCategory != null) {
            browseAllAdapter = new BrowseAllAdapter(recyclerViewSearchCategory, this, sourceView, true);
            recyclerViewSearchCategory.setAdapter(browseAllAdapter);
            // setOnScrollListener replaces any listener set by an earlier search; starting a drag
            // hides the keyboard.
            recyclerViewSearchCategory.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        hideKeyboard();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewRight:
                onBackPressed();
                break;
            case R.id.linearLayoutContent:
                updateSelectionState(false);
                break;
            case R.id.linearLayoutCategory:
                updateSelectionState(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // References are dropped and the feed fragment removed before super.onBackPressed closes
        // the screen. A failed removal is caught and only printed, so closing still goes ahead.
        browseAllAdapter = null;
        mCancelSearchButton.setOnClickListener(null);
        recyclerViewSearchCategory = null;
        try{
            if(mBomsFeedFragment!=null) {
                getSupportFragmentManager().beginTransaction().remove(mBomsFeedFragment).commitAllowingStateLoss();
                mBomsFeedFragment = null;
            }
        }catch (IllegalArgumentException illegalArgumentException){
            illegalArgumentException.printStackTrace();
        }catch (RuntimeException runtimeException){
            runtimeException.printStackTrace();
        }
        super.onBackPressed();
        // Slides the screen down on close, matching the slide-up used on open.
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new timed event starts on every resume and onPause ends it, so each visible stretch is
        // timed separately.
        flurryEventSearchFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventSearchFeedViewedTimed();
        flurryEventSearchFeedViewedTimed.sourceView = sourceView;
        flurryEventSearchFeedViewedTimed.startFire();
        // In editor mode the bar is removed first and then added again with a listener that opens
        // the editor; otherwise it is only removed.
        if(mApplication.isEditorMode) {
            mApplication.removeReturnToEditorBar();
            View.OnClickListener returnToEditorBarClick = view -> {
                startActivity(new Intent(SearchScreenActivity.this, FotobomerEditorActivity.class));
            };
            mApplication.addReturnToEditorBar(returnToEditorBarClick);
        }else{
            mApplication.removeReturnToEditorBar();
        }
    }

    @Override
    protected void onPause() {
        if(flurryEventSearchFeedViewedTimed!=null){
            flurryEventSearchFeedViewedTimed.endFire();
            flurryEventSearchFeedViewedTimed = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The featured-category list is static and shared, so it is emptied when this screen is
        // destroyed.
        CategoriesData.categoryItemsSearchFeatured.clear();
        super.onDestroy();
    }

    public void hideKeyboard() {
        Utility.hideSoftInputKeyBoard(SearchScreenActivity.this, mSearchText);
    }

    private void startSpinner() {
        // Cancels any animators from an earlier search before creating new ones, so repeated
        // searches do not stack running animations.
        hideProgress();
        relativeLayoutProgress.setVisibility(View.VISIBLE);
        {
            // All three animators run on the same circle for 1750 ms, repeat forever and use
            // linear timing. The circle grows from 1x to 2x scale while fading from full to zero
            // alpha, so each cycle is a ring that swells and vanishes.
            animateProgressScaleX = ObjectAnimator.ofFloat(imageViewCircle, "scaleX", 1f, 2.0f);
            animateProgressScaleX.setDuration(1750);
            animateProgressScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            animateProgressScaleX.setInterpolator(new LinearInterpolator());
            animateProgressScaleX.start();
        }
        {
            animateProgressScaleY = ObjectAnimator.ofFloat(imageViewCircle, "scaleY", 1f, 2.0f);
            animateProgressScaleY.setDuration(1750);
            animateProgressScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animateProgressScaleY.setInterpolator(new LinearInterpolator());
            animateProgressScaleY.start();
        }
        {
            animateProgressAlpha = ObjectAnimator.ofFloat(imageViewCircle, "alpha", 1f, 0.0f);
            animateProgressAlpha.setDuration(1750);
            animateProgressAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            animateProgressAlpha.setInterpolator(new LinearInterpolator());
            animateProgressAlpha.start();
        }
    }

    private void hideProgress() {
        // The null checks cover a callback that arrives before any spinner was started.
        relativeLayoutProgress.setVisibility(View.GONE);
        if (animateProgressScaleX != null)
            animateProgressScaleX.cancel();
        if (animateProgressScaleY != null)
            animateProgressScaleY.cancel();
        if (animateProgressAlpha != null)
            animateProgressAlpha.cancel();
    }
}
