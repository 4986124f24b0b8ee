/*
 * Overrides setText, so every text, including text from layouts, is scanned before display. Each
 * tag whose name matches a drawable in this package gets an ImageSpan over the tag's characters.
 * Tags with unknown names stay as plain text.
 */
package com.welmevan.yourmojiapp.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose text may name drawables as [img src=NAME/]; each such tag is drawn as that
 * drawable.
 */
public class TextViewWithImages extends TextView {
    /**
     * \Q and \E quote the brackets and '=' literally, so "[img src=ic_star/]" matches with group 1
     * "ic_star".
     */
    private static final Pattern IMAGE_TAG = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes empty, so the matcher always has input.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = IMAGE_TAG.matcher(spannable);
        while (matcher.find()) {
            int id = getContext().getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            // getIdentifier returns 0 for an unknown name, and such a tag is left visible as text.
            if (id != 0) {
                spannable.setSpan(new ImageSpan(getContext(), id), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
