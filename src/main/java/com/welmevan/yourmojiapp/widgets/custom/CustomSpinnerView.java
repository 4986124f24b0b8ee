/*
 * A RelativeLayout overlay that pulses the child ImageView with id imageViewCircle, growing it
 * from 1x to 2x scale while fading it from opaque to clear over 1750 ms, repeated forever. show
 * and dismiss keep a count of callers, so overlapping tasks keep the overlay up until the last one
 * dismisses, while dismissForceFull hides it at once. init builds the three animators and runs
 * from every constructor and again in onFinishInflate.
 */
package com.welmevan.yourmojiapp.widgets.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welmevan.yourmojiapp.R;

public class CustomSpinnerView extends RelativeLayout {

    ImageView imageViewCircle;
    ObjectAnimator animateProgressScaleX;
    ObjectAnimator animateProgressScaleY;
    ObjectAnimator animateProgressAlpha;
    private boolean isShowing = false;
    public boolean isShowing() {
        return isShowing;
    }


    public CustomSpinnerView(Context context) {
        super(context);
        init(context);
    }

    public CustomSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomSpinnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are only attached after inflation, so init runs again here to
        // look up imageViewCircle and retarget the animators at it.
        init(getContext());
    }

    private void init(Context context) {
        imageViewCircle = (ImageView) findViewById(R.id.imageViewCircle);

        animateProgressScaleX = ObjectAnimator.ofFloat(imageViewCircle, "scaleX", 1.0f, 2.0f);
        animateProgressScaleX.setDuration(1750);
        animateProgressScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressScaleX.setInterpolator(new LinearInterpolator());

        animateProgressScaleY = ObjectAnimator.ofFloat(imageViewCircle, "scaleY", 1.0f, 2.0f);
        animateProgressScaleY.setDuration(1750);
        animateProgressScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressScaleY.setInterpolator(new LinearInterpolator());

        animateProgressAlpha = ObjectAnimator.ofFloat(imageViewCircle, "alpha", 1.0f, 0.0f);
        animateProgressAlpha.setDuration(1750);
        animateProgressAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        animateProgressAlpha.setInterpolator(new LinearInterpolator());
    }

    /**
     * Number of show calls not yet matched by dismiss; it never stays below zero because dismiss
     * resets it whenever the overlay hides.
     */
    int noOfTaskShowing = 0;
    public void show() {
        // Raises the overlay above its siblings before it is made visible.
        bringToFront();
        setVisibility(VISIBLE);
        isShowing = true;
        noOfTaskShowing++;
        if(animateProgressScaleX != null) {
            animateProgressScaleX.start();
        }
        if(animateProgressScaleY != null) {
            animateProgressScaleY.start();
        }
        if(animateProgressAlpha != null) {
            animateProgressAlpha.start();
        }
    }

    public void dismiss() {
        dismiss(false);
    }

    public void dismissForceFull() {
        dismiss(true);
    }

    private void dismiss(boolean force) {
        // For example, two show calls give 2; the first dismiss leaves 1 and the overlay stays,
        // and the second reaches 0 and hides it. A dismiss with no matching show goes to -1, still
        // hides, and is reset to 0.
        noOfTaskShowing--;
        if(force || noOfTaskShowing<=0) {
            setVisibility(GONE);
            isShowing = false;
            noOfTaskShowing = 0;
            if(animateProgressScaleX != null) {
                animateProgressScaleX.cancel();
            }
            if(animateProgressScaleY != null) {
                animateProgressScaleY.cancel();
            }
            if(animateProgressAlpha != null) {
                animateProgressAlpha.cancel();
            }
        }
    }
}
