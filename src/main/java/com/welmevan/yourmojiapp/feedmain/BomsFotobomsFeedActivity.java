/*
 * Main feed screen. When a user key is stored, onCreate reuses a restored BomsFotobomsFeedFragment
 * or adds a new one through addFragment. The new fragment's request is built from the stored
 * primary category, or from "popular" when none is stored. onResume starts a timed analytics
 * event, marks the primary featured category as viewed, restarts the banner auto-advance, updates
 * the return-to-editor bar, starts pending uploads when online, and shows at most one permission
 * prompt. onPause undoes the timed event and the banner callback set up in onResume.
 */
package com.welmevan.yourmojiapp.feedmain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.welmevan.keyboard.util.FileManager;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.emotions.EmotionsScreenActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.model.androidProcess.AndriodRunningProcess;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.server.FeaturedCategoryViewedResponse;
import com.welmevan.yourmojiapp.server.FeaturedCategoryViewedTask;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.S3UtilityManager;
import com.welmevan.yourmojiapp.util.Utility;

/**
 * Activity contains main feed.
 */
public class BomsFotobomsFeedActivity extends BasePermissionActivity implements FeaturedCategoryViewedResponse{

    /**
     * Attached to both the one-off and the timed popular-feed events.
     */
    FlurryHelper.SourceView sourceView = FlurryHelper.SourceView.SourceViewFeedPopularTab;
    private BomsFotobomsFeedFragment mBomsFotobomsFeedFragment = null;
    private FragmentManager mFragmentManager = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The AWS client is initialized and the result is passed to Facebook login for every
        // result. The feed reloads only when the result is RESULT_OK (-1) and the request code is
        // 222.
        AWSMobileClient.getInstance().initialize(this).execute();
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 222) {
                reloadContent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welmevan_feed_list);
        YourMojiFlurryAllEvents.FlurryEventPopularFeedViewed flurryEventPopularFeedViewed = new YourMojiFlurryAllEvents.FlurryEventPopularFeedViewed();
        flurryEventPopularFeedViewed.sourceView = sourceView;
        flurryEventPopularFeedViewed.fire();
        // With no stored user key, no feed fragment is added.
        if (Utility.getSharedString(this, getString(R.string.fotobomer_user_key)) == null) {

        } else {
            // After recreation the fragment manager has already put the fragment back in the
            // container, so it is reused to avoid adding a duplicate.
            if (getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container) instanceof BomsFotobomsFeedFragment) {
                mBomsFotobomsFeedFragment = (BomsFotobomsFeedFragment) getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container);
            }
            if (mBomsFotobomsFeedFragment == null) {
                addFragment(false);
            }
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // When the previous activity is this feed, the emotions screen or the my-emoji screen,
        // every back-stack entry is popped. The root feed fragment stays, because
        // addFragment(false) does not put it on the back stack.
        if (mApplication.previousActivity != null && mApplication.previousActivity instanceof BasePermissionActivity) {
            if (mApplication.previousActivity instanceof BomsFotobomsFeedActivity
                    || mApplication.previousActivity instanceof EmotionsScreenActivity
                    || mApplication.previousActivity instanceof MyEmojiScreenActivity) {

                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flurryEventPopularFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventPopularFeedViewedTimed();
        flurryEventPopularFeedViewedTimed.sourceView = sourceView;
        flurryEventPopularFeedViewedTimed.startFire();
        updateIsNewFlag();
        // Restarts the banner auto-advance. The delay is in seconds, so 5 becomes 5000 ms. The
        // null checks cover a fragment or adapter that is not built yet. onPause removes this same
        // runnable.
        if (mBomsFotobomsFeedFragment != null && mBomsFotobomsFeedFragment.getmBomsFeedFragment() != null &&
                mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter() != null &&
                mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter != null) {
            mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter.handler.
                    postDelayed(mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter.runnable,
                            (mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter.secToChangeBannerItemDelay * 1000));
        }

        // The editor bar is handled only while the popular view is shown. It is removed first, and
        // then re-added with a click listener that reopens the editor only while editor mode is
        // on.
        if (mBomsFotobomsFeedFragment != null && mBomsFotobomsFeedFragment.isPopularView) {
            WelmeVanApplicaiton mApplication  = ((WelmeVanApplicaiton) getApplication());
            if(mApplication.isEditorMode) {
                mApplication.removeReturnToEditorBar();
                mApplication.addReturnToEditorBar(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BomsFotobomsFeedActivity.this, FotobomerEditorActivity.class));
                    }
                });
            } else {
                mApplication.removeReturnToEditorBar();
            }

        }

        // The S3 manager gets the AWS configuration and credentials before pending uploads start.
        // Any exception is printed and swallowed so the rest of onResume still runs.
        if (Utility.isOnline(this)) {
            WelmeVanApplicaiton application = (WelmeVanApplicaiton) getApplication();
            try {
                S3UtilityManager.getInstance().setAWSConfiguration(AWSMobileClient.getInstance().getConfiguration());
                S3UtilityManager.getInstance().setAWSCredentialsProvider(AWSMobileClient.getInstance().getCredentialsProvider());
                PendingFotoboms.getInstance().startUploadingifNeeded(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each flag records that its prompt has already been shown, so every prompt is offered at
        // most once.
        boolean isDrawPermissionDialogShown = Utility.getSharedBooleanDefaultFalse(this, "DRAW_OVER_DIALOG_SHOWN_ONCE");
        boolean isUsageAccessPermissionDialogShown = Utility.getSharedBooleanDefaultFalse(this, "USAGE_ACCESS_DIALOG_SHOWN_ONCE");
        boolean isStorageAccessPermissionDialogShown = Utility.getSharedBooleanDefaultFalse(this, "STORAGE_ACCESS_VIEW_SHOWN_ONCE");

        boolean shownDialog = false;

        boolean canUseUsageAccecss = Utility.canUseUsageAccess();
        // The usage-access prompt comes first. It is shown only when usage access is usable, it
        // has not been shown before, and the foreground permission is missing.
        if(canUseUsageAccecss == true && isUsageAccessPermissionDialogShown == false &&
                AndriodRunningProcess.forgroundPermissonGiven(this) == false ) {
            Utility.openUsageAccessSettingsIfNeeded(this);
            Utility.setSharedBoolean(this, "USAGE_ACCESS_DIALOG_SHOWN_ONCE", true);
            shownDialog = true;
        }

        // The draw-over prompt is considered only when no usage-access prompt was shown during
        // this resume.
        if(shownDialog == false) {
            if(isDrawPermissionDialogShown == false  && Utility.canDrawOverOtherApps(this) == false) {
                Utility.openDrawOverOtherAppsPermissonDialogIfNeeded(this);
                Utility.setSharedBoolean(this, "DRAW_OVER_DIALOG_SHOWN_ONCE", true);
                shownDialog = true;
            }

        }

        // The storage prompt appears only on Android M or later, when external storage is not
        // writable, and when no other prompt was shown this time. It uses request code 1.
        if(isStorageAccessPermissionDialogShown == false && shownDialog == false && Utility.isAndroidMandGreater() && FileManager.isExternalStorageWritable() == false) {
            Utility.openWritePermissonActivity(this, 1);
            Utility.setSharedBoolean(this, "STORAGE_ACCESS_VIEW_SHOWN_ONCE", true);
        }
    }

    /**
     * The primary category is the stored primaryCategoryID, or else the id of the first
     * PopularCategory in the featured list. For example, if nothing is stored and the list is
     * [general "a", popular "b"], then "b" is chosen. Its featured entry loses the new-content
     * flag, a "featured_fetched_broadcast" tells listeners to refresh, and the server task reports
     * the view. The broadcast is sent only when a matching entry exists, but the task runs
     * whenever an id was found. The badge count updates in every case.
     */
    private void updateIsNewFlag() {
        String primaryCategory = Utility.getSharedString(this, "primaryCategoryID");
        if(primaryCategory == null){
            for(int i=0;i < CategoriesData.categoryItemsFeatured.size(); i++){
                if(CategoriesData.categoryItemsFeatured.get(i) instanceof PopularCategory){
                    primaryCategory = CategoriesData.categoryItemsFeatured.get(i).getCategoryId();
                    break;
                }
            }
        }
        if(primaryCategory != null) {
            for(int i=0;i < CategoriesData.categoryItemsFeatured.size(); i++){
                if(CategoriesData.categoryItemsFeatured.get(i).getCategoryId().equals(primaryCategory)){
                    CategoriesData.categoryItemsFeatured.get(i).setNewContent(false);
                    Intent videoIntentUploaded = new Intent("featured_fetched_broadcast");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(videoIntentUploaded);
                    break;
                }
            }
            FeaturedCategoryViewedTask featuredCategoryViewedTask = new FeaturedCategoryViewedTask(this, this, primaryCategory);
            featuredCategoryViewedTask.execute("https://api.photo-service.example/ws/user/markCategoryViewed");
        }
        Utility.updateBadgeCount(this);
    }

    @Override
    public void onFeaturedCategoryViewedResponse(boolean status) {

    }

    private void reloadContent() {
        // Does nothing until a feed fragment exists, for example when no user key was stored.
        if (mBomsFotobomsFeedFragment != null) {
            mBomsFotobomsFeedFragment.mReloadOnSwitching = true;
            mBomsFotobomsFeedFragment.loadOrOpenFeeds();
        }
    }

    /**
     * Creates the fragment manager on first use. The request holds the stored primary category id
     * when there is one, and "popular" otherwise. Only a back-stack add gets slide animations and
     * a back-stack entry. onCreate passes false, which makes the initial feed the root that back
     * navigation and the pop in onPostResume leave in place.
     */
    public void addFragment(boolean isOnBackStackNeeded) {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        FeedRequestData feedRequestData = null;
        if (Utility.getSharedString(this, "primaryCategoryID") != null) {
            feedRequestData = new FeedRequestData(null,
                    Utility.getSharedString(this, "primaryCategoryID"),
                    null, true, false, null, null, false, null, false);
        } else {
            feedRequestData = new FeedRequestData("popular",
                    null,
                    null, true, false, null, null, false, null, false);
        }

        mBomsFotobomsFeedFragment = BomsFotobomsFeedFragment.newInstance(feedRequestData, true, true, true, false, false, false, MyEmojiMode.NONE, sourceView,null,false,null);
        if (isOnBackStackNeeded) {
            fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.add(R.id.frag_wrapper_container, mBomsFotobomsFeedFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends and clears the timed event started in onResume, so a repeated pause cannot end it
        // twice.
        if(flurryEventPopularFeedViewedTimed != null) {
            flurryEventPopularFeedViewedTimed.endFire();
            flurryEventPopularFeedViewedTimed = null;
        }
        // Removes the banner runnable posted in onResume, so it does not fire while the screen is
        // paused.
        if (mBomsFotobomsFeedFragment != null && mBomsFotobomsFeedFragment.getmBomsFeedFragment() != null &&
                mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter() != null &&
                mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter != null) {
            mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter.handler.
                    removeCallbacks(mBomsFotobomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().viewPagerAdapter.runnable);
        }
    }

    YourMojiFlurryAllEvents.FlurryEventPopularFeedViewedTimed flurryEventPopularFeedViewedTimed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
