/*
 * Runs the app's main screen: a five-tab TabHost whose tabs each embed another activity, plus a
 * right-side sliding menu that opens secondary screens. onCreate builds the tabs, may preselect
 * one from push-notification extras or from a pending deeplink stored on the application object,
 * sets up the menu, then runs the rate-prompt and push-key checks kept in shared preferences. The
 * fifth tab is not a real destination: selecting it jumps back to the last active tab and starts
 * the image-picking activity. The tab host and menu sit in static fields so other classes can
 * switch tabs or reveal the tab bar through the static helpers, which do nothing once onDestroy
 * clears the host.
 */
package com.welmevan.yourmojiapp.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.browseall.BrowseAllScreenActivity;
import com.welmevan.yourmojiapp.emotions.EmotionsScreenActivity;
import com.welmevan.yourmojiapp.feedback.FeedbackSupportActivity;
import com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.search.SearchScreenActivity;
import com.welmevan.yourmojiapp.settings.SettingsListActivity;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.util.slidingmenu.com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

@SuppressWarnings({"deprecation"})
public class MainTabbarActivity extends TabActivity implements OnClickListener {

    // Shared-preference keys. APP_DURATION stores the wall-clock time in milliseconds when the
    // first rate-dialog listener ran, and APP_OPEN_TIMES counts onCreate runs since the last
    // reset.
    public static final String APP_DURATION = "appDuration";
    public static final String APP_OPEN_TIMES = "appOpenTimes";
    public static final String SHOULD_CHECK_MONTHS = "shouldCheckMonths";
    public static final String SHOULD_SHOW_RATE_PROMPT = "shouldShowRatePrompt";
    public static final String SHOULD_UPDATE_GCM = "shouldUpdateGcm";
    // Evaluates to 2,592,000,000 ms, which is thirty days. 30*24*60*60 is computed as int
    // (2,592,000), and only the last multiply by 1000L widens to long, so no int overflow occurs.
    public static final long tenMonthsDuration = 30 * 24 * 60 * 60 * 1000L;

    // Request code for the permission helper activity started from onCreate.
    private static final int REQUEST_WRITE_PERMISSION = 1234;

    private int tabWidth;
    // Scratch references reused while each tab indicator is built in onCreate; afterwards they
    // point at the create tab's views.
    private View view;
    private ImageView imgtabF;
    private TextView txttabF;

    private WelmeVanApplicaiton welmeVanApplicaiton;

    // Flips on every ACTION_UP over a tab indicator that has a non-null tag other than
    // "Notifications"; see updateTabHostClickingSupport.
    private boolean mIsFotobomerTouched = false;
    // Index of the last real tab shown, restored whenever the create tab at index 4 would
    // otherwise stay selected.
    private int mLastActiveTabIndex;

    // Held so either dialog listener can dismiss the dialog it belongs to.
    Dialog rateDialog = null;

    // sliding menu
    public static SlidingMenu mSlidingMenu;
    // Static so other screens can call makeSetCurrentTab and makeTabToShowFull; it is null before
    // onCreate and after onDestroy.
    public static TabHost mTabHost;

    LinearLayout relativeLayoutBottomList;
    TextView textViewSlidingMenuExplore;
    TextView textViewSlidingMenuSettings;
    TextView textViewSlidingMenuSubmitEmoji;
    TextView textViewSlidingMenuShareMyKeyboard;
    TextView textViewSlidingMenuFeedback;
    TextView textViewSlidingMenuUseEmojis;

