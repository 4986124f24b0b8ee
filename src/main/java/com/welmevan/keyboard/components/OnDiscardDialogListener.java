package com.welmevan.keyboard.components;

/** Told which button of the keep-or-discard question was tapped, by the button's id. */
public interface OnDiscardDialogListener {
    void onDiscardKeepListener(int buttonId);
}
