package com.welmevan.keyboard.components;

import android.content.Context;

/** Asked to show the system's keyboard picker. */
public interface OnCallInputMethodPicker {
    void showInputMethodPicker(Context context);
}
