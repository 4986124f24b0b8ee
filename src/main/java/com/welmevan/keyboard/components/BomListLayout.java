package com.welmevan.keyboard.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import rx.Subscription;

/**
 * A bom cell of the keyboard's grids. It holds the download of its image: a new download, or the
 * cell leaving the screen, ends the one before.
 */
public class BomListLayout extends RelativeLayout {
    private Subscription subscription;

    public BomListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubscription(Subscription subscription) {
        if (this.subscription != null && this.subscription != subscription) {
            this.subscription.unsubscribe();
        }
        this.subscription = subscription;
    }

    @Override
    protected void onDetachedFromWindow() {
        setSubscription(null);
        super.onDetachedFromWindow();
    }
}
