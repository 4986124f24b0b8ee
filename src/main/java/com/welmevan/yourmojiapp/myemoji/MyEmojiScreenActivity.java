/*
 * Hosts a BomsFotobomsFeedFragment whose behaviour depends on a MyEmojiMode read from the
 * launching intent, with Normal as the default when no mode is passed. The mode decides the enter
 * and exit animations, which Flurry events fire, whether the root layout's params are replaced,
 * and whether a local broadcast can refresh the feed. onResume and onPause bracket a timed viewing
 * event in Normal mode, and onResume also adds or removes the application's return-to-editor bar.
 * showMyEmojiTutorial positions and animates a tutorial bubble. Tapping the bubble calls
 * endMyEmojiTutorial, which stores false under SHOW_MY_EMOJI_TUTORIAL and hides the bubble.
 */
package com.welmevan.yourmojiapp.myemoji;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.util.Utility;

public class MyEmojiScreenActivity extends BasePermissionActivity {

    /**
     * Null until addFragment runs in onCreate; its inner feed fragment can also be null, so the
     * callers below check both before use.
     */
    BomsFotobomsFeedFragment mBomsFeedFragment;

    MyEmojiMode myEmojiMode = MyEmojiMode.Normal;

    RelativeLayout relativeLayoutMyEmojiScreen;
    int screenWidth;
    public TextView textViewTutorialMyEmoji;
    /**
     * imageWidth is measured when the tutorial is shown; the two other values are fractions set in
     * onCreate that place the bubble's arrow.
     */
    float imageWidth, arrowRatioInImage, arrowTargetPosition;
    public static final String SHOW_MY_EMOJI_TUTORIAL = "showMyEmojiTutorial";
    FlurryHelper.SourceView sourceView;
    YourMojiFlurryAllEvents.FlurryEventMyEmojisViewedTimed flurryEventMyEmojisViewedTimed;

    public static final String DEEPLINK_REFRESH_FEED = "deeplinkRefreshFeed";

    /**
     * Refreshes the feed only in Normal mode; onCreate registers it only in that mode, and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver deepLinkRefreshFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBomsFeedFragment != null && mBomsFeedFragment.getmBomsFeedFragment() != null) {
                if(myEmojiMode == MyEmojiMode.Normal)
                mBomsFeedFragment.getmBomsFeedFragment().onRefresh();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_emoji_screen);


        // The extra must hold a MyEmojiMode, or the cast throws; the key must match the sender's
        // string exactly.
        if(getIntent().hasExtra("sumbitemojimode")){
            myEmojiMode=(MyEmojiMode) getIntent().getSerializableExtra("sumbitemojimode");

        }

        // EDIT and SHARE slide in from the right, matching the pull-right exit set in
        // onBackPressed.
        if(myEmojiMode==MyEmojiMode.EDIT || myEmojiMode==MyEmojiMode.SHARE) {
            overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
        }


        screenWidth = Utility.getScreenWidthInPixels(this);
        // Worked example for showMyEmojiTutorial: with screenWidth 1080 and a bubble 400 px wide,
        // newX = 1080*0.9 - 400*0.937 = 972 - 374.8 = 597.2, so the arrow lands at 90% of the
        // screen width.
        arrowRatioInImage = 0.937f;
        arrowTargetPosition = 0.9f;
        sourceView = FlurryHelper.SourceView.SourceViewFeedMyEmojisTab;



        // One-shot view events; the timed Normal-mode event is handled separately in onResume and
        // onPause.
        if(myEmojiMode==MyEmojiMode.Normal){
            YourMojiFlurryAllEvents.FlurryEventMyEmojisViewed flurryEventMyEmojisViewed=new YourMojiFlurryAllEvents.FlurryEventMyEmojisViewed();
            flurryEventMyEmojisViewed.sourceView=sourceView;
            flurryEventMyEmojisViewed.fire();

        } else if(myEmojiMode==MyEmojiMode.SUBMIT){
            YourMojiFlurryAllEvents.FlurryEventSubmitEmojisViewed flurryEventSubmitEmojisViewed=new YourMojiFlurryAllEvents.FlurryEventSubmitEmojisViewed();
            flurryEventSubmitEmojisViewed.fire();
        }

        // Must run after myEmojiMode and sourceView are set, because addFragment passes both to
        // the fragment.
        addFragment();


        relativeLayoutMyEmojiScreen = (RelativeLayout)findViewById(R.id.relativeLayoutMyEmojiScreen);

        if(myEmojiMode==MyEmojiMode.EDIT || myEmojiMode==MyEmojiMode.SHARE) {
            // New params replace the ones from the XML layout entirely, so the view fills its
            // parent with no bottom margin.
            RelativeLayout.LayoutParams feeragaragInputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            feeragaragInputParams.bottomMargin = 0;
            relativeLayoutMyEmojiScreen.setLayoutParams(feeragaragInputParams);
        }

        textViewTutorialMyEmoji = (TextView)findViewById(R.id.textViewTutorialMyEmoji);
        if(myEmojiMode==MyEmojiMode.SUBMIT) {
            RelativeLayout.LayoutParams feeragaragInputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            feeragaragInputParams.bottomMargin = 0;
            relativeLayoutMyEmojiScreen.setLayoutParams(feeragaragInputParams);
        }

        if(myEmojiMode==MyEmojiMode.Normal) {
            LocalBroadcastManager.getInstance(this).registerReceiver(deepLinkRefreshFeed, new IntentFilter(DEEPLINK_REFRESH_FEED));
        }
    }


    /**
     * Builds the feed fragment for the current mode and adds it to frameLayoutMyEmojiWrapper.
     * commitAllowingStateLoss avoids an exception if state was already saved. A second call adds
     * another fragment and overwrites the reference.
     */
    public void addFragment() {
        mBomsFeedFragment = BomsFotobomsFeedFragment.newInstance(new FeedRequestData(null, "all", null, true,
                true, null, null, false,
                null,false), true, true, false, false, true, false, myEmojiMode,sourceView,null,false,null);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayoutMyEmojiWrapper, mBomsFeedFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Must be called after addFragment, since mBomsFeedFragment is dereferenced without a null
     * check; it hides the adapter header and redraws the list.
     */
    public void refreshMyEmojiAdapter(){

        if(mBomsFeedFragment.getmBomsFeedFragment()!=null && mBomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter()!=null) {
            mBomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().isHeaderShown=false;
            mBomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Each resume starts a new timed event, and onPause ends it, so each visible span is
        // reported once.
        if(myEmojiMode==MyEmojiMode.Normal){
            flurryEventMyEmojisViewedTimed=new YourMojiFlurryAllEvents.FlurryEventMyEmojisViewedTimed();
            flurryEventMyEmojisViewedTimed.sourceView=sourceView;
            flurryEventMyEmojisViewedTimed.startFire();


        }

        // In SHARE mode, the adapter's checkboxes are changed only while the application's share
        // list is empty.
        if(myEmojiMode==MyEmojiMode.SHARE && mBomsFeedFragment != null && mBomsFeedFragment.getmBomsFeedFragment() != null
                && mBomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter() != null && mApplication.bombsForShareEmojis.size() == 0)
        mBomsFeedFragment.getmBomsFeedFragment().getmBomsFeedAdapter().changeCheckBox();

        // The bar is removed before it is added again, so each resume installs a fresh listener
        // that reopens the editor.
        if(mBomsFeedFragment!=null && mBomsFeedFragment.isMyEmojiView) {
            WelmeVanApplicaiton application = (WelmeVanApplicaiton) this.getApplication();
            if (application.isEditorMode) {
                application.removeReturnToEditorBar();
                application.addReturnToEditorBar(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent editor = new Intent(MyEmojiScreenActivity.this, FotobomerEditorActivity.class);
                        startActivity(editor);
                    }
                });
            } else {
                application.removeReturnToEditorBar();
            }
        }
    }

