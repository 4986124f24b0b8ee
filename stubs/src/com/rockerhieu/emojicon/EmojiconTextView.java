/*
 * Replacement for the emojicon library's EmojiconTextView, which no registry serves. The system's
 * emoji font draws the text; the library's own emoji images are not rebuilt.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The system's emoji font is the only one here, so either choice draws with it. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }
}
