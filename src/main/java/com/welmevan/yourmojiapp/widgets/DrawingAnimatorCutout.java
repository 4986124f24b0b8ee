/*
 * Animates five strokes one after another: a green cubic curve, then four red ones, each grown a
 * few dp per frame along its curve by sampling a PathMeasure. drawGreenLine starts the chain, and
 * the runnable invalidates the view every 25 ms. When onDraw has traced the current curve, it
 * saves that curve's Path and calls the next drawRedLineN, keyed by mDrawingStage 0 to 4. Finished
 * strokes are redrawn each frame from their saved fields. After stage 4 the loop stops and
 * mCompleteListener is called, so the listener must be set and the view laid out before
 * drawGreenLine, because every point is a fraction of the current width and height.
 */
package com.welmevan.yourmojiapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DrawingAnimatorCutout extends View {


    /**
     * Stays true until the first point of the current curve is placed, so onDraw starts mCurrPath
     * with moveTo rather than lineTo.
     */
    private Boolean mFirstTime = true;
    private Boolean mFirstSizeChanged = true;
    /**
     * mPath is the whole target curve of the current stage, and mCurrPath is the polyline traced
     * so far. When a stage ends, mPath, not mCurrPath, is saved.
     */
    private Path mPath;
    private Path mCurrPath;
    /**
     * Arc length in pixels traced along mPath so far; it is reset to 0 at the start of each stage.
     */
    private float mDistance; // used for pathMeasure
    private PathMeasure mPathMeasure;
    private Paint mPaint;
    /**
     * -1 until an animation starts; 0 is the green stroke and 1 to 4 are the red strokes in order.
     */
    private int mDrawingStage = -1;
    /**
     * Each paint is set when its stage starts and each path when its stage ends; drawSavedPaths
     * skips any pair whose path is still null.
     */
    private Paint mGreenPaint;
    private Path mGreenPath;
    private Paint mRedPaint1;
    private Path mRedPath1;
    private Paint mRedPaint2;
    private Path mRedPath2;
    private Paint mRedPaint3;
    private Path mRedPath3;
    private Paint mRedPaint4;
    private Path mRedPath4;
    private Handler handler = new Handler();
    /**
     * Frame clock: each run invalidates and reposts itself 25 ms later, so it repeats until
     * removeCallbacks is called in onDraw's stage-4 branch or in onDetachedFromWindow.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, 25);
        }
    };
    /**
     * Called once, when stage 4 finishes; onDraw calls it without a null check.
     */
    public OnDrawingAnimatorCompleteListener mCompleteListener;

    public interface OnDrawingAnimatorCompleteListener {
        void onDrawingAnimationGreenRedComplete();
    }

    public DrawingAnimatorCutout(Context context) {
        super(context);
    }

    public DrawingAnimatorCutout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingAnimatorCutout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // creates the Paint with built-in characteristics
    public Paint getPaint() {
        // Round caps and joins let the many short segments of mCurrPath read as one smooth stroke.
        // The 8 dp width is converted to pixels for the screen, e.g. 24 px at density 3.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        return mPaint;
    }

    /**
     * Stage 0. For example, on a 1000x800 view the curve runs from (690,184) to (450,560) with
     * control points (200,264) and (900,448); each coordinate is truncated to an int.
     */
    public void drawGreenLine() {
        mDrawingStage = 0;
        mFirstTime = true;
        mDistance = 0;
        mGreenPaint = getPaint();
        mGreenPaint.setColor(Color.GREEN);
        mPaint = mGreenPaint;

        mPath = new Path();
        int x1 = (int) (getWidth() * 0.69);
        int y1 = (int) (getHeight() * 0.23);
        mPath.moveTo(x1, y1);
        int x2 = (int) (getWidth() * 0.2);
        int y2 = (int) (getHeight() * 0.33);
        int x3 = (int) (getWidth() * 0.9);
        int y3 = (int) (getHeight() * 0.56);
        int x4 = (int) (getWidth() * 0.45);
        int y4 = (int) (getHeight() * 0.7);

        mPath.cubicTo(x2, y2, x3, y3, x4, y4);
        // forceClosed is false, so the measured length covers only the open curve, with no closing
        // segment back to the start.
        mPathMeasure = new PathMeasure(mPath, false);

        mCurrPath = new Path();
        handler.postDelayed(runnable, 1);
    }

    /**
     * Stage 1, set up the same way as drawGreenLine; a red curve near the right edge from (0.93w,
     * 0.48h) down to (0.88w, 0.87h).
     */
    public void drawRedLine1() {
        mDistance = 0;
        mFirstTime = true;
        mRedPaint1 = getPaint();
        mRedPaint1.setColor(Color.RED);
        mPaint = mRedPaint1;

        mDrawingStage = 1;

        mPath = new Path();
        int x1 = (int) (getWidth() * 0.93);
        int y1 = (int) (getHeight() * 0.48);
        mPath.moveTo(x1, y1);
        int x2 = (int) (getWidth() * 0.87);
        int y2 = (int) (getHeight() * 0.65);
        int x3 = (int) (getWidth() * 0.87);
        int y3 = (int) (getHeight() * 0.68);
        int x4 = (int) (getWidth() * 0.88);
        int y4 = (int) (getHeight() * 0.87);

        mPath.cubicTo(x2, y2, x3, y3, x4, y4);
        mPathMeasure = new PathMeasure(mPath, false);

        mCurrPath = new Path();
        handler.postDelayed(runnable, 300);

    }


    /**
     * Stage 2: a red curve near the top, running right from (0.56w, 0.08h) to (0.88w, 0.1h).
     */
    public void drawRedLine2() {
        mDrawingStage = 2;
        mDistance = 0;
        mFirstTime = true;
        mRedPaint2 = getPaint();
        mRedPaint2.setColor(Color.RED);
        mPaint = mRedPaint2;

        mPath = new Path();
        int x1 = (int) (getWidth() * 0.56);
        int y1 = (int) (getHeight() * 0.08);
        mPath.moveTo(x1, y1);
        int x2 = (int) (getWidth() * 0.7);
        int y2 = (int) (getHeight() * 0.065);
        int x3 = (int) (getWidth() * 0.8);
        int y3 = (int) (getHeight() * 0.075);
        int x4 = (int) (getWidth() * 0.88);
        int y4 = (int) (getHeight() * 0.1);

        mPath.cubicTo(x2, y2, x3, y3, x4, y4);
        mPathMeasure = new PathMeasure(mPath, false);

        mCurrPath = new Path();
        handler.postDelayed(runnable, 300);

    }

    /**
     * Stage 3: a red curve at the top left, from (0.42w, 0.07h) down to (0.2w, 0.31h).
     */
    public void drawRedLine3() {
        mDrawingStage = 3;
        mDistance = 0;
        mFirstTime = true;
        mRedPaint3 = getPaint();
        mRedPaint3.setColor(Color.RED);
        mPaint = mRedPaint3;

        mPath = new Path();
        int x1 = (int) (getWidth() * 0.42);
        int y1 = (int) (getHeight() * 0.07);
        mPath.moveTo(x1, y1);
        int x2 = (int) (getWidth() * 0.35);
        int y2 = (int) (getHeight() * 0.11);
        int x3 = (int) (getWidth() * 0.25);
        int y3 = (int) (getHeight() * 0.19);
        int x4 = (int) (getWidth() * 0.2);
        int y4 = (int) (getHeight() * 0.31);

        mPath.cubicTo(x2, y2, x3, y3, x4, y4);
        mPathMeasure = new PathMeasure(mPath, false);

        mCurrPath = new Path();
        handler.postDelayed(runnable, 300);

    }

    /**
     * Stage 4, the last: a red curve on the left edge, from (0.09w, 0.6h) down to (0.1w, 0.91h);
     * finishing it ends the animation.
     */
    public void drawRedLine4() {
        mDrawingStage = 4;
        mDistance = 0;
        mFirstTime = true;
        mRedPaint4 = getPaint();
        mRedPaint4.setColor(Color.RED);
        mPaint = mRedPaint4;

        mPath = new Path();
        int x1 = (int) (getWidth() * 0.09);
        int y1 = (int) (getHeight() * 0.6);
        mPath.moveTo(x1, y1);
        int x2 = (int) (getWidth() * 0.04);
        int y2 = (int) (getHeight() * 0.75);
        int x3 = (int) (getWidth() * 0.075);
        int y3 = (int) (getHeight() * 0.85);
        int x4 = (int) (getWidth() * 0.1);
        int y4 = (int) (getHeight() * 0.91);

        mPath.cubicTo(x2, y2, x3, y3, x4, y4);
        mPathMeasure = new PathMeasure(mPath, false);

        mCurrPath = new Path();
        handler.postDelayed(runnable, 300);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop after reattaching only while a curve is still in progress. Removing the
        // runnable first keeps a second copy of it out of the queue.
        if (mPathMeasure != null) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so a detached view is no longer invalidated; mPathMeasure is kept so
        // onAttachedToWindow can resume.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mFirstSizeChanged) {
            mFirstSizeChanged = false;
        }
    }

    /**
     * Strokes are drawn in stage order, so later red strokes paint over earlier ones where they
     * cross.
     */
    private void drawSavedPaths(Canvas canvas) {
        if (mGreenPath != null) {
            canvas.drawPath(mGreenPath, mGreenPaint);
        }
        if (mRedPath1 != null) {
            canvas.drawPath(mRedPath1, mRedPaint1);
        }
        if (mRedPath2 != null) {
            canvas.drawPath(mRedPath2, mRedPaint2);
        }
        if (mRedPath3 != null) {
            canvas.drawPath(mRedPath3, mRedPaint3);
        }
        if (mRedPath4 != null) {
            canvas.drawPath(mRedPath4, mRedPaint4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSavedPaths(canvas);

        // mPathMeasure is null before drawGreenLine and after stage 4; at those times only the
        // saved strokes appear.
        if (mPathMeasure != null) {

            // For example, a 600 px curve with a 4 dp step at density 2 (8 px) needs 75 frames,
            // about 1.9 s at 25 ms per frame.
            if (mDistance < mPathMeasure.getLength()) {
                // we still have path left

                float pos[] = new float[2];
                float tan[] = new float[2];

                // find the coordinates at a given distance, so we can animate
                mPathMeasure.getPosTan(mDistance, pos, tan);

                // then animate along current path
                if (mFirstTime) {
                    // Each frame adds one straight segment to the newly sampled point, so the
                    // visible stroke is a polyline that follows mPath.
                    mCurrPath.moveTo(pos[0], pos[1]);
                } else {
                    mCurrPath.lineTo(pos[0], pos[1]);
                }
                mFirstTime = false;

                canvas.drawPath(mCurrPath, mPaint);

                // speed at which line draws
                float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                // mDistance can overshoot the length by up to one step. That last part is never
                // traced; the else branch then shows the exact mPath instead.
                mDistance += step;

            } else {

                // Stage change: the finished curve is saved into its slot, and the next draw
                // method resets mPath, mPathMeasure, mDistance and mCurrPath, so the following
                // frame starts tracing the new curve.
                if (mDrawingStage == 0) {
                    mGreenPath = mPath;
                    drawRedLine1();
                } else if (mDrawingStage == 1) {
                    mRedPath1 = mPath;
                    drawRedLine2();
                } else if (mDrawingStage == 2) {
                    mRedPath2 = mPath;
                    drawRedLine3();
                } else if (mDrawingStage == 3) {
                    mRedPath3 = mPath;
                    drawRedLine4();
                } else if (mDrawingStage == 4) {
                    mRedPath4 = mPath;
                    // Clearing mPathMeasure makes later onDraw calls show only the saved strokes
                    // and keeps onAttachedToWindow from restarting the loop.
                    mPathMeasure = null;
                    handler.removeCallbacks(runnable);

                    mCompleteListener.onDrawingAnimationGreenRedComplete();
                }
                // Repaints the saved strokes so the path stored just above appears in this same
                // frame, since mCurrPath is not drawn on this branch.
                drawSavedPaths(canvas);
            }
        }


    }
}
