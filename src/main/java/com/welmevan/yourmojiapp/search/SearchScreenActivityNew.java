/*
 * Simpler search screen that runs a keyword search straight into a feed fragment, with no category
 * tabs, no spinner and no callback. onCreate reads the optional source view, logs a viewed event
 * and wires up the header and search box. Done or Enter with non-empty text then makes
 * addSearchFragment clear the shared featured-category list and replace the content frame with a
 * new feed fragment. onResume and onPause bracket a timed view event and show or remove the
 * return-to-editor bar.
 */
package com.welmevan.yourmojiapp.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

public class SearchScreenActivityNew extends BasePermissionActivity implements View.OnClickListener {
    private RelativeLayout mSearchLayout;
    private EditText mSearchText;
    private Button mCancelSearchButton;

    FlurryHelper.SourceView sourceView;
    YourMojiFlurryAllEvents.FlurryEventSearchFeedViewedTimed flurryEventSearchFeedViewedTimed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);
        overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        // Reads the plain "sourceView" extra, not the SEARCH_SOURCE_VIEW key used by
        // SearchScreenActivity; without it sourceView stays null.
        if(getIntent().hasExtra("sourceView")){
            sourceView = (FlurryHelper.SourceView) getIntent().getSerializableExtra("sourceView");
        }
        YourMojiFlurryAllEvents.FlurryEventSearchFeedViewed flurryEventSearchFeedViewed = new YourMojiFlurryAllEvents.FlurryEventSearchFeedViewed();
        flurryEventSearchFeedViewed.sourceView = sourceView;
        flurryEventSearchFeedViewed.fire();
        initHeader();
        initSearch();
        setSearchListener();
    }

    /**
     * Method to initialize all views of header...
     */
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
        mCancelSearchButton = (Button) findViewById(R.id.search_cancel_button);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Utility.showSoftInputKeyBoard(SearchScreenActivityNew.this, mSearchText);

    }

    public void setSearchListener() {


        // Focus and keyboard are requested here as well as in initSearch.
        mSearchLayout.requestFocus();
        Utility.showSoftInputKeyBoard(SearchScreenActivityNew.this, mSearchText);
        mCancelSearchButton.setOnClickListener(v -> mSearchText.setText(""));


        // Fires for Done or an Enter key event; empty text only hides the keyboard, and returning
        // false keeps the default editor handling.
        mSearchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Utility.hideSoftInputKeyBoard(SearchScreenActivityNew.this, mSearchText);
                if (!mSearchText.getText().toString().isEmpty()) {
                    addSearchFragment(mSearchText.getText().toString());
                }
            }
            return false;
        });

    }

    public void addSearchFragment(String searchKeyword) {
        YourMojiFlurryAllEvents.FlurryEventViewSearchPerformed flurryEventViewSearchPerformed = new YourMojiFlurryAllEvents.FlurryEventViewSearchPerformed();
        flurryEventViewSearchPerformed.sourceView = sourceView;
        flurryEventViewSearchPerformed.fire();
        // The static list is cleared before the fragment is built, so no earlier keyword's
        // categories remain.
        CategoriesData.categoryItemsSearchFeatured.clear();
        // The final null means the fragment gets no RefreshSearchCategories callback, so nothing
        // on this screen reacts to its data.
        BomsFotobomsFeedFragment bomsFeedFragment = BomsFotobomsFeedFragment.newInstance(new FeedRequestData(null, null, null, true, false, null, searchKeyword, false, null, false), false, false, false, false, false, false, MyEmojiMode.NONE, FlurryHelper.SourceView.SourceViewFeedSearchView, null, true, null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayoutSearchContent, bomsFeedFragment);
        // Allows state loss, so the replace is not rejected if it comes after the activity state
        // was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewRight:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike SearchScreenActivity, nothing is removed by hand here; only the slide-down exit
        // animation is added.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh timed event, which onPause ends and clears.
        flurryEventSearchFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventSearchFeedViewedTimed();
        flurryEventSearchFeedViewedTimed.sourceView = sourceView;
        flurryEventSearchFeedViewedTimed.startFire();
        // In editor mode the return bar is removed and added again with a listener that opens the
        // editor; otherwise it is only removed.
        if(mApplication.isEditorMode) {
            mApplication.removeReturnToEditorBar();
            View.OnClickListener returnToEditorBarClick = view -> {
                startActivity(new Intent(SearchScreenActivityNew.this, FotobomerEditorActivity.class));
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
}
