/*
 * Image view that lets the user paint strokes over a bitmap, or erase with transparent strokes, by
 * mapping each touch through the inverse of the image matrix into bitmap coordinates.
 * setImageBitmap keeps the given bitmap as the original and draws on a mutable copy, replaying
 * every finished stroke in alStrokes; undo drops the last stroke and calls it again, so a bitmap
 * must be set before touches or undo draw anything. onTouch builds currentStroke from one-finger
 * down, move and up events and ends it when a second finger lands. getStrokeBitmap2 and
 * IsGreenAndRedStrokesAvailable read the same stroke list to build a red and green mask or report
 * which colors are present.
 */
package com.welmevan.yourmojiapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmevan.yourmojiapp.model.Stroke;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

public class FotoImageView extends AppCompatImageView implements View.OnTouchListener {
    public Matrix mMatrix = new Matrix();
    public float mScaleFactor = 0.4f;
    public float mRotationDegrees = 0.f;
    public int mImageWidth;
    public int mImageHeight;
    public float mFocusX = 0.f;
    public float mFocusY = 0.f;
    private Bitmap bmpOriginal;
    /**
     * Set only while one finger is down in single-touch mode; draw shows the eraser circle from
     * it, and each touch event clears it first.
     */
    private boolean isEraserPointDown;
    private Canvas mCanvas;
    private float eraserCirclePtX, eraserCirclePtY, eraserCircleRadius;
    private Bitmap mBitmap;
    private int mColor;
    private boolean isMultiTouchSet = false;
    private long mTimeSinceLastTouchDown = 0;
    /**
     * Copy of the bitmap taken when a refine-mode stroke starts; move and up events clear the
     * canvas and redraw this copy before drawing the whole path.
     */
    Bitmap mBitmapEraserTemp;
    private boolean drawingEnabled;
    Stroke currentStroke;
    float strokeWidth = 15;
    protected int initialStrokeWidth = 10;
    /**
     * Refine mode, set by setActivity, turns on width scaling by mScaleFactor, passes a context to
     * each Stroke, keeps the snapshot in mBitmapEraserTemp and shows the eraser circle.
     */
    private boolean isRefineBom = false;

    public void setActivity(boolean isRefineBom) {
        this.isRefineBom = isRefineBom;
    }

    /**
     * Each constructor enables drawing and starts with the transparent color that setErasePaint
     * also uses for erasing strokes.
     */
    public FotoImageView(Context context) {
        super(context);
        drawingEnabled = true;
        mColor = Color.TRANSPARENT;
    }

