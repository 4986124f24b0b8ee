/*
 * An ImageView that, when taken off the window, drops its background and image drawables and then
 * asks for a garbage collection, so the view stops holding whatever it last showed.
 */
package com.welmevan.yourmojiapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoGCimageView extends ImageView {

    public AutoGCimageView(Context context) {
        super(context);
    }

    public AutoGCimageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGCimageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setBackgroundDrawable(null);
        this.setImageDrawable(null);
        try {
            // This is only a request to the collector; an OutOfMemoryError raised here is printed
            // and swallowed so detaching still completes.
            System.gc();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

}
