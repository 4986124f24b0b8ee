/*
 * Shows a paged introduction with dot indicators, or goes straight to MainTabbarActivity when a
 * user key is already saved. onCreate reads an optional timed Flurry event from the launching
 * intent and passes it to the pager adapter along with three intro images. A page change moves the
 * filled dot. A fourth dot is shown only when the adapter reports that usage access can be used
 * but is not enabled. Each resume refreshes the adapter and lets it hide its enable button.
 */
package com.welmevan.yourmojiapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

/**
 * Introduction screen of app
 */

public class IntroductionScreenEmoji extends BasePermissionActivity {


    /**
     * Intent extra key under which the timed launch event arrives; the sender must use the same
     * string.
     */
    static final String FLURRY_EVENT_APP_NEW_LAUNCHED_TIMED = "FlurryEventAppNewLaunchedTimed";

    ImageView imageViewIntroScreenDot1;
    ImageView imageViewIntroScreenDot2;
    ImageView imageViewIntroScreenDot3;
    ImageView imageViewIntroScreenDot4;

    ViewPager viewPagerIntroductionScreen;
    ArrayList<Integer> resourcePagerList;

    /**
     * Stays null when the extra is absent, and the adapter is then built with null.
     */
    YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed flurryEventAppNewLaunchedTimed = null;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction_screen_emoji);

        // check for FlurryEventAppNewLaunchedTimed from splash screen
        if (getIntent().hasExtra(FLURRY_EVENT_APP_NEW_LAUNCHED_TIMED)) {
            if (getIntent().getSerializableExtra(FLURRY_EVENT_APP_NEW_LAUNCHED_TIMED) != null) {
                flurryEventAppNewLaunchedTimed =
                        (YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed) getIntent().getSerializableExtra(FLURRY_EVENT_APP_NEW_LAUNCHED_TIMED);
            }

        }

        // Go to Main Tabbar Activity if user is already signed in
        if (Utility.getSharedString(this, "fotobomerUserKey") != null) {
            Intent mainTabbarActivityIntent = new Intent(IntroductionScreenEmoji.this, MainTabbarActivity.class);
            startActivity(mainTabbarActivityIntent);
            finish();
        }

        // Order matters. The dots must be found before initResources may reveal the fourth one and
        // before page changes call setDots. The pager must be found before initResources sets its
        // adapter.
        initDots();
        initViewPager();
        initResources();

    }

    public void initViewPager() {
        viewPagerIntroductionScreen = (ViewPager) findViewById(R.id.viewPagerIntroductionScreen);

        viewPagerIntroductionScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initDots() {
        imageViewIntroScreenDot1 = (ImageView) findViewById(R.id.imageViewIntroScreenDot1);
        imageViewIntroScreenDot2 = (ImageView) findViewById(R.id.imageViewIntroScreenDot2);
        imageViewIntroScreenDot3 = (ImageView) findViewById(R.id.imageViewIntroScreenDot3);
        imageViewIntroScreenDot4 = (ImageView) findViewById(R.id.imageViewIntroScreenDot4);
    }

    /**
     * Resets all four dots to empty, then fills the one for the page. For example, position 2
     * fills the third dot, and any position outside 0 to 3 leaves every dot empty.
     */
    public void setDots(int position) {
        imageViewIntroScreenDot1.setImageResource(R.drawable.intro_screen_dot_empty);
        imageViewIntroScreenDot2.setImageResource(R.drawable.intro_screen_dot_empty);
        imageViewIntroScreenDot3.setImageResource(R.drawable.intro_screen_dot_empty);
        imageViewIntroScreenDot4.setImageResource(R.drawable.intro_screen_dot_empty);
        switch (position) {
            case 0:
                imageViewIntroScreenDot1.setImageResource(R.drawable.intro_screen_dot_filled);
                break;
            case 1:
                imageViewIntroScreenDot2.setImageResource(R.drawable.intro_screen_dot_filled);
                break;
            case 2:
                imageViewIntroScreenDot3.setImageResource(R.drawable.intro_screen_dot_filled);
                break;
            case 3:
                imageViewIntroScreenDot4.setImageResource(R.drawable.intro_screen_dot_filled);
                break;
        }
    }

    public void initResources() {
        // Three images are listed, one for each of the first three dots.
        resourcePagerList = new ArrayList<>();
        resourcePagerList.add(R.drawable.intro_screen_image_1);
        resourcePagerList.add(R.drawable.intro_screen_image_2);
        resourcePagerList.add(R.drawable.intro_screen_image_3);

        IntroductionScreenEmojiAdapter introductionScreenEmojiAdapter = new IntroductionScreenEmojiAdapter(this, resourcePagerList, flurryEventAppNewLaunchedTimed);
        viewPagerIntroductionScreen.setAdapter(introductionScreenEmojiAdapter);
        // The adapter's flags are read once, right after it is built. onResume later refreshes the
        // enable button but does not change this dot.
        if (introductionScreenEmojiAdapter.canUseUsageAccess && !introductionScreenEmojiAdapter.usageAccessEnable) {
            imageViewIntroScreenDot4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // reset Messenger back to null
        if(mApplication.dummyActivityForMessengerFlow!=null){
            mApplication.dummyActivityForMessengerFlow.finish();
            mApplication.dummyActivityForMessengerFlow = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh and hideEnableButtonIfNeeded make the pages and the enable button reflect
        // any change made while the activity was paused.
        if(viewPagerIntroductionScreen.getAdapter()!=null){
            viewPagerIntroductionScreen.getAdapter().notifyDataSetChanged();
            ((IntroductionScreenEmojiAdapter)viewPagerIntroductionScreen.getAdapter()).hideEnableButtonIfNeeded();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