    public void showMyEmojiTutorial(){
        // Posting defers the work until after layout, so getWidth returns the measured width
        // rather than 0.
        textViewTutorialMyEmoji.post(new Runnable() {
            public void run() {

                imageWidth = textViewTutorialMyEmoji.getWidth();

                // Place the tutorial bubble so its arrow points at the target position on screen
                float newX = (screenWidth * arrowTargetPosition) - (imageWidth * arrowRatioInImage);
                textViewTutorialMyEmoji.setX(newX);

                textViewTutorialMyEmoji.setVisibility(View.VISIBLE);

                textViewTutorialMyEmoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endMyEmojiTutorial(true);
                    }
                });



                // Both axes grow from 0.5 through 1.3 and settle at 1.0 over 600 ms, giving an
                // overshoot pop.
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(textViewTutorialMyEmoji, "scaleX", 0.5f, 1.3f, 1.0f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(textViewTutorialMyEmoji, "scaleY", 0.5f, 1.3f, 1.0f);
                scaleDownX.setDuration(600);
                scaleDownY.setDuration(600);
                scaleDownX.start();
                scaleDownY.start();
            }
        });

    }

    public void endMyEmojiTutorial(boolean showAnimation){
        // The flag is cleared first, whether or not the fade runs.
        Utility.setSharedBoolean(this, SHOW_MY_EMOJI_TUTORIAL, false);
        if(showAnimation) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(textViewTutorialMyEmoji, "alpha", 1f, 0);
            animator.setDuration(500);
            animator.start();
            // Added after start, but onAnimationEnd still reaches it because the 500 ms fade ends
            // on a later frame.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE after the fade, so the invisible bubble stops taking space and clicks.
                    textViewTutorialMyEmoji.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        else {
            textViewTutorialMyEmoji.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(myEmojiMode==MyEmojiMode.Normal){
            if(flurryEventMyEmojisViewedTimed!=null){
                flurryEventMyEmojisViewedTimed.endFire();
                // Cleared so that a later onPause without a matching resume does not end the event
                // twice.
                flurryEventMyEmojisViewedTimed=null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the exit animation set afterward is slide-down for SUBMIT
        // and pull-right for EDIT and SHARE.
        super.onBackPressed();
        if(myEmojiMode==MyEmojiMode.SUBMIT){
            overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
        } else if(myEmojiMode==MyEmojiMode.EDIT || myEmojiMode==MyEmojiMode.SHARE) {
            overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deepLinkRefreshFeed);
    }
}
