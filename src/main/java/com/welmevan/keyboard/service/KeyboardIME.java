/*
 * Runs the soft keyboard. onInitializeInterface builds three layouts. onCreateInputView inflates
 * the container view and wires this service in as its key, picker and emoji listener. onStartInput
 * picks the number or letter layout from the field's input class, and onStartInputView puts that
 * layout on screen. Key presses arrive through onKey and onRelease, which commit text, switch
 * layouts and drive a shift state made of mCapsLock plus the isShiftClickedOnce,
 * isShiftClickedTwice and isAutoShift flags. tempBuilder shadows the characters typed in the
 * current field so that onRelease can inspect the last two and set auto-shift after ". ", "! " or
 * "? ".
 */
package com.welmevan.keyboard.service;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welmevan.keyboard.components.EmojiconListener;
import com.welmevan.keyboard.components.WelmevanKeyboardView;
import com.welmevan.keyboard.components.LatinKeyboard;
import com.welmevan.keyboard.components.OnCallInputMethodPicker;
import com.welmevan.yourmojiapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input method service that shows letter, number and symbol layouts inside a WelmevanKeyboardView.
 * Shift has three states: a one-shot shift, a locked shift (shift pressed again), and an
 * auto-shift set after a sentence end.
 */
public class KeyboardIME extends InputMethodService implements OnCallInputMethodPicker,
        KeyboardView.OnKeyboardActionListener,
		EmojiconListener {

    /**
     * Three layouts built in onInitializeInterface. onKey switches the view among them by
     * reference, and the shift code checks for the letter layout by comparing against
     * mLatinKeyboard by identity.
     */
    private LatinKeyboard mLatinKeyboard;
    private LatinKeyboard mNumberSymbolKeyboard;
    private LatinKeyboard mShiftedSymbolKeyboard;
    private InputMethodManager mInputMethodManager;
    private WelmevanKeyboardView mWelmevanKeyboardView;

    private KeyboardView mKeyboardView;
    /**
     * Layout chosen in onStartInput and applied by the next onStartInputView; onFinishInput resets
     * it to letters.
     */
    private LatinKeyboard mCurrentKeyboard;
    private int mImeOptions;



    /**
     * Shift flags shared by checkToggleCapsLock, updateShiftKeyState and onRelease.
     * isShiftClickedTwice marks a locked shift, and while it is set, onKey and onRelease do not
     * apply auto-shift.
     */
    private boolean isAutoShift;
    private boolean isShiftClickedOnce;
    private boolean isShiftClickedTwice;
    /**
     * mLastShiftTime is stamped on each shift state change and zeroed by updateShiftKeyState.
     * mNowShiftTime is written only when mLastShiftTime is not before the current time.
     */
    private long mLastShiftTime;
    private long mNowShiftTime;

    @Override
    public void onCreate() {
        super.onCreate();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Written only on rebuilds after the layouts exist, so it stays 0 after the first build.
     */
    private int mLastDisplayWidth;

    @Override
    public void onInitializeInterface() {

        // The first call builds the layouts with no width check. Later calls rebuild them only
        // when getMaxWidth differs from the stored width.
        if (mLatinKeyboard != null) {
            // Configuration changes can happen after the keyboard gets
            // recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth)
                return;
            mLastDisplayWidth = displayWidth;
        }

        mLatinKeyboard = new LatinKeyboard(this, R.xml.latin_layout);
        mNumberSymbolKeyboard = new LatinKeyboard(this, R.xml.number_layout);
        mShiftedSymbolKeyboard = new LatinKeyboard(this, R.xml.symbol_layout);
    }

    @Override
    public View onCreateInputView() {
        // Inflated with no parent. The container holds the inner KeyboardView, which
        // onStartInputView fetches into mKeyboardView.
        mWelmevanKeyboardView = (WelmevanKeyboardView) getLayoutInflater().inflate(R.layout.menu_pane, null);
                 mWelmevanKeyboardView.setOnCallInputMethodPicker(this);
        mWelmevanKeyboardView.setKeyboardActionListener(this);
        mWelmevanKeyboardView.getEmojiconView().setEmojiconListener(this);

        return mWelmevanKeyboardView;
    }

    @Override
    public void showInputMethodPicker(Context context) {
        // mInputMethodManager is set in onCreate, so the toast runs only if getSystemService
        // returned null there.
        if (mInputMethodManager != null) {
            mInputMethodManager.showInputMethodPicker();
        } else {
            Toast.makeText(context, "There are no other Keyboard available", Toast.LENGTH_SHORT)
                 .show();
        }
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);

        // tempBuilder tracks only text typed in this field, so it is cleared when a new field
        // starts.
        tempBuilder.setLength(0);
        // Only the class bits of inputType pick the layout. For example, a number field with
        // signed or decimal flags still masks to TYPE_CLASS_NUMBER.
        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Display a number keyboard for numbers and date/time fields
                mCurrentKeyboard = mNumberSymbolKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                // Phone numbers also use the number keyboard.
                mCurrentKeyboard = mNumberSymbolKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                mCurrentKeyboard = mLatinKeyboard;
                // At this point mKeyboardView may still show another layout or be null, and then
                // updateShiftKeyState does nothing. onStartInputView calls it again once the
                // layout is set.
                updateShiftKeyState(editorInfo);
                break;
            default:
                mCurrentKeyboard = mLatinKeyboard;
                updateShiftKeyState(editorInfo);
        }

        mImeOptions = editorInfo.imeOptions;
        // Stores the field's imeOptions so that later layout switches in onKey can apply the same
        // options to the new layout.
        mCurrentKeyboard.setImeOptions(getResources(), mImeOptions);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        tempBuilder.setLength(0);
        // Reset our state.
        mCurrentKeyboard = mLatinKeyboard;
        // mKeyboardView stays null until the first onStartInputView.
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // Fetched from the container on each start, so the key handlers use the view currently
        // shown.
        mKeyboardView = mWelmevanKeyboardView.getKeyboardView();
        // Apply the selected keyboard to the input view.
        mKeyboardView.setKeyboard(mCurrentKeyboard);
        mKeyboardView.invalidateAllKeys();
        // Update the shift key state of the keyboard.
        updateShiftKeyState(getCurrentInputEditorInfo());

                 mWelmevanKeyboardView.openPage(R.id.btn_keyboard);
    }

    /**
     * Acts only while the letter layout is shown. The view is shifted when mCapsLock is on or when
     * the input connection reports a nonzero cursor caps mode for the field's inputType.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        if (attr != null && mKeyboardView != null && mLatinKeyboard == mKeyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
            // mNowShiftTime changes only in the else branch of checkToggleCapsLock, so it is
            // usually 0 and this test holds whenever mLastShiftTime is nonzero. Example: shift
            // pressed at time T sets mCapsLock and isShiftClickedOnce. The next letter arrives
            // here with T + 800 > 0, so the one-shot is cleared, mLastShiftTime becomes 0 and the
            // view unshifts unless caps is nonzero. A locked shift has isShiftClickedOnce false,
            // so it stays on.
            if (mLastShiftTime + 800 > mNowShiftTime) {
                if (mCapsLock && (isShiftClickedOnce || isAutoShift)) {
                    mCapsLock = !mCapsLock;
                    isShiftClickedOnce = false;
                    isAutoShift = false;
                    mLatinKeyboard.setShiftIcon(getResources(),
                            isShiftClickedOnce, isShiftClickedTwice);
                }

                mLastShiftTime = 0;
            }

            mKeyboardView.setShifted(mCapsLock || caps != 0);
        }
    }

    private boolean mCapsLock;

    /**
     * Shift acts only on the letter layout. After checkToggleCapsLock updates mCapsLock, the view
     * is shifted if caps is on; otherwise its current shift is flipped.
     */
    private void handleShift() {
        if (mKeyboardView == null) {
            return;
        }

        Keyboard currentKeyboard = mKeyboardView.getKeyboard();
        if (mLatinKeyboard == currentKeyboard) {
            // Alphabet keyboard
            checkToggleCapsLock();
            mKeyboardView.setShifted(mCapsLock || !mKeyboardView.isShifted());

        }
    }

    /**
     * Advances the shift state by one step per call. None becomes one-shot: mCapsLock is flipped
     * on and isShiftClickedOnce is set. One-shot becomes locked: isShiftClickedTwice is set and
     * mCapsLock is left on. Locked becomes off: mCapsLock is flipped and isShiftClickedTwice is
     * cleared. An auto-shift turns caps on, or becomes locked if caps is already on. Each step
     * stamps mLastShiftTime and refreshes the shift icon.
     */
    private void checkToggleCapsLock() {

        long now = System.currentTimeMillis();

        // The else branch runs only when mLastShiftTime is not before the current time, such as a
        // second call within the same millisecond. It then restamps both times without changing
        // shift state.
        if (mLastShiftTime < now) {
            if (isShiftClickedOnce || isShiftClickedTwice || isAutoShift) {
                if (isShiftClickedTwice) {
                    // Caps lock is turned off
                    mCapsLock = !mCapsLock;

                    isShiftClickedTwice = false;
                    mLastShiftTime = now;
                    mLatinKeyboard.setShiftIcon(getResources(), isShiftClickedOnce, isShiftClickedTwice);

                } else if (isAutoShift) {
                    if (mCapsLock) {
                        // Auto shift turns into caps lock
                        isAutoShift = false;

                        isShiftClickedTwice = true;
                        mLastShiftTime = now;
                        mLatinKeyboard.setShiftIcon(getResources(), isAutoShift, isShiftClickedTwice);

                    } else {
                        // Auto-shift with caps off turns caps on. isAutoShift stays set, so the
                        // next letter's updateShiftKeyState clears it again.
                        mCapsLock = !mCapsLock;

                        mLastShiftTime = now;
                        mLatinKeyboard.setShiftIcon(getResources(), isAutoShift, isShiftClickedTwice);

                    }

                } else {
                    // Caps lock is turned on
                    isShiftClickedOnce = false;
                    isAutoShift = false;

                    isShiftClickedTwice = true;
                    mLastShiftTime = now;
                    mLatinKeyboard.setShiftIcon(getResources(), isShiftClickedOnce, isShiftClickedTwice);

                }

            } else {
                // Shift is turned on for the next character
                mCapsLock = !mCapsLock;

                isShiftClickedOnce = true;
                mLastShiftTime = now;
                mLatinKeyboard.setShiftIcon(getResources(), isShiftClickedOnce, isShiftClickedTwice);

            }

        } else {
            mLastShiftTime = now;
            mNowShiftTime = now;
        }
    }

    /**
     * Picks the system click effect from the key code: 32 (space), KEYCODE_DONE or 10 (newline),
     * KEYCODE_DELETE, and the standard click for any other code.
     */
    private void playClick(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case 32:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }


    /**
     * The negative codes and newline listed in this switch are layout and control keys. Every
     * other code is committed as a character by handleCharacter. Space and delete get further
     * handling in onRelease.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        playClick(primaryCode);
        switch (primaryCode) {
            case -1: // Shift or caps
                handleShift();
                break;
            case -5: // Delete
                handleBackspace();
                break;
            case -2: // Back to the letter keyboard
                mLatinKeyboard.setImeOptions(getResources(), mImeOptions);
                mKeyboardView.setKeyboard(mLatinKeyboard);
                // If the two characters before the cursor end a sentence, returning to letters
                // sets auto-shift unless shift is locked. mCapsLock is cleared first so
                // checkToggleCapsLock takes its auto-shift toggle path.
                String charBefore = getCurrentInputConnection().getTextBeforeCursor(2, 0)
                                                               .toString();
                if (". ".equals(charBefore) || "! ".equals(charBefore) || "? ".equals(charBefore)) {
                    if (!isShiftClickedTwice) {
                        isAutoShift = true;
                        mCapsLock = false;
                        checkToggleCapsLock();
                        mKeyboardView.setShifted(mCapsLock);
                    }
                }
                break;
            case -19: // Number/symbol keyboard
                mNumberSymbolKeyboard.setImeOptions(getResources(), mImeOptions);
                mKeyboardView.setKeyboard(mNumberSymbolKeyboard);
                break;
            case -29: // Shifted symbol keyboard
                mShiftedSymbolKeyboard.setImeOptions(getResources(), mImeOptions);
                mKeyboardView.setKeyboard(mShiftedSymbolKeyboard);
                break;
            // -18 swaps the container to its emoji page; showKeyboardView swaps it back.
            case -18: // emoji
                mWelmevanKeyboardView.showKeyboardEmoji(true);
                break;
            case 10: // newline
                // Newline is sent as an Enter key down/up pair rather than committed text, so the
                // editor applies its own Enter handling.
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                handleCharacter(primaryCode, keyCodes);
                break;
        }
    }

    /**
     * Does nothing unless the input view is showing. The code is cast to char and upper-cased when
     * the view is shifted. In search mode the text goes to the container's search box instead of
     * the editor. Only letters re-evaluate shift, so a digit or punctuation key keeps a one-shot
     * shift pending. tempBuilder receives the unshifted char, in search mode too.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (isInputViewShown()) {
            char code = (char) primaryCode;
            String characterToDisplay = String.valueOf(mKeyboardView.isShifted() ? Character.toUpperCase(code)
                    : code);
            boolean isInSearchMode = mWelmevanKeyboardView.isInSearchMode();
            if (isInSearchMode) {
                mWelmevanKeyboardView.appendSearchText(characterToDisplay);
            } else {
                getCurrentInputConnection().commitText(characterToDisplay, 1);
            }
            if (isAlphabet(primaryCode)) {
                updateShiftKeyState(getCurrentInputEditorInfo());
            }
            tempBuilder.append(code);
        }
    }

    /**
     * In search mode the search text is trimmed; otherwise a DEL key event goes to the editor.
     * tempBuilder is trimmed separately in onRelease.
     */
    private void handleBackspace() {
        boolean isInSearchMode = mWelmevanKeyboardView.isInSearchMode();
        if (isInSearchMode) {
            mWelmevanKeyboardView.deleteSearchText();
        } else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Character.isLetter(int) tests the whole code point, so letters from any script count.
     */
    private boolean isAlphabet(int code) {
        return Character.isLetter(code);
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Previews are turned off for shift, delete, the layout and emoji keys, space (32) and newline
     * (10), so only character keys show a popup. onRelease sets the flag again.
     */
    @Override
    public void onPress(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_SHIFT
                || primaryCode == Keyboard.KEYCODE_DELETE
                || primaryCode == -2
                || primaryCode == -19
                || primaryCode == -29
                || primaryCode == -18
                || primaryCode == 32
                || primaryCode == 10) {
            mKeyboardView.setPreviewEnabled(false);
        } else {
            mKeyboardView.setPreviewEnabled(true);
        }
    }

    /**
     * Characters sent through handleCharacter for the current field. It is cleared by onStartInput
     * and onFinishInput and trimmed on delete, and only its last two characters are ever read.
     */
    private final StringBuilder tempBuilder = new StringBuilder();
    @Override
    public void onRelease(int primaryCode) {

        int builderLength = tempBuilder.length();

        if (primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == 32) {
            mKeyboardView.setPreviewEnabled(false);
        } else {
            mKeyboardView.setPreviewEnabled(true);
        }

        try {
            if (primaryCode == 32) {
                // The typed space was appended by handleCharacter, so last2String ends with it.
                // The pattern accepts a letter or whitespace followed by whitespace. After "3 " it
                // fails, so space returns a number layout to letters, while "a " keeps the current
                // layout.
                String last2String = tempBuilder.substring(builderLength - 2, builderLength);

                Pattern pattern = Pattern.compile("[\\p{Alpha}[\\s]]\\s");

                Matcher matcher = pattern.matcher(last2String);

                if (!matcher.matches()) {
                    mKeyboardView.setKeyboard(mLatinKeyboard);
                }

                // A sentence end arms auto-shift unless shift is locked. mCapsLock is cleared
                // first so that checkToggleCapsLock takes its auto-shift path and turns caps on.
                if (last2String.equals(". ") || last2String.equals("? ") ||
                        last2String.equals("! ")) {
                    if (!isShiftClickedTwice) {
                        isAutoShift = true;

                        if (mCapsLock) {
                            mCapsLock = !mCapsLock;
                        }

                        checkToggleCapsLock();

                        mKeyboardView.setShifted(mCapsLock);
                    }

                } else {
                    // Any other space ends a pending one-shot or auto-shift by turning caps off
                    // and resetting the icon. A locked shift is left on.
                    if (mCapsLock && (isShiftClickedOnce || isAutoShift)) {
                        mCapsLock = !mCapsLock;

                        isAutoShift = false;
                        isShiftClickedOnce = false;
                        mLatinKeyboard.setShiftIcon(getResources(), isAutoShift, isShiftClickedTwice);
                    }

                    mKeyboardView.setShifted(mCapsLock);
                }
            }

            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // With an empty buffer the index is -1 and deleteCharAt throws into the catch, so
                // nothing below runs.
                tempBuilder.deleteCharAt(builderLength - 1);

                builderLength = tempBuilder.length();
                if (builderLength >= 2) {
                    String last2String = tempBuilder.substring(builderLength - 2, builderLength);
                    // Deleting back to just after a sentence end re-arms auto-shift. mCapsLock is
                    // left as it is here, so if caps is already on, checkToggleCapsLock takes its
                    // auto-shift-to-lock step.
                    if (last2String.equals(". ") || last2String.equals("? ") ||
                            last2String.equals("! ")) {
                        if (!isShiftClickedTwice) {
                            isAutoShift = true;

                            checkToggleCapsLock();
                            mKeyboardView.setShifted(mCapsLock);
                        }
                    }
                }

                // Emptying the buffer, for example by deleting the only typed letter, re-arms
                // auto-shift as at the start of a field, unless shift is locked.
                if (builderLength == 0 && !isShiftClickedTwice) {
                    isAutoShift = true;

                    checkToggleCapsLock();
                    mKeyboardView.setShifted(mCapsLock);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void showKeyboardView() {
		// Counterpart of key -18 in onKey: it hides the emoji page and shows the key layout again.
		mWelmevanKeyboardView.showKeyboardEmoji(false);
	}

	@Override
	public void onEmojiconClicked(CharSequence text) {
		// Emoji text goes straight to the editor and bypasses tempBuilder, so the sentence checks
		// in onRelease do not see it.
		getCurrentInputConnection().commitText(text, 1);
	}

}
