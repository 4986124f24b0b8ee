/*
 * Builds the pages of an introduction ViewPager: image pages for positions 0 to 2, each taking its
 * picture from the resource list, plus an optional fourth page that asks the user to grant usage
 * access. The constructor records the screen size, derives where the video area goes from width
 * and height ratios, and reads two flags: whether usage access can be used and whether it is
 * already granted. getCount and instantiateItem both test these flags, so the number of pages and
 * the placement of the continue control agree. Each continue control ends the timed analytics
 * event and leaves the intro, going either to the splash screen or to the main tab screen
 * depending on a stored user key. hideEnableButtonIfNeeded checks the permission again and hides
 * the enable button once that page has been built.
 */
package com.welmevan.yourmojiapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

public class IntroductionScreenEmojiAdapter extends PagerAdapter {
    Activity mContext;
    ArrayList<Integer> resourcePagerList;
    private LayoutInflater mLayoutInflater;
    /**
     * Timed analytics event supplied by the caller. It may be null, so both continue handlers
     * check it before ending it.
     */
    YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed flurryEventAppNewLaunchedTimed;
    Typeface tf;
    int screenWidth = 0;
    int screenHeight = 0;
    float videoXPosition;
    float videoYPosition;

    /**
     * Fraction of the image drawable's height at which the label is placed. It is set to 0.79 in
     * the constructor.
     */
    float textRatio;
    /**
     * Fractions of screen width and height that give the video area's top-left corner. On a
     * 1080x1920 screen the corner lands at 195.48, 604.8.
     */
    float imageWidthRatio = 0.181f;
    float imageHeightRatio = 0.315f;

    /**
     * Holds only the button of the most recently built usage access page, and stays null until
     * that page is instantiated.
     */
    Button enableButton;
    /**
     * Defaults to true, so where usage access can't be used no extra page is added and page 2
     * shows its continue control.
     */
    public boolean usageAccessEnable = true;
    boolean canUseUsageAccess = false;


    IntroductionScreenEmojiAdapter(Activity context,
            ArrayList<Integer> resourcePagerListtmp,
            YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed flurryTimedEvent) {
        screenWidth = Utility.getScreenWidthInPixels(context);
        screenHeight = Utility.getScreenHeightInPixels(context);
        this.videoXPosition = this.screenWidth * this.imageWidthRatio;
        this.videoYPosition = this.screenHeight * this.imageHeightRatio;
        this.mContext = context;
        this.resourcePagerList = resourcePagerListtmp;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.flurryEventAppNewLaunchedTimed = flurryTimedEvent;
        tf = AppTheme.getFontTypeFace(mContext, AppTheme.FontType.HeaderFont);
        textRatio = 0.79f;

        // Both flags are read once, here. Granting the permission later does not change this
        // adapter's page count.
        canUseUsageAccess = Utility.canUseUsageAccess();
        if (canUseUsageAccess){
            usageAccessEnable = Utility.isUsageAccessEnable(context);
        }

    }

    @Override
    public int getCount() {
        // With three resources and usage access usable but not granted, the count is 4; in every
        // other case it is 3.
        int pageCount = resourcePagerList.size();

        // Extra page asking to enable usage access
        if (canUseUsageAccess) {
            if (!usageAccessEnable) {
                pageCount = pageCount + 1;
            }
        }

        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View mView = null;
        // Positions 0 to 2 share one layout and index resourcePagerList by position, so the list
        // needs at least three entries.
        if (position <= 2) {
            mView = mLayoutInflater.inflate(R.layout.intro_screen_emoji_layout, null);
            final ImageView mImageView = (ImageView) mView.findViewById(R.id.imageViewIntroScreenItem);
            final TextView labelTextView = (TextView) mView.findViewById(R.id.textViewImageLabel);
            final RelativeLayout videoLayout = (RelativeLayout) mView.findViewById(R.id.frameLayoutVideoView);
            final VideoView mVideoViewVideo = (VideoView) mView.findViewById(R.id.videoViewIntroScreenItem);
            final TextView continueTextView = (TextView) mView.findViewById(R.id.textViewIntroScreenItem);

            videoLayout.setX((float) videoXPosition);
            videoLayout.setY((float) videoYPosition);
            // The video area takes 63.7% of the width and 58% of the height, for example 687 x
            // 1113 pixels on a 1080x1920 screen after the int casts.
            videoLayout.getLayoutParams().width = (int) (0.637 * screenWidth);
            videoLayout.getLayoutParams().height = (int) (0.58 * screenHeight);

            if (tf != null) {
                labelTextView.setTypeface(tf);
            }

            if (position != 3) {
                mImageView.setImageResource(resourcePagerList.get(position));
                mVideoViewVideo.setVisibility(View.GONE);
                continueTextView.setVisibility(View.GONE);
            }

            // The size is given in raw pixels, at 5% of screen width, for example 54 px on a
            // screen 1080 pixels wide.
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth * 0.05f));