    public FotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawingEnabled = true;
        mColor = Color.TRANSPARENT;

    }

    public FotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawingEnabled = true;
        mColor = Color.TRANSPARENT;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBackgroundDrawable(null);
        setImageDrawable(null);

        try {
            System.gc();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public Matrix getMatrixs() {
        return mMatrix;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public float getRotationDegrees() {
        return mRotationDegrees;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public void setFocusX(float focusX) {
        this.mFocusX = focusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public void setFocusY(float focusY) {
        this.mFocusY = focusY;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public Bitmap getCurrentBitmap() {
        return mBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ImageView's own handling runs first, then the drawing logic; true is returned so
        // every event of the gesture keeps arriving.
        super.onTouchEvent(event);
        onTouch(this, event);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events are still consumed while drawing is off, since onTouchEvent returns true
        // regardless.
        if (!drawingEnabled) {
            return true;
        }

        int eventAction = event.getActionMasked();
        // Cleared on every event so the eraser circle shows only when this event sets it again
        // below.
        isEraserPointDown = false;

        // A second finger switches to multi-touch until the next ACTION_DOWN, and no stroke points
        // are added meanwhile.
        if (event.getPointerCount() == 2) {
            isMultiTouchSet = true;
        }

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                mTimeSinceLastTouchDown = System.currentTimeMillis();
                isMultiTouchSet = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isMultiTouchSet = true;
                // The stroke in progress is kept only if getSize() exceeds 1, then dropped so the
                // second finger does not extend it.
                if (currentStroke != null && currentStroke.getSize() > 1) alStrokes.add(currentStroke);
                currentStroke = null;
                break;
        }

        FotoImageView view = (FotoImageView) v;
        try {
            if (!isMultiTouchSet) {
                final Matrix inverse = new Matrix();
                // If the image matrix cannot be inverted the event is ignored; otherwise pts
                // becomes the touch in bitmap pixels, while eraserCirclePtX and eraserCirclePtY
                // keep view coordinates for draw.
                if (view.getImageMatrix().invert(inverse)) {
                    //Translate touch Points to ImageView
                    final float[] pts = {event.getX(), event.getY()};
                    inverse.mapPoints(pts);

                    //Pt for eraser Circle - will be used in Draw Method
                    eraserCirclePtX = event.getX();
                    eraserCirclePtY = event.getY();
                    isEraserPointDown = event.getPointerCount() == 1;

                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        //add last stroke with pts
                        if (currentStroke != null && currentStroke.getSize() > 1) alStrokes.add(currentStroke);

                        //set currentStroke for eraser or the stroke drawn by user
                        if (isRefineBom) {
                            // Example: initialStrokeWidth 10 and mScaleFactor 0.4 give a width of
                            // 25 bitmap pixels; the result is cut to a whole number.
                            strokeWidth = (int) (initialStrokeWidth / mScaleFactor);
                        }
                        currentStroke = new Stroke(mColor, strokeWidth, isRefineBom ? getContext() : null);
                        mCanvas.save();
                        // addPoint gets both the bitmap position and the raw view position of the
                        // touch.
                        currentStroke.addPoint(pts[0], pts[1], event.getX(), event.getY());
                        if (System.currentTimeMillis() - mTimeSinceLastTouchDown > 200) {
                            drawStroke(mCanvas, currentStroke);
                        }
                        if (isRefineBom)
                            mBitmapEraserTemp = mBitmap.copy(Bitmap.Config.ARGB_8888, true); // copy of the bitmap before this stroke

                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        if (currentStroke == null) {
                            currentStroke = new Stroke(mColor, strokeWidth, isRefineBom ? getContext() : null);
                            mCanvas.save();
                        }
                        currentStroke.addPoint(pts[0], pts[1], event.getX(), event.getY());
                        // Restore then save puts the canvas back to the state saved when the
                        // stroke began before the path is drawn again.
                        mCanvas.restore();
                        mCanvas.save();

                        // In refine mode the bitmap is reset to the pre-stroke copy, so the path
                        // is drawn over the bitmap as it was before the stroke, not over its own
                        // earlier copies.
                        if (isRefineBom && mBitmapEraserTemp != null) {
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            mCanvas.drawBitmap(mBitmapEraserTemp, 0, 0, new Paint());   //for eraser
                        }

                        drawStroke(mCanvas, currentStroke);

                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        //if touched once
                        if (isEraserPointDown && !isMultiTouchSet) {
                            if (currentStroke == null) currentStroke = new Stroke(mColor, strokeWidth);
                            currentStroke.addPoint(pts[0], pts[1], 0, 0);
                            currentStroke.addPoint(pts[0] + 0.1f, pts[1] + 0.1f, 0, 0);
                            currentStroke.addPoint(pts[0] + 0.2f, pts[1] + 0.2f, 0, 0);
                            currentStroke.addPoint(pts[0] + 0.3f, pts[1] + 0.3f, 0, 0);
                            currentStroke.addPoint(pts[0] + 0.4f, pts[1] + 0.4f, 0, 0);
                            currentStroke.addPoint(pts[0] + 0.5f, pts[1] + 0.5f, 0, 0);

                            if (isRefineBom && mBitmapEraserTemp != null) { // for eraser
                                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);    // erase existing bitmap stroke
                                mCanvas.drawBitmap(mBitmapEraserTemp, 0, 0, new Paint());
                            }
                            drawStroke(mCanvas, currentStroke);
                        }
                        isEraserPointDown = false;
                        //ACTION_UP
                        if (currentStroke != null) {
                            currentStroke.addPoint(pts[0], pts[1], event.getX(), event.getY());
                            if (alStrokes == null) alStrokes = new ArrayList<>();
                            if (currentStroke.getSize() > 1) alStrokes.add(currentStroke);
                            mCanvas.restore();
                            mCanvas.save();
                            currentStroke = null;
                        }
                    }

                    invalidate();
                }
            }
        } catch (Exception e) {
            // Any exception drops the stroke in progress; it is neither stored nor redrawn.
            e.printStackTrace();
            currentStroke = null;
        } catch (Throwable ignored) {
            // errors while drawing drop the snapshot so it is not restored stale
            mBitmapEraserTemp = null;
        }
        return true;
    }


    /**
     * Finished strokes in drawing order; setImageBitmap replays them, undo removes the last, and
     * the mask and color check read them.
     */
    ArrayList<Stroke> alStrokes = new ArrayList<>();

    @Override
    public void setImageBitmap(Bitmap bmp) {
        // A null bitmap is ignored, leaving the current bitmap and canvas as they were.
        if(bmp!=null) {
            this.bmpOriginal = bmp;
            // Strokes go onto this copy, so bmpOriginal stays unmarked and undo can rebuild from
            // it.
            mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            mCanvas = new Canvas(mBitmap);
            super.setImageBitmap(mBitmap);
            for (int i = 0; i < alStrokes.size(); i++) {
                drawStroke(mCanvas, alStrokes.get(i));
            }
            invalidate();
        }
    }

    /**
     * Draws with the stroke's own paint only when getSize() exceeds 3 and the paint is not null,
     * so strokes of size 2 or 3 sit in alStrokes unpainted here, while the overload below draws
     * them.
     */
    protected void drawStroke(Canvas canvas, Stroke stroke) {
        if (canvas == null | stroke == null)
            return;
        if (stroke.getSize() > 3)
            if (stroke.getPaint() != null)
                canvas.drawPath(stroke.getPath(), stroke.getPaint());
    }

    /**
     * Draws with the caller's paint once getSize() exceeds 1, a lower bar than the overload above.
     */
    protected void drawStroke(Canvas canvas, Stroke stroke, Paint paint) {
        if (canvas == null | stroke == null)
            return;
        if (stroke.getSize() > 1)
            canvas.drawPath(stroke.getPath(), paint);
    }

    /**
     * If no bitmap was ever set, bmpOriginal is null and setImageBitmap returns at once, so the
     * list shrinks but nothing is redrawn.
     */
    public void undo() {
        currentStroke = null;
        if (alStrokes.size() > 0) alStrokes.remove(alStrokes.size() - 1);
        setImageBitmap(bmpOriginal);
    }

    /**
     * Builds a mask the size of bmpOriginal, so setImageBitmap must have been called first.
     * Strokes colored 0xA000FF00 are drawn green and all others red. Strokes colored
     * TRANSPARENT are drawn with CLEAR instead of coloring.
     */
    public Bitmap getStrokeBitmap2() {
        Bitmap bmp = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < alStrokes.size(); i++) {
            Stroke canvasStroke = alStrokes.get(i);
            // Erasing strokes remove color from strokes drawn before them instead of adding their
            // own.
            p.setXfermode(canvasStroke.getPaint().getColor() == Color.TRANSPARENT ? clearMode : null);
            p.setStrokeWidth(canvasStroke.getPaint().getStrokeWidth());
            if (canvasStroke.getPaint().getColor() == 0xA000FF00) {
                p.setColor(Color.GREEN);
            } else {
                p.setColor(Color.RED);
            }
            drawStroke(c, alStrokes.get(i), p);
        }

        // draw current stroke
        if (currentStroke != null) {
            p.setXfermode(currentStroke.getPaint().getColor() == Color.TRANSPARENT ? clearMode : null);
            p.setStrokeWidth(currentStroke.getPaint().getStrokeWidth());
            if (currentStroke.getPaint().getColor() == 0xA000FF00) {
                p.setColor(Color.GREEN);
            } else {
                p.setColor(Color.RED);
            }
            drawStroke(c, currentStroke, p);
        }

        return bmp;
    }

    /**
     * Example: width 20 gives a radius of 10 + 2 = 12; initialStrokeWidth keeps the width cut to
     * an int, so 12.7 becomes 12.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        initialStrokeWidth = (int) strokeWidth;
        eraserCircleRadius = width / 2;
        eraserCircleRadius += width / 10;       //for extra width of the circle around for eraser
    }

    /**
     * The new color and width apply from the next stroke; a stroke in progress and strokes already
     * stored keep their own paint.
     */
    public void setPaint(int i, float strokeWidth) {
        mColor = i;
        setStrokeWidth(strokeWidth);
    }

    /**
     * The transparent color is what makes getStrokeBitmap2 draw the stroke with CLEAR.
     */
    public void setErasePaint(float strokeWidth) {
        mColor = Color.TRANSPARENT;
        setStrokeWidth(strokeWidth);
    }

    public void drawingEnabled(boolean value) {
        drawingEnabled = value;
    }

    /**
     * for validating if merge red and green stroke
     **/
    public int IsGreenAndRedStrokesAvailable() {
        // Returns a bit mask: 1 if a stroke has color 0xA000FF00, 2 if one has 0xA0FF0000, 3 for
        // both, 0 for neither. Example: green, eraser, red gives 1, then 3, and the loop stops.
        // currentStroke is not checked.
        int strkType = 0;
        if (alStrokes == null) return strkType;
        for (int i = 0; i < alStrokes.size(); i++) {
            if (alStrokes.get(i).getPaint().getColor() == 0xA000FF00) {
                strkType |= 1;
            } else if (alStrokes.get(i).getPaint().getColor() == 0xA0FF0000) {
                strkType |= 2;
            }
            if (strkType == 3)
                break;
        }
        return strkType;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        // The circle follows the last single-finger touch in view coordinates and vanishes once
        // ACTION_UP clears isEraserPointDown and invalidates.
        if (isEraserPointDown && isRefineBom) { //displaying circle for representing eraser.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#D8D8D8"));
            paint.setAlpha(153);    //60% of 255
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.parseColor("#F1F1F1"));
            // The border is 1 dp wide, converted to pixels.
            strokePaint.setStrokeWidth(Utility.dpToPx(getContext(), 1));

            c.drawCircle(eraserCirclePtX, eraserCirclePtY, eraserCircleRadius, paint);              // inner grey color
            c.drawCircle(eraserCirclePtX, eraserCirclePtY, eraserCircleRadius, strokePaint);        // outer border stroke
        }
    }
}
