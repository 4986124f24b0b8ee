/*
 * Runs the app's settings screen. It binds the list rows with ButterKnife and routes taps on any
 * part of a row to a single onClick, which dispatches to the Facebook or Instagram connect flows,
 * to the policy screens, or to an SMS invite. Three switches persist boolean preferences through
 * Utility. The floating-icon switch also starts or stops services, and its checked state is
 * recomputed from permissions and the stored flag both at setup and in every onResume. A timed
 * analytics event runs from onResume to onPause, and login results come back through
 * onActivityResult and the two callback methods.
 */
package com.welmevan.yourmojiapp.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmevan.keyboard.service.ServiceUtil;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.model.androidProcess.AndriodRunningProcess;
import com.welmevan.yourmojiapp.socialmedia.LoginResponseSocialMediaCallback;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginManager;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginResponse;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

public class SettingsListActivity extends BasePermissionActivity implements View.OnClickListener, LoginResponseSocialMediaCallback, SocialLoginResponse {

    /**
     * Preference key for the "popular local" switch. It is public so other code can read the same
     * flag, and it is read here with a default of false.
     */
    public static final String SHOULD_POPULAR_LOCAL = "shouldPopularLocal";

    /**
     * Created fresh in each onResume and ended and cleared in onPause, so each visible period is
     * timed separately.
     */
    YourMojiFlurryAllEvents.FlurryEventAppSettingsViewedTimed flurryEventAppSettingsViewedTimed;

    @BindView(R.id.relativeLayoutConnectFacebook)
    RelativeLayout relativeLayoutConnectFacebook;

    @BindView(R.id.relativeLayoutConnectTwitter)
    RelativeLayout relativeLayoutConnectTwitter;

    @BindView(R.id.relativeLayoutConnectInstagram)
    RelativeLayout relativeLayoutConnectInstagram;

    @BindView(R.id.relativeLayoutPrivacyPolicy)
    RelativeLayout relativeLayoutPrivacyPolicy;

    @BindView(R.id.relativeLayoutTermsOfUse)
    RelativeLayout relativeLayoutTermsOfUse;

    @BindView(R.id.relativeLayoutInvite)
    RelativeLayout relativeLayoutInvite;

    @BindView(R.id.relativeLayoutCopyright)
    RelativeLayout relativeLayoutCopyright;

    @BindView(R.id.imageViewConnectFacebook)
    ImageView imageViewConnectFacebook;

    @BindView(R.id.imageViewConnectTwitter)
    ImageView imageViewConnectTwitter;

    @BindView(R.id.imageViewConnectInstagram)
    ImageView imageViewConnectInstagram;

    @BindView(R.id.imageViewPrivacyPolicy)
    ImageView imageViewPrivacyPolicy;

    @BindView(R.id.imageViewTermsOfUse)
    ImageView imageViewTermsOfUse;

    @BindView(R.id.imageViewInvite)
    ImageView imageViewInvite;

    @BindView(R.id.imageViewCopyright)
    ImageView imageViewCopyright;

    @BindView(R.id.imageViewFacebookArrow)
    ImageView imageViewFacebookArrow;

    @BindView(R.id.imageViewTwitterArrow)
    ImageView imageViewTwitterArrow;

    @BindView(R.id.imageViewInstagramArrow)
    ImageView imageViewInstagramArrow;

    @BindView(R.id.imageViewPrivacyPolicyArrow)
    ImageView imageViewPrivacyPolicyArrow;

    @BindView(R.id.imageViewTermsOfUseArrow)
    ImageView imageViewTermsOfUseArrow;

    @BindView(R.id.imageViewInviteArrow)
    ImageView imageViewInviteArrow;

    @BindView(R.id.imageViewCopyrightArrow)
    ImageView imageViewCopyrightArrow;

    @BindView(R.id.textViewConnectFacebook)
    TextView textViewConnectFacebook;

    @BindView(R.id.textViewConnectTwitter)
    TextView textViewConnectTwitter;

    @BindView(R.id.textViewConnectInstagram)
    TextView textViewConnectInstagram;

    @BindView(R.id.textViewPrivacyPolicy)
    TextView textViewPrivacyPolicy;

    @BindView(R.id.textViewTermsOfUse)
    TextView textViewTermsOfUse;

    @BindView(R.id.textViewInvite)
    TextView textViewInvite;

    @BindView(R.id.textViewCopyright)
    TextView textViewCopyright;

