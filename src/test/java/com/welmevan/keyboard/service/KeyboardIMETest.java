package com.welmevan.keyboard.service;

import static org.junit.Assert.assertEquals;

import com.welmevan.keyboard.util.Constants;
import com.welmevan.keyboard.util.PreferenceHelper;
import com.welmevan.yourmojiapp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import replacement.ReplacementServer;

public class KeyboardIMETest extends AppTest {

    @Test
    public void firstUseSignsTheKeyboardInAndKeepsItsUser() throws Exception {
        KeyboardIME ime = Robolectric.buildService(KeyboardIME.class).create().get();
        ime.onInitializeInterface();
        ime.onCreateInputView();
        waitFor(() -> !Constants.EMPTY_STATE.equals(PreferenceHelper.getString(app, Constants.USER_KEY, Constants.EMPTY_STATE)));
        ReplacementServer.User user = server.usersByKey.get(PreferenceHelper.getString(app, Constants.USER_KEY, ""));
        assertEquals("USERNAME_PLACEHOLDER", user.name);
        assertEquals(user.name, PreferenceHelper.getString(app, Constants.USERNAME_KEY, ""));
    }
}
