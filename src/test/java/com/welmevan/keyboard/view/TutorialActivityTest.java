/*
 * Walks TutorialActivity through its three steps. Step one starts KeyboardEnabledService and opens
 * the input method settings. Once the keyboard is enabled, the screen asks to switch to it. Once
 * it is the default input method, the last button opens SplashScreenActivity and finishes the
 * wizard. The screen re-reads the system state when it resumes, so each change is followed by
 * pause().resume().
 */
package com.welmevan.keyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welmevan.keyboard.components.KeyboardEnabledService;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class TutorialActivityTest extends AppTest {

    @Test
    public void theWizardEnablesThenSwitchesToTheKeyboardThenFinishesInTheApp() {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity wizard = controller.get();
        assertEquals(wizard.getString(R.string.step1), ((TextView) wizard.findViewById(R.id.step_title)).getText().toString());
        wizard.findViewById(R.id.btn_tutorial).performClick();
        // The first step's button both starts the watching service and opens the settings screen
        // for a result.
        assertEquals(KeyboardEnabledService.class.getName(), startedService(KeyboardEnabledService.class).getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivityForResult().intent.getAction());

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo keyboard = new InputMethodInfo(app.getPackageName(), "com.welmevan.keyboard.service.KeyboardIME", "YourMoji", null);
        // Listing the app's KeyboardIME as enabled moves the wizard to step two, whose button is
        // labelled to switch.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        controller.pause().resume();
        assertEquals(wizard.getString(R.string.step2), ((TextView) wizard.findViewById(R.id.step_title)).getText().toString());
        assertEquals(wizard.getString(R.string.switchs), ((TextView) wizard.findViewById(R.id.btn_tutorial)).getText().toString());

        // Making the keyboard the default input method moves the wizard to step three.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
        controller.pause().resume();
        assertEquals(wizard.getString(R.string.step3), ((TextView) wizard.findViewById(R.id.step_title)).getText().toString());
        // The last button leaves for the splash screen and closes the wizard.
        wizard.findViewById(R.id.btn_tutorial).performClick();
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
