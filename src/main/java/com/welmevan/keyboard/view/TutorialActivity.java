/*
 * Guides the user through enabling this app's keyboard, switching to it, and moving on to
 * SplashScreenActivity. onResume refreshes the enabled and in-use flags through AppUtil, setView
 * turns them into the step 1, 2 or 3 text, icon and button label, and onClick acts on the same
 * flags. While the screen is resumed, a receiver for input-method changes moves it to step 3 once
 * the keyboard is chosen. The SHOW_MAIN preference records a finished tutorial, so later visits
 * with the keyboard in use go straight to the splash screen.
 */
package com.welmevan.keyboard.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.keyboard.components.KeyboardEnabledService;
import com.welmevan.keyboard.util.AppUtil;
import com.welmevan.keyboard.util.PreferenceHelper;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.SplashScreenActivity;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;

public class TutorialActivity extends BasePermissionActivity implements View.OnClickListener {

    private Button btnTutorial;
    private TextView txtStep;
    private TextView txtUserAgreement;
    private ImageView logo;
    private boolean isKeyboardEnabled;
    private boolean isKeyboardUsed;
    private boolean isServiceRunning;
    private AppUtil mAppUtil;
    /**
     * Holds "enabled" after the user taps finish and "disable" otherwise; "disable" is also the
     * default when unset.
     */
    private final String SHOW_MAIN = "show_main";
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching to this keyboard moves the screen to step 3. Switching away leaves the
            // text as it is but resets SHOW_MAIN, so setView will not skip ahead.
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                isKeyboardUsed = mAppUtil.isMyKeyboardUsed(TutorialActivity.this);
                if (isKeyboardUsed) {
                    txtStep.setText(getResources().getString(R.string.step3));
                    logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_3));
                    btnTutorial.setText(getResources().getString(R.string.finish));
                } else {
                    PreferenceHelper.putString(TutorialActivity.this, SHOW_MAIN, "disable");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_layout);
        mAppUtil = new AppUtil(this);
        initView();
        Bundle bundle = getIntent().getExtras();
        // onResume always follows and reassigns this flag from AppUtil before any click reads it.
        if (bundle != null && bundle.getInt("result") == RESULT_OK)
            isKeyboardEnabled = true;

    }

    @Override
    protected void onResume() {

        isKeyboardEnabled = mAppUtil.isMyKeyboardEnabled(this);
        isKeyboardUsed = mAppUtil.isMyKeyboardUsed(this);
        // Besides checking, this stops KeyboardEnabledService if it is running, so the service
        // started from onClick ends when the user returns here.
        isServiceRunning = isMyServiceRunning(KeyboardEnabledService.class);

        setView();
        super.onResume();
        // The receiver is active only between onResume and onPause, while the screen is visible.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        txtStep = (TextView) findViewById(R.id.step_title);
        txtUserAgreement = (TextView) findViewById(R.id.txt_user_agreement);
        logo = (ImageView) findViewById(R.id.logo_tutorial);
        btnTutorial = (Button) findViewById(R.id.btn_tutorial);
        btnTutorial.setOnClickListener(this);
    }

    private void setView() {
        // Read before the branches, so the reset in the last branch does not change the check at
        // the end of this call.
        String showMain = PreferenceHelper.getString(this, SHOW_MAIN, "disable");
        if (isKeyboardEnabled && !isKeyboardUsed) {
            txtStep.setText(getResources().getString(R.string.step2));
            logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_2));
            btnTutorial.setText(getResources().getString(R.string.switchs));
        } else if (isKeyboardUsed && isKeyboardEnabled) {

            txtStep.setText(getResources().getString(R.string.step3));
            logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_3));
            btnTutorial.setText(getResources().getString(R.string.finish));
        } else {
            txtStep.setText(getResources().getString(R.string.step1));
            logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_1));
            btnTutorial.setText(getResources().getString(R.string.enable));
            PreferenceHelper.putString(this, SHOW_MAIN, "disable");
        }
        // Example: with the keyboard enabled and in use and SHOW_MAIN "enabled", step 3 is shown,
        // then the splash screen opens at once and this activity finishes. With "disable" the user
        // stays on step 3 until tapping finish.
        if (showMain.equals("enabled") && isKeyboardUsed) {
            startActivity(new Intent(TutorialActivity.this, SplashScreenActivity.class));
            finish();
        }
    }

    // Stops the keyboard-enabled service if it is found running
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // From Android O this deprecated call reports only the caller's own services, which
        // include the one looked for; Integer.MAX_VALUE sets no limit on the count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                stopService(new Intent(this,
                        KeyboardEnabledService.class));
                return true;
            }
        }
        return false;
    }

    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tutorial:
                // A disabled keyboard always leads to settings, even if it is in use, so the last
                // branch runs only when the keyboard is both enabled and in use.
                if (!isKeyboardEnabled) {
                    Intent intent = new Intent(this, KeyboardEnabledService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    Intent intentSettings = new Intent(
                            android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                    startActivityForResult(intentSettings, 0);
                } else if (isKeyboardEnabled && !isKeyboardUsed) {
                    showInputMethodPicker();
                } else if (isKeyboardUsed) {
                    PreferenceHelper.putString(this, SHOW_MAIN, "enabled");
                    startActivity(new Intent(TutorialActivity.this, SplashScreenActivity.class));
                    finish();
                }
                break;
        }
    }
}