    @BindView(R.id.textViewVersion)
    TextView textViewVersion;

    /**
     * Reflects "isFloatingIconServiceStart" combined with the overlay and usage-access permission
     * checks, not the stored flag alone.
     */
    @BindView(R.id.switchFloatingIcon)
    Switch switchFloatingIcon;

    @BindView(R.id.switchCutout)
    Switch switchCutout;

    @BindView(R.id.switchShouldPopularLocal)
    Switch switchShouldPopularLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // Binding must follow setContentView and come before setOnClickListener, which uses every
        // bound field.
        ButterKnife.bind(this);
        initHeader();
        setOnClickListener();
        // This untimed event fires once per creation, while the timed event in onResume fires on
        // every resume.
        new YourMojiFlurryAllEvents.FlurryEventAppSettingsViewed().fire();
    }

    public void initHeader() {
        ImageView imageViewRight = findViewById(R.id.imageViewRight);
        TextView textViewHeaderTitle = findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(R.string.settings_activity_header_title);
        Utility.setHeaderTitlePosition(this, null, imageViewRight, textViewHeaderTitle);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        imageViewRight.setImageResource(R.drawable.header_close);
        imageViewRight.setVisibility(View.VISIBLE);
        // The close icon goes through onBackPressed, so it gets the same slide-down exit.
        imageViewRight.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Besides registering click listeners, this sets the fonts, the initial switch states, the
     * switch listeners and the version text, so it is the full setup of the list.
     */
    private void setOnClickListener() {
        // Each row's container, icon, label and arrow are all registered, so a tap anywhere on the
        // row reaches onClick; only ids that onClick lists do anything.
        relativeLayoutConnectFacebook.setOnClickListener(this);
        imageViewConnectFacebook.setOnClickListener(this);
        textViewConnectFacebook.setOnClickListener(this);
        imageViewFacebookArrow.setOnClickListener(this);
        relativeLayoutConnectTwitter.setOnClickListener(this);
        imageViewConnectTwitter.setOnClickListener(this);
        textViewConnectTwitter.setOnClickListener(this);
        imageViewTwitterArrow.setOnClickListener(this);
        relativeLayoutConnectInstagram.setOnClickListener(this);
        imageViewConnectInstagram.setOnClickListener(this);
        textViewConnectInstagram.setOnClickListener(this);
        imageViewInstagramArrow.setOnClickListener(this);
        relativeLayoutPrivacyPolicy.setOnClickListener(this);
        imageViewPrivacyPolicy.setOnClickListener(this);
        textViewPrivacyPolicy.setOnClickListener(this);
        imageViewPrivacyPolicyArrow.setOnClickListener(this);
        relativeLayoutTermsOfUse.setOnClickListener(this);
        imageViewTermsOfUse.setOnClickListener(this);
        textViewTermsOfUse.setOnClickListener(this);
        imageViewTermsOfUseArrow.setOnClickListener(this);
        relativeLayoutCopyright.setOnClickListener(this);
        imageViewCopyright.setOnClickListener(this);
        textViewCopyright.setOnClickListener(this);
        imageViewCopyrightArrow.setOnClickListener(this);
        relativeLayoutInvite.setOnClickListener(this);
        imageViewInvite.setOnClickListener(this);
        textViewInvite.setOnClickListener(this);
        imageViewInviteArrow.setOnClickListener(this);
        Typeface typeFace = AppTheme.getFontTypeFace(this, AppTheme.FontType.Footer);
        textViewConnectFacebook.setTypeface(typeFace);
        textViewConnectTwitter.setTypeface(typeFace);
        textViewConnectInstagram.setTypeface(typeFace);
        textViewPrivacyPolicy.setTypeface(typeFace);
        textViewTermsOfUse.setTypeface(typeFace);
        textViewCopyright.setTypeface(typeFace);
        textViewInvite.setTypeface(typeFace);
        ((TextView) findViewById(R.id.textViewSwitchCutout)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.textViewSwitchFloatingIcon)).setTypeface(typeFace);
        // Because the read defaults to true, the tutorial switch shows on when "isTutorialOn" was
        // never stored.
        if (Utility.getSharedBooleanDefaultTrue(this, "isTutorialOn"))
            switchCutout.setChecked(true);
        else
            switchCutout.setChecked(false);

        // On only if overlay drawing is allowed, usage access is either not applicable or granted,
        // and the stored flag is not false. Since !A || (A && B) equals !A || B, the usage check
        // matters only when canUseUsageAccess is true. Example: overlay allowed, usage access
        // applicable but not granted, flag true → off.
        if (Utility.canDrawOverOtherApps(this) && (!Utility.canUseUsageAccess()
                || Utility.canUseUsageAccess() && AndriodRunningProcess.forgroundPermissonGiven(this))
                && Utility.getSharedBooleanDefaultTrue(this, "isFloatingIconServiceStart"))
            switchFloatingIcon.setChecked(true);
        else
            switchFloatingIcon.setChecked(false);
        // Defaults to off when the key was never written.
        switchShouldPopularLocal.setChecked(Utility.getSharedBooleanDefaultFalse(this, SHOULD_POPULAR_LOCAL));

        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not trigger writes or service changes.
        switchCutout.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b)
                Utility.setSharedBoolean(this, "isTutorialOn", true);
            else
                Utility.setSharedBoolean(this, "isTutorialOn", false);
            // Any manual toggle, on or off, also stores "isTutorialAuto" as false.
            Utility.setSharedBoolean(this, "isTutorialAuto", false);
        });

        switchFloatingIcon.setOnCheckedChangeListener((compoundButton, b) -> {
            // When switched on, at most one permission prompt opens: the overlay permission first,
            // and usage access only once overlay drawing is already allowed.
            if (b) {
                if (!Utility.canDrawOverOtherApps(this)) {
                    Utility.openDrawOverOtherAppsPermissonDialogIfNeeded(this);
                } else {
                    if (Utility.canUseUsageAccess() && !AndriodRunningProcess.forgroundPermissonGiven(this)) {
                        Utility.openUsageAccessSettingsIfNeeded(this);
                    }
                }
            }
            // The flag and the services follow b even while a permission prompt is open. Because
            // onResume later calls setChecked with this listener attached, a changed recomputed
            // state there also runs this block.
            if (b) {
                Utility.setSharedBoolean(this, "isFloatingIconServiceStart", true);
                ServiceUtil.startLaunchedAppCheckerService(this);
                ServiceUtil.startMainService(this);
            } else {
                Utility.setSharedBoolean(this, "isFloatingIconServiceStart", false);
                ServiceUtil.stopLaunchedAppCheckerService(this);
                ServiceUtil.stopMainService(this);
                // The off path also stops the floating icon service, which the on path does not
                // start directly.
                ServiceUtil.stopFloatingIconService(this);
            }
        });

        // Stores the new state directly, with no other side effects.
        switchShouldPopularLocal.setOnCheckedChangeListener((compoundButton, b) ->
                Utility.setSharedBoolean(this, SHOULD_POPULAR_LOCAL, b));

        // 0 for flags
        String versionName = "(" + getResources().getString(R.string.settings_activity_version_text) + " ";
        // The text is built as "(" + label + " " + versionName + ")"; with label "Version" and
        // versionName 1.2 it reads "(Version 1.2)". If the package lookup fails, only the prefix
        // "(label " is shown, with no version and no closing parenthesis.
        try {
            versionName += (getPackageManager().getPackageInfo(getPackageName(), 0)).versionName + ")";
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        textViewVersion.setText(versionName);
    }

    @Override
    public void onBackPressed() {
        // The slide-down transition is applied after finish, so leaving by back press or by the
        // close icon animates downward.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the FacebookLogin singleton, so the login started
        // in connectToFacebook can receive its result here.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new timed event starts on every resume and is paired with endFire in onPause.
        flurryEventAppSettingsViewedTimed = new YourMojiFlurryAllEvents.FlurryEventAppSettingsViewedTimed();
        flurryEventAppSettingsViewedTimed.startFire();
        // Recomputes the switch with the same condition used at setup, because permissions may
        // have changed while a settings screen opened by the switch listener was in front.
        if (switchFloatingIcon != null) {
            if (Utility.canDrawOverOtherApps(this) && (!Utility.canUseUsageAccess()
                    || Utility.canUseUsageAccess() && AndriodRunningProcess.forgroundPermissonGiven(this))
                    && Utility.getSharedBooleanDefaultTrue(this, "isFloatingIconServiceStart"))
                switchFloatingIcon.setChecked(true);
            else
                switchFloatingIcon.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timed event and clears it, so a second onPause without a resume in between does
        // nothing.
        if (flurryEventAppSettingsViewedTimed != null) {
            flurryEventAppSettingsViewedTimed.endFire();
            flurryEventAppSettingsViewedTimed = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Four views per row map to the same action. Ids without a case, including the Twitter row
        // views, fall through and do nothing.
        switch (view.getId()) {
            case R.id.imageViewConnectFacebook:
                connectToFacebook();
                break;

            case R.id.imageViewConnectInstagram:
                connectToInstagram();
                break;

            case R.id.imageViewCopyright:
                copyright();
                break;

            case R.id.imageViewCopyrightArrow:
                copyright();
                break;

            case R.id.imageViewFacebookArrow:
                connectToFacebook();
                break;

            case R.id.imageViewInstagramArrow:
                connectToInstagram();
                break;

            case R.id.imageViewInvite:
                shareMyKeyboard();
                break;

            case R.id.imageViewInviteArrow:
                shareMyKeyboard();
                break;

            case R.id.imageViewPrivacyPolicy:
                privacyPolicy();
                break;

            case R.id.imageViewPrivacyPolicyArrow:
                privacyPolicy();
                break;

            case R.id.imageViewTermsOfUse:
                termsOfUse();
                break;

            case R.id.imageViewTermsOfUseArrow:
                termsOfUse();
                break;

            case R.id.relativeLayoutConnectFacebook:
                connectToFacebook();
                break;

            case R.id.relativeLayoutConnectInstagram:
                connectToInstagram();
                break;

            case R.id.relativeLayoutCopyright:
                copyright();
                break;

            case R.id.relativeLayoutInvite:
                shareMyKeyboard();
                break;

            case R.id.relativeLayoutPrivacyPolicy:
                privacyPolicy();
                break;

            case R.id.relativeLayoutTermsOfUse:
                termsOfUse();
                break;

            case R.id.textViewConnectFacebook:
                connectToFacebook();
                break;

            case R.id.textViewConnectInstagram:
                connectToInstagram();
                break;

            case R.id.textViewCopyright:
                copyright();
                break;

            case R.id.textViewInvite:
                shareMyKeyboard();
                break;

            case R.id.textViewPrivacyPolicy:
                privacyPolicy();
                break;

            case R.id.textViewTermsOfUse:
                termsOfUse();
                break;
        }
    }

    private void connectToFacebook() {
        // A new manager is built on every tap. This activity is passed for all three arguments,
        // which it can fill because it implements both callback interfaces.
        SocialLoginManager socialLoginManager = new SocialLoginManager(this, this, this);
        // If Facebook is already connected, a toast is shown instead of starting the login.
        if (!socialLoginManager.isLoginToFacebook())
            socialLoginManager.loginToFacebook();
        else
            Utility.displayToast(this, getResources().getString(R.string.already_connected_message));
    }

    private void connectToInstagram() {
        SocialLoginManager socialLoginManager = new SocialLoginManager(this, this, this);
        // The Instagram check reads the manager's userState, unlike the Facebook check, which
        // calls a manager method.
        if (!socialLoginManager.userState.isLoggedInToInstagram())
            socialLoginManager.loginToInstagram();
        else
            Utility.displayToast(this, getResources().getString(R.string.already_connected_message));
    }

    private void privacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    private void termsOfUse() {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }

    private void copyright() {
        startActivity(new Intent(this, CopyrightDisputeActivity.class));
    }

    /**
     * Fires the share analytics event before attempting the SMS intent, so the event is recorded
     * even if no app can handle it.
     */
    private void shareMyKeyboard() {
        new YourMojiFlurryAllEvents.FlurryEventShareKeyboard().fire();
        // Builds a view intent with the SMS MIME type and the invite text in "sms_body". If no app
        // handles it, ActivityNotFoundException is caught and logged, and the slide-up transition
        // is skipped because it follows startActivity inside the try.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", getResources().getString(R.string.get_more_emojis_text));
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            startActivity(smsIntent);
            overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFacebookLoginComplete(boolean isSuccess) {
        // A failed login shows nothing.
        if (isSuccess)
            Utility.displayToast(this, getResources().getString(R.string.connected_facebook_message));
    }

    @Override
    public void onInstagramLoginResponse(String response) {
        // The response must be non-null; any value other than exactly "success" shows nothing.
        if (response.equals("success"))
            Utility.displayToast(this, getResources().getString(R.string.connected_instagram_message));
    }
}
