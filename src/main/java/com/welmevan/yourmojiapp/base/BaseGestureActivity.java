/*
 * Adds gesture editing of a photo: pinch scaling and drag moves are written straight into the
 * scale factor and focus point fields of mFotoImageView, and undoDraw delegates to the doodle
 * view. While mFotoImageView is null both listeners change nothing and report the event as
 * unhandled.
 */
package com.welmevan.yourmojiapp.base;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.gesture.MoveGestureDetector;
import com.welmevan.yourmojiapp.widgets.DrawingView;
import com.welmevan.yourmojiapp.widgets.FotoImageView;

public class BaseGestureActivity extends BasePermissionActivity {

    protected FrameLayout mFrameFotoView;
    protected DrawingView mImageViewDoodle;
    public ImageView imageViewCheckBox;
    protected FotoImageView mFotoImageView;

    protected ScaleGestureDetector mScaleDetector;
    protected MoveGestureDetector mMoveDetector;
    /**
     * Starts at 100; after each handled scale it holds the clamped factor, which lies between 0.1
     * and 10.
     */
    public float previousScaleFactor = 100f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void undoDraw() {
        if (mImageViewDoodle != null) {
            mImageViewDoodle.undo();
        }
    }

    public void onZoomIn() {

    }

    // Listeners
    @SuppressLint("NewApi")
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mFotoImageView != null) {
                mFotoImageView.mScaleFactor *= detector.getScaleFactor();
                // Clamps the accumulated factor, for example 8 times a detector factor of 1.5
                // gives 12, which is stored as 10.
                mFotoImageView.mScaleFactor = Math.max(0.1f, Math.min(mFotoImageView.mScaleFactor, 10.0f));
                // The 5-pixel slack lets slight inward pinches count too: a previous span of 200
                // and a current span of 197 gives 197 > 195, so onZoomIn runs.
                if (detector.getCurrentSpan() > detector.getPreviousSpan() - 5.0f) {
                    onZoomIn();
                }
                previousScaleFactor = mFotoImageView.mScaleFactor;
                return true;
            }
            // Returning false tells ScaleGestureDetector the event was not handled, so it keeps
            // accumulating the span change until a call returns true.
            return false;
        }
    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            if (mFotoImageView != null) {
                PointF d = detector.getFocusDelta();
                mFotoImageView.mFocusX += d.x;
                mFotoImageView.mFocusY += d.y;
                return true;
            }
            return false;
        }


    }

}