            // Posted to run later on the UI thread, after the image resource has been set. The
            // label's Y becomes the drawable height times textRatio, so a 1000-pixel drawable puts
            // it at 790.
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    float newY = mImageView.getDrawable().getBounds().height() * textRatio;
                    labelTextView.setY(newY);
                }
            });

            if (position == 0) {
                labelTextView.setText(R.string.intro_activity_screen_1_image_label);
            } else if (position == 1) {
                labelTextView.setText(R.string.intro_activity_screen_2_image_label);
            } else if (position == 2) {
                labelTextView.setText(R.string.intro_activity_screen_3_image_label);

                // Continue is shown here only when there is no usage access page after this one
                if (!canUseUsageAccess || usageAccessEnable) {
                    continueTextView.setVisibility(View.VISIBLE);
                }

                // Each call inflates a new view, so the arrow is added once to that view's text
                // from the layout.
                continueTextView.setText(continueTextView.getText() + " >");

                continueTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flurryEventAppNewLaunchedTimed != null) {
                            flurryEventAppNewLaunchedTimed.endFire();
                        }
                        // Pauses the video before leaving this activity.
                        mVideoViewVideo.pause();

                        // If no user key is stored, the user goes to the splash screen with the
                        // FromContinue extra; otherwise straight to the main tab screen. Both
                        // paths finish this activity, so Back does not return to the intro.
                        String userKey = Utility.getSharedString(mContext, "fotobomerUserKey");
                        if (userKey == null) {
                            Intent splashActivityIntent = new Intent(mContext, SplashScreenActivity.class);
                            splashActivityIntent.putExtra("FromContinue", true);
                            mContext.startActivity(splashActivityIntent);
                            mContext.finish();
                        } else {
                            Intent mainIntent = new Intent(mContext, MainTabbarActivity.class);
                            mContext.startActivity(mainIntent);
                            mContext.finish();
                        }
                    }
                });
            }
        } else if (position == 3) {
            // Position 3 exists only when getCount added the extra page.
            mView = mLayoutInflater.inflate(R.layout.enable_usage_access_layout, null);
            TextView topDescription = (TextView) mView.findViewById(R.id.textViewIntroScreenItem);
            topDescription.setText(topDescription.getText() + " >");
            TextView bottomDescription = (TextView)mView.findViewById(R.id.enable_feature_textview);
            TextView enableText = (TextView)mView.findViewById(R.id.step_textView);
            enableText.setTypeface(AppTheme.getFontTypeFace(mContext,AppTheme.FontType.IntroTutorialTopDescription));
            bottomDescription.setTypeface(AppTheme.getFontTypeFace(mContext,AppTheme.FontType.IntroTutorialBottomDescription));
            enableButton = (Button)mView.findViewById(R.id.enableButton);
            enableButton.setTypeface(AppTheme.getFontTypeFace(mContext,AppTheme.FontType.UsageAccessButton));
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves a shared-preferences flag that the usage access prompt has been shown,
                    // before opening the settings.
                    Utility.setSharedBoolean(mContext,"USAGE_ACCESS_DIALOG_SHOWN_ONCE",true);
                    Utility.openUsageAccessSettingsIfNeeded(mContext);
                }
            });
            // Checks the permission again here rather than using the constructor flag, so access
            // granted since construction hides the button. INVISIBLE keeps its layout space.
            enableButton.setVisibility(Utility.isUsageAccessEnable(mContext) ? View.INVISIBLE : View.VISIBLE);
            topDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flurryEventAppNewLaunchedTimed != null) {
                        flurryEventAppNewLaunchedTimed.endFire();
                    }
                    // Same navigation as the page 2 continue control, with no video to pause on
                    // this page.
                    String userKey = Utility.getSharedString(mContext, "fotobomerUserKey");
                    if (userKey == null) {
                        Intent splashActivityIntent = new Intent(mContext, SplashScreenActivity.class);
                        splashActivityIntent.putExtra("FromContinue", true);
                        mContext.startActivity(splashActivityIntent);
                        mContext.finish();
                    } else {
                        Intent mainIntent = new Intent(mContext, MainTabbarActivity.class);
                        mContext.startActivity(mainIntent);
                        mContext.finish();
                    }
                }
            });

        }


        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with the addView call in instantiateItem. The object passed in is the page view
        // that instantiateItem returned.
        container.removeView((View) object);

    }

    /**
     * Does nothing when usage access can't be used, when it is still not granted, or before the
     * usage access page has been built.
     */
    public void hideEnableButtonIfNeeded(){
        if (canUseUsageAccess) {
            if (Utility.isUsageAccessEnable(mContext)) {
                if (enableButton != null)
                    enableButton.setVisibility(View.INVISIBLE);
            }
        }
    }


}
