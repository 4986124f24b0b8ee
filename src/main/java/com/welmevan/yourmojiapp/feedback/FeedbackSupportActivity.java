/*
 * Shows the feedback and support menu with four rows: the make-emoji video tutorial, a suggestion
 * email, a feedback email and the store rating page. Each row's container, label and arrow send
 * clicks to one onClick, which maps the view id to an action method. The header's close icon and
 * the back key both leave through onBackPressed with a slide-down exit animation. Analytics get a
 * one-shot viewed event in onCreate and a timed event that runs from each onResume to the
 * following onPause.
 */
package com.welmevan.yourmojiapp.feedback;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

/**
 * Screen that gives users ways to send feedback and get support.
 */

public class FeedbackSupportActivity extends BasePermissionActivity implements View.OnClickListener{

    /**
     * ButterKnife.bind in onCreate fills these fields by assigning them directly, so they cannot
     * be private.
     */
    @BindView(R.id.relativeLayoutCreateEmojiTutorial)
    RelativeLayout relativeLayoutCreateEmojiTutorial;
    @BindView(R.id.textViewCreateEmojiTutorial)
    TextView textViewCreateEmojiTutorial;
    @BindView(R.id.imageViewCreateEmojiTutorialArrow)
    ImageView imageViewCreateEmojiTutorialArrow;
    @BindView(R.id.relativeLayoutSuggest)
    RelativeLayout relativeLayoutSuggest;
    @BindView(R.id.textViewSuggest)
    TextView textViewSuggest;
    @BindView(R.id.imageViewSuggestArrow)
    ImageView imageViewSuggestArrow;
    @BindView(R.id.relativeLayoutLetUsKnow)
    RelativeLayout relativeLayoutLetUsKnow;
    @BindView(R.id.textViewLetUsKnow)
    TextView textViewLetUsKnow;
    @BindView(R.id.imageViewLetUsKnowArrow)
    ImageView imageViewLetUsKnowArrow;
    @BindView(R.id.relativeLayoutRate)
    RelativeLayout relativeLayoutRate;
    @BindView(R.id.textViewRate)
    TextView textViewRate;
    @BindView(R.id.imageViewRateArrow)
    ImageView imageViewRateArrow;
    /**
     * Timed viewing event for the current foreground period; it is null while the screen is
     * paused.
     */
    YourMojiFlurryAllEvents.FlurryEventFeedBackSupportViewedTimed flurryEventFeedBackSupportViewedTimed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_support);
        // Binding must come before setOnClickListener, which uses every bound field.
        ButterKnife.bind(this);

        initHeader();
        setOnClickListener();

        // Fired once per creation, unlike the timed event, which restarts on every resume.
        YourMojiFlurryAllEvents.FlurryEventFeedBackSupportViewed flurryEventFeedBackSupportViewed;
        flurryEventFeedBackSupportViewed = new YourMojiFlurryAllEvents.FlurryEventFeedBackSupportViewed();
        flurryEventFeedBackSupportViewed.fire();

    }

    public void initHeader()
    {
        ImageView closeImage = (ImageView) findViewById(R.id.imageViewRight);
        TextView activityHeaderText = (TextView) findViewById(R.id.textViewHeaderTitle);
        activityHeaderText.setVisibility(View.VISIBLE);
        activityHeaderText.setText(R.string.sliding_menu_feedback_and_support_text);

        Utility.setHeaderTitlePosition(this, null, closeImage, activityHeaderText);
        activityHeaderText.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        closeImage.setImageResource(R.drawable.header_close);
        closeImage.setVisibility(View.VISIBLE);

        // Closing goes through onBackPressed so it gets the same exit animation as the back key.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    private void setOnClickListener() {
        relativeLayoutCreateEmojiTutorial.setOnClickListener(this);
        textViewCreateEmojiTutorial.setOnClickListener(this);
        imageViewCreateEmojiTutorialArrow.setOnClickListener(this);
        relativeLayoutSuggest.setOnClickListener(this);
        textViewSuggest.setOnClickListener(this);
        imageViewSuggestArrow.setOnClickListener(this);
        relativeLayoutLetUsKnow.setOnClickListener(this);
        textViewLetUsKnow.setOnClickListener(this);
        imageViewLetUsKnowArrow.setOnClickListener(this);
        relativeLayoutRate.setOnClickListener(this);
        textViewRate.setOnClickListener(this);
        imageViewRateArrow.setOnClickListener(this);
        // All four row labels share the footer font.
        Typeface typeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.Footer);
        textViewCreateEmojiTutorial.setTypeface(typeface);
        textViewSuggest.setTypeface(typeface);
        textViewLetUsKnow.setTypeface(typeface);
        textViewRate.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition comes right after finish so the screen slides down instead of
        // using the default exit animation.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh timed event starts on each resume, so every visible period is reported
        // separately.
        flurryEventFeedBackSupportViewedTimed = new YourMojiFlurryAllEvents.FlurryEventFeedBackSupportViewedTimed();
        flurryEventFeedBackSupportViewedTimed.startFire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null check and reset stop a second onPause, without an onResume in between, from
        // ending the same event twice.
        if(flurryEventFeedBackSupportViewedTimed != null)
        {
            flurryEventFeedBackSupportViewedTimed.endFire();
            flurryEventFeedBackSupportViewedTimed = null;
        }

    }

    @Override
    public void onClick(View v) {
        // A row's container, label and arrow share one action, so a tap anywhere on the row
        // behaves the same; other ids do nothing.
        switch (v.getId())
        {
            case R.id.imageViewCreateEmojiTutorialArrow:
            case R.id.relativeLayoutCreateEmojiTutorial:
            case R.id.textViewCreateEmojiTutorial:
                tutorialClick();
                break;
            case R.id.imageViewLetUsKnowArrow:
            case R.id.relativeLayoutLetUsKnow:
            case R.id.textViewLetUsKnow:
                letUsKnowClick();
                break;

            case R.id.relativeLayoutRate:
            case R.id.textViewRate:
            case R.id.imageViewRateArrow:
                rateClick();
                break;

            case R.id.imageViewSuggestArrow:
            case R.id.relativeLayoutSuggest:
            case R.id.textViewSuggest:
                suggestClick();
                break;
        }
    }

    private void tutorialClick()
    {
        Intent i = new Intent(FeedbackSupportActivity.this, VideoTutorialActivity.class);
        // false selects the make-emoji tutorial, so VideoTutorialActivity starts its make-emoji
        // timed event rather than the keyboard-installation one.
        i.putExtra(VideoTutorialActivity.KEYBOARD_SETUP, false);
        startActivity(i);
    }

    private void suggestClick()
    {
        // The suggestion and feedback emails differ only in the message text read from resources.
        Utility.sendEmail(this, this.getResources().getString(R.string.feedback_activity_suggest_emoji_text));
    }

    private void letUsKnowClick()
    {
        Utility.sendEmail(this, this.getResources().getString(R.string.feedback_activity_feedback_text));
    }

    private void rateClick()
    {
        Utility.rateAppOnStore(this);
    }
}