    // Timed analytics event that is non-null only between the menu's opened and closed callbacks.
    YourMojiFlurryAllEvents.FlurryEventAppMenuViewedTimed flurryEventAppMenuViewed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab);

        welmeVanApplicaiton = ((WelmeVanApplicaiton) getApplication());
        // Without write permission a helper activity is started for result, but onCreate does not
        // wait for it, so tab setup continues either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, DummyPermissionActivity.class), REQUEST_WRITE_PERMISSION);

        }
        boolean fromNotification = false;
        int selectedTabIndex = 0;
        String catId = null;
        // Tab index and category are read only when the intent says it came from a push
        // notification; otherwise tab 0 and a null category are used.
        if (getIntent().hasExtra("from_Push_Notification"))
            fromNotification = getIntent().getBooleanExtra("from_Push_Notification", false);
        if (fromNotification) {
            if (getIntent().hasExtra("tab_Index"))
                selectedTabIndex = getIntent().getIntExtra("tab_Index", 0);
            if (getIntent().hasExtra("Category_ID"))
                catId = getIntent().getStringExtra("Category_ID");
        }
        mTabHost = getTabHost();


        // Each of the five tabs gets a fifth of the display width; a 1080 px wide display gives
        // 216 px per indicator.
        tabWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
        view = LayoutInflater.from(this).inflate(R.layout.welmevan_tabhost_layout, mTabHost.getTabWidget(), false);
        view.getLayoutParams().width = tabWidth;
        imgtabF = (ImageView) view.findViewById(R.id.img_icon);
        imgtabF.setImageResource(R.drawable.tab1_toggle_selector);
        txttabF = (TextView) view.findViewById(R.id.txt_icon);
        txttabF.setText(R.string.main_tabbar_activity_primary_text);
        Intent intent = new Intent().setClass(this, BomsFotobomsFeedActivity.class);

        // Category_ID is attached only to the intent of the tab the notification selects, and the
        // create tab's intent never receives it.
        if (fromNotification && selectedTabIndex == 0)
            intent.putExtra("Category_ID", catId);
        TabHost.TabSpec spec = mTabHost.newTabSpec("WelmevanFeedListActivity").setIndicator(view).setContent(intent);
        view = LayoutInflater.from(this).inflate(R.layout.welmevan_tabhost_layout, mTabHost.getTabWidget(), false);
        view.getLayoutParams().width = tabWidth;
        imgtabF = (ImageView) view.findViewById(R.id.img_icon);
        imgtabF.setImageResource(R.drawable.tab2_toggle_selector);
        txttabF = (TextView) view.findViewById(R.id.txt_icon);
        txttabF.setText(R.string.main_tabbar_activity_featured_text);
        Intent intent1 = new Intent().setClass(this, BrowseAllScreenActivity.class);

        if (fromNotification && selectedTabIndex == 1)
            intent1.putExtra("Category_ID", catId);
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("BrowseAllScreenActivity").setIndicator(view).setContent(intent1);
        view = LayoutInflater.from(this).inflate(R.layout.welmevan_tabhost_layout, mTabHost.getTabWidget(), false);
        view.getLayoutParams().width = tabWidth;
        imgtabF = (ImageView) view.findViewById(R.id.img_icon);
        imgtabF.setImageResource(R.drawable.tab3_toggle_selector);
        txttabF = (TextView) view.findViewById(R.id.txt_icon);
        txttabF.setText(R.string.main_tabbar_activity_emotions_text);
        Intent intent2 = new Intent().setClass(this, EmotionsScreenActivity.class);

        if (fromNotification && selectedTabIndex == 2)
            intent2.putExtra("Category_ID", catId);
        TabHost.TabSpec spec2 = mTabHost.newTabSpec("EmotionsScreenActivity").setIndicator(view).setContent(intent2);
        view = LayoutInflater.from(this).inflate(R.layout.welmevan_tabhost_layout, mTabHost.getTabWidget(), false);
        view.getLayoutParams().width = tabWidth;
        imgtabF = (ImageView) view.findViewById(R.id.img_icon);
        imgtabF.setImageResource(R.drawable.tab4_toggle_selector);
        txttabF = (TextView) view.findViewById(R.id.txt_icon);
        txttabF.setText(R.string.main_tabbar_activity_my_emojis_text);
        Intent intent3 = new Intent().setClass(this, MyEmojiScreenActivity.class);

        if (fromNotification && selectedTabIndex == 3)
            intent3.putExtra("Category_ID", catId);
        TabHost.TabSpec spec3 = mTabHost.newTabSpec("MyEmojiScreenActivity").setIndicator(view).setContent(intent3);
        view = LayoutInflater.from(this).inflate(R.layout.welmevan_tabhost_layout, mTabHost.getTabWidget(), false);
        view.getLayoutParams().width = tabWidth;
        imgtabF = (ImageView) view.findViewById(R.id.img_icon);
        imgtabF.setImageResource(R.drawable.tab_5_create_emoji);

        txttabF = (TextView) view.findViewById(R.id.txt_icon);

        // The create tab shows only its icon, with no label.
        txttabF.setVisibility(View.GONE);
        Intent intent4 = new Intent().setClass(this, StartImagePickingActivity.class);

        TabHost.TabSpec spec4 = mTabHost.newTabSpec("CreateBom").setIndicator(view).setContent(intent4);
        // The add order fixes the indices: 0 feed, 1 browse-all, 2 emotions, 3 my emojis, 4
        // create. Later code relies on index 4 being the create tab.
        mTabHost.addTab(spec);
        mTabHost.addTab(spec1);
        mTabHost.addTab(spec2);
        mTabHost.addTab(spec3);
        mTabHost.addTab(spec4);

        if (fromNotification) {
            // Must come after the addTab calls, since setCurrentTab works on existing tabs. The
            // chosen index is recorded so the create tab can fall back to it.
            MainTabbarActivity.makeSetCurrentTab(selectedTabIndex);
            mLastActiveTabIndex = mTabHost.getCurrentTab();
        }
        // sliding menu
        initializeSlidingMenu();
        initializeSlidingMenuBottomContent();
        // make the center create tab taller
        LinearLayout tab = (LinearLayout) mTabHost.getTabWidget().getChildAt(4);
        // Sets the first child of the create tab's indicator to 55 dp converted to pixels.
        // getChildAt(4) depends on the five tabs having been added above.
        tab.getChildAt(0).getLayoutParams().height = Utility.dpToPx(this, 55);
        updateTabHostClickingSupport();
        mTabHost.setOnTabChangedListener((tabId) -> {
            // Captures an image of the main parent view on every tab change, before the new
            // selection is handled.
            Utility.captureActivityImage(welmeVanApplicaiton, MainTabbarActivity.this, findViewById(R.id.main_parent));
            if (mTabHost != null) {
                if (mTabHost.getCurrentTab() == 4) {
                    // Selecting the create tab snaps back to the previous tab before launching the
                    // picker, so the host never stays on index 4. That setCurrentTab call
                    // re-enters this listener with the old index, which only records it again.
                    setLastActiveTab();
                    startActivity(new Intent(MainTabbarActivity.this, StartImagePickingActivity.class));
                } else {
                    mLastActiveTabIndex = mTabHost.getCurrentTab();
                }
            }
        });

        // The target index is copied and the flags are reset so the deeplink is handled only once.
        // This runs after the notification selection, so it wins when both apply.
        if (welmeVanApplicaiton.isFromDeeplink) {
            int switchTo = welmeVanApplicaiton.switchTo;
            welmeVanApplicaiton.isFromDeeplink = false;
            welmeVanApplicaiton.switchTo = -1;
            MainTabbarActivity.makeSetCurrentTab(switchTo);
        }
        // While the prompt is enabled, each launch bumps the open count. Before any listener runs,
        // the fifth launch shows the dialog. After the first listener runs, the count restarts at
        // 0, and the dialog needs both thirty days since the stored time and five more launches.
        if (Utility.getSharedBooleanDefaultTrue(this, SHOULD_SHOW_RATE_PROMPT)) {
            Utility.setSharedInt(this, APP_OPEN_TIMES, Utility.getSharedInt(this, APP_OPEN_TIMES) + 1);
            boolean checkTime = Utility.getSharedBooleanDefaultFalse(this, SHOULD_CHECK_MONTHS);
            if (checkTime) {
                long timePeriod = Utility.getSharedLong(this, APP_DURATION);
                if (System.currentTimeMillis() - timePeriod > tenMonthsDuration && Utility.getSharedInt(this, APP_OPEN_TIMES) >= 5) {
                    showRateDialog();
                }
            } else {
                if (Utility.getSharedInt(this, APP_OPEN_TIMES) >= 5) {
                    showRateDialog();
                }
            }
        }
        // Re-sends the push key on every launch while this flag stays true (its default) and a
        // user key is stored. Nothing here clears the flag.
        if (Utility.getSharedBooleanDefaultTrue(this, SHOULD_UPDATE_GCM)) {
            String YourMojiUserKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
            if (YourMojiUserKey != null) {
                Utility.updateGCMKey(YourMojiUserKey);
            }
        }
        // floating icon mode needs usage access
        if (welmeVanApplicaiton.isFloatingIconMode) {
            Utility.openUsageAccessSettingsIfNeeded(this);
        }
    }

    private void showRateDialog() {
        // Keeps the prompt enabled but switches to the time-gated mode: it stores the current time
        // and resets the open counter to 0.
        View.OnClickListener clickListener1 = (v) -> {
            if (rateDialog != null)
                rateDialog.dismiss();
            Utility.setSharedBoolean(this, SHOULD_CHECK_MONTHS, true);
            Utility.setSharedLong(this, APP_DURATION, System.currentTimeMillis());
            Utility.setSharedInt(this, APP_OPEN_TIMES, 0);
        };
        // Turns the prompt off for good and sends the user to the store listing.
        View.OnClickListener clickListener2 = (v) -> {
            if (rateDialog != null)
                rateDialog.dismiss();
            Utility.setSharedBoolean(this, SHOULD_SHOW_RATE_PROMPT, false);
            Utility.rateAppOnStore(this);
        };
        rateDialog = Utility.showDialog(this, getResources().getString(R.string.like_yourmoji_title_text),
                getResources().getString(R.string.rate_us_text),
                getResources().getString(R.string.maybe_later_text),
                getResources().getString(R.string.emoji_editor_exit_dialog_yes_text),
                clickListener1, clickListener2);
        rateDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishes the messenger-flow activity held on the application object and clears the
        // reference, so it does not outlive this screen.
        if (welmeVanApplicaiton.dummyActivityForMessengerFlow != null){
            welmeVanApplicaiton.dummyActivityForMessengerFlow.finish();
            welmeVanApplicaiton.dummyActivityForMessengerFlow = null;
        }
        // From here on, the static tab helpers do nothing.
        mTabHost = null;
        // A newer main screen may already hold the static menu; only this screen's own is dropped.
        if (mSlidingMenu != null && mSlidingMenu.getContext() == this)
            mSlidingMenu = null;
    }

    // Puts a touch listener on every tab indicator, so it must run after all tabs are added.
    void updateTabHostClickingSupport() {

        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener((v, ev) -> {
                // Every branch returns false, so the touch is never consumed and the TabHost still
                // handles the click itself. Only the toggle and tab-index bookkeeping happen here.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    String strTag = (String) v.getTag();
                    if (strTag != null && strTag.equals("Notifications")) {
                        return false;
                    } else if (strTag != null) {
                        // On every second tagged touch this restores the remembered tab; on the
                        // others it records the current tab first.
                        if (mIsFotobomerTouched) {
                            mIsFotobomerTouched = false;
                            setLastActiveTab();
                        } else {
                            mIsFotobomerTouched = true;
                            mLastActiveTabIndex = mTabHost.getCurrentTab();
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            });
        }
    }

    private void setLastActiveTab() {
        // This fires the tab-changed listener, which records the same index again unless it is 4.
        mTabHost.setCurrentTab(mLastActiveTabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // Does nothing when called before onCreate or after onDestroy, because mTabHost is null then.
    public static void makeSetCurrentTab(int position) {
        if (mTabHost != null)
            mTabHost.setCurrentTab(position);
    }

    // Moves the tab bar back to its laid-out position by clearing any vertical translation.
    public static void makeTabToShowFull() {
        if (mTabHost != null) {
            TabWidget tabwidget = mTabHost.getTabWidget();
            if (tabwidget != null) {
                tabwidget.setTranslationY(0);
            }
        }
    }

    // initialize sliding menu
    public void initializeSlidingMenu() {

        // The menu is attached to this activity's content and opens from the right. Swiping is
        // off, so it opens only through code that calls toggle.
        mSlidingMenu = new SlidingMenu(this);

        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMenu(R.layout.sliding_menu_layout);
        mSlidingMenu.setMode(SlidingMenu.RIGHT);

        // disable swipe slide menu
        mSlidingMenu.setSlidingEnabled(false);

        // tapping the bottom list closes the open menu
        relativeLayoutBottomList = (LinearLayout) mSlidingMenu.findViewById(R.id.relativeLayoutBottomList);
        // A tap on the bottom list closes the menu with animation, and only when it is showing.
        relativeLayoutBottomList.setOnClickListener((v) -> {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle(true);
            }
        });

        // Swiping is turned off again on every close. The timed event started on open is ended
        // here and dropped, so each open logs one duration.
        mSlidingMenu.setOnClosedListener(() -> {
            mSlidingMenu.setSlidingEnabled(false);
            if (flurryEventAppMenuViewed != null) {
                flurryEventAppMenuViewed.endFire();
                flurryEventAppMenuViewed = null;
            }
        });

        // A new timed event is started on every open.
        mSlidingMenu.setOnOpenedListener(() -> {
            flurryEventAppMenuViewed = new YourMojiFlurryAllEvents.FlurryEventAppMenuViewedTimed();
            flurryEventAppMenuViewed.startFire();
        });

    }

    public void initializeSlidingMenuBottomContent() {
        // Must run after initializeSlidingMenu, because it looks up views inside that menu's
        // layout; called earlier, mSlidingMenu would be null.
        Typeface tf = AppTheme.getFontTypeFace(this, AppTheme.FontType.Footer);

        textViewSlidingMenuExplore = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuExplore);
        textViewSlidingMenuExplore.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuSettings = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuSettings);
        textViewSlidingMenuSettings.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuSubmitEmoji = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuSubmitEmoji);
        textViewSlidingMenuSubmitEmoji.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuShareMyKeyboard = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuShareMyKeyboard);
        textViewSlidingMenuShareMyKeyboard.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuFeedback = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuFeedback);
        textViewSlidingMenuFeedback.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuUseEmojis = (TextView) mSlidingMenu.findViewById(R.id.textViewSlidingMenuUseEmojis);
        textViewSlidingMenuUseEmojis.setOnClickListener((OnClickListener) this);

        textViewSlidingMenuExplore.setTypeface(tf);
        textViewSlidingMenuSettings.setTypeface(tf);
        textViewSlidingMenuSubmitEmoji.setTypeface(tf);
        textViewSlidingMenuShareMyKeyboard.setTypeface(tf);
        textViewSlidingMenuFeedback.setTypeface(tf);
        textViewSlidingMenuUseEmojis.setTypeface(tf);
    }

    @Override
    public void onClick(View v) {

        Intent intentNavigation;
        // Dispatches the menu entries by view id. The screen-opening entries use the same slide-up
        // transition.
        switch (v.getId()) {
            case R.id.textViewSlidingMenuExplore:
                intentNavigation = new Intent(this, SearchScreenActivity.class);
                startActivity(intentNavigation);
                overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
                break;
            case R.id.textViewSlidingMenuSettings:
                intentNavigation = new Intent(this, SettingsListActivity.class);
                startActivity(intentNavigation);
                overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
                break;
            case R.id.textViewSlidingMenuSubmitEmoji:
                // if not in editor mode then only allow to go to my emojis (Submit mode)
                if (!welmeVanApplicaiton.isEditorMode) {
                    intentNavigation = new Intent(this, MyEmojiScreenActivity.class);
                    intentNavigation.putExtra("sumbitemojimode", MyEmojiMode.SUBMIT);
                    startActivity(intentNavigation);
                    overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
                }
                // In editor mode this entry does nothing.
                break;
            case R.id.textViewSlidingMenuShareMyKeyboard:
                shareMyKeyboard();
                break;
            case R.id.textViewSlidingMenuFeedback:
                intentNavigation = new Intent(this, FeedbackSupportActivity.class);
                startActivity(intentNavigation);
                overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
                break;
            case R.id.textViewSlidingMenuUseEmojis:
                // Opens the named package directly if it has a launch intent, otherwise its store
                // page.
                openWelmevanApp(this, "com.cybevia.welmevan");
                break;
        }
    }

    @SuppressLint("NewApi")
    private void shareMyKeyboard() {
        new YourMojiFlurryAllEvents.FlurryEventShareKeyboard().fire();

        // On KitKat and later, plain text is sent with ACTION_SEND, targeting the default SMS app
        // when one is set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSMSPackage = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get_more_emojis_text));

            // With no default SMS app the intent stays implicit, and any app that handles
            // plain-text sends may receive it.
            if (defaultSMSPackage != null)
                sendIntent.setPackage(defaultSMSPackage);
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // The transition is applied even when no activity handled the intent and the exception
            // was only printed.
            overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        } else {
            // Before KitKat, the SMS composer is opened through the MMS/SMS MIME type, with the
            // text in the "sms_body" extra.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW);
            shareIntent.putExtra("sms_body", getResources().getString(R.string.get_more_emojis_text));
            shareIntent.setType("vnd.android-dir/mms-sms");
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        }

    }

    public void openWelmevanApp(Context context, String PackageName) {
        // Analytics event, filled in below with whether a launch intent was found, and fired at
        // the end.
        YourMojiFlurryAllEvents.FlurryEventGotoWelmevan flurryEventGotoWelmevan = new YourMojiFlurryAllEvents.FlurryEventGotoWelmevan();
        // A null result means the package has no launch intent here, which chooses the store
        // branch.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PackageName);
        // isUserHaveWelmevan records which path was taken. The event fires after the activity
        // starts.
        if (intent == null) {
            // not installed: open its store page
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse("http://play.google.com/store/apps/details?id=" + PackageName));
            flurryEventGotoWelmevan.isUserHaveWelmevan = false;
            context.startActivity(intent);
        } else {
            flurryEventGotoWelmevan.isUserHaveWelmevan = true;
            // Adds the launcher category to the intent returned by the package manager before
            // starting it.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        }
        // Fires only after startActivity returns, so a throw from startActivity skips the event.
        flurryEventGotoWelmevan.fire();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Only the default back handling runs; no tab or menu state is saved here.
        super.onBackPressed();
    }

}
