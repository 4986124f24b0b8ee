package com.welmevan.keyboard.components;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard from one of the keyboard XMLs whose enter key names the editor's action and whose
 * shift key shows whether the next letter, or every letter, is upper case.
 */
public class LatinKeyboard extends Keyboard {
    private Key enterKey;
    private Key shiftKey;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        for (Key key : getKeys()) {
            if (key.codes[0] == 10) {
                enterKey = key;
            } else if (key.codes[0] == KEYCODE_SHIFT) {
                shiftKey = key;
            }
        }
    }

    /** Labels the enter key with the action the editor asks for. */
    public void setImeOptions(Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = "Go";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = "Next";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.label = "Search";
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = "Send";
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKey.label = "Done";
                break;
            default:
                enterKey.label = "enter";
                break;
        }
        enterKey.icon = null;
    }

    /** Shows the shift state: once for the next letter, locked for all of them. */
    public void setShiftIcon(Resources res, boolean shiftedOnce, boolean locked) {
        if (shiftKey != null) {
            shiftKey.label = locked ? "SHIFT" : shiftedOnce ? "Shift" : "shift";
            shiftKey.on = locked;
        }
    }
}
