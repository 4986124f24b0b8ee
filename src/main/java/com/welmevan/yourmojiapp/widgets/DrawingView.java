/*
 * Freehand drawing view that records touches in one list and paints line segments onto an
 * offscreen bitmap, which draw copies to the screen. The list mixes PointF touch points,
 * LINE_BREAK markers that end each stroke, and StrokeBean entries that setColor and setSize append
 * to change color and width from that spot on. drawAllPoint replays the whole list onto a fresh
 * bitmap, so undo, size changes and setFotodle all depend on it to make the bitmap match the list.
 * The replay also keeps the bounding box of all points, which getBestFitRect returns.
 */
package com.welmevan.yourmojiapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmevan.yourmojiapp.model.StrokeBean;

import java.util.ArrayList;

public class DrawingView extends View {

    public static final String LINE_BREAK = "LINE_BREAK";
    /**
     * Holds the drawing in order: touches, setColor, setSize and getFotodle append to it, undo
     * trims its tail, and it may be null after setFotodle(null), which drawAllPoint, undo and
     * getFotoLineSize allow for.
     */
    private ArrayList<Object> fotodle;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mBitmapPaint;

    /**
     * Static, so every DrawingView shares the size from the latest onSizeChanged of any instance;
     * drawAllPoint sizes its bitmap from these.
     */
    private static int width;
    private static int height;

    private PointF touched, lastTouched;
    private int color = Color.WHITE;
    private int size = 8;
    /**
     * Package-private; while false, onTouchEvent returns false and records nothing.
     */
    boolean isDrawingOn = false;

    /**
     * Each constructor sets up the same rounded stroke paint in the initial white color and width
     * 8, the same values drawAllPoint starts its replay from.
     */
    public DrawingView(Context c) {
        super(c);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(size);

        fotodle = new ArrayList<>();

        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(color);
    }

    public DrawingView(Context c, AttributeSet attr) {
        super(c, attr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(size);

        fotodle = new ArrayList<>();

        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(color);
    }

    public DrawingView(Context c, AttributeSet attr, int x) {
        super(c, attr, x);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(size);

        fotodle = new ArrayList<>();

        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldx, int oldy) {
        super.onSizeChanged(w, h, oldx, oldy);
        width = w;
        height = h;
        // A new bitmap is made on every size change, and drawAllPoint then replays the list onto
        // it.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        drawAllPoint();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        c.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true keeps the rest of the gesture coming to this view; returning false while
        // drawing is off lets it go elsewhere.
        if (isDrawingOn) {
            // The paint is reset from the fields on each event because drawAllPoint may have left
            // it on a replayed color or width.
            mPaint.setColor(color);
            mPaint.setStrokeWidth(size);
            if (e.getAction() == MotionEvent.ACTION_DOWN
                    || e.getAction() == MotionEvent.ACTION_MOVE) {
                mPaint.setColor(getColor());
                float x = e.getX();
                float y = e.getY();
                touched = new PointF(x, y);
                // Each point is recorded before drawing; the first point of a stroke has no
                // lastTouched, so it is added to the list but draws no segment.
                fotodle.add(touched);
                if (touched != null && lastTouched != null) {
                    mCanvas.drawLine(touched.x, touched.y, lastTouched.x,
                            lastTouched.y, mPaint);
                    mCanvas.save();
                    invalidate();
                }
                lastTouched = new PointF(x, y);
            } else if (e.getAction() == MotionEvent.ACTION_UP
                    || e.getAction() == MotionEvent.ACTION_CANCEL) {
                lastTouched = null;
                touched = null;
                // The marker ends the stroke so that replay and undo do not join it to the next
                // one.
                fotodle.add(LINE_BREAK);
            }
            return true;
        } else {
            return false;
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // The color is stored as decimal text and parsed back with Integer.valueOf on replay; for
        // example, Color.WHITE is stored as "-1". setSize records the size the same way.
        fotodle.add(new StrokeBean(this.size, (this.color + "")));
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        fotodle.add(new StrokeBean(this.size, (this.color + "")));
    }

    /**
     * Bounding box of replayed points; the sentinels let any first point win both min and max.
     * They change only in drawAllPoint, so touches since the last replay are not counted.
     */
    private int x1=10000;
    private int y1=10000;
    private int x2=-1;
    private int y2=-1;
    /**
     * Rebuilds the bitmap from fotodle. This needs onSizeChanged to have set width and height
     * first. Until a StrokeBean is met, replay uses the initial white color and width 8.
     */
    public void drawAllPoint() {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(8);
        x1=10000;
        y1=10000;
        x2=-1;
        y2=-1;
        if(fotodle != null) {
            PointF prevPointF = null;
            for (Object o : fotodle) {
                if (o instanceof StrokeBean) {
                    StrokeBean s = (StrokeBean) o;
                    if (s.getColor() != null) {
                        mPaint.setColor(Integer.valueOf(s.getColor()));
                    }
                    // A size of zero or less leaves the width as it was.
                    if (s.getSize() > 0)
                        mPaint.setStrokeWidth(s.getSize());
                } else if (o instanceof PointF) {
                    PointF pointF = (PointF) o;
                    // Example: points (5,20) and (30,4) give x1=5, y1=4, x2=30, y2=20; coordinates
                    // are cut to int.
                    x1=Math.min(x1,(int) pointF.x);
                    y1=Math.min(y1,(int) pointF.y);
                    x2=Math.max(x2,(int) pointF.x);
                    y2=Math.max(y2,(int) pointF.y);
                    if (pointF != null && prevPointF != null) {
                        mCanvas.drawLine(pointF.x, pointF.y, prevPointF.x, prevPointF.y, mPaint);
                        mCanvas.save();
                        invalidate();
                    }
                    prevPointF = pointF;
                } else if (o instanceof String) {
                    // a line break starts a new line
                    prevPointF = null;
                }
            }
        }
        mCanvas.save();
        mCanvas.restore();
        invalidate();
    }

    /**
     * Removes the last finished stroke by walking back from the end: the trailing LINE_BREAK is
     * removed, then each point and StrokeBean up to the LINE_BREAK before it, which stays.
     * Example: [P1, P2, LB, SB, P3, P4, LB] becomes [P1, P2, LB]. The color and size fields keep
     * their values, so new touches still use them.
     */
    public void undo() {
        if (fotodle != null) {
            int i = fotodle.size();
            boolean isLineBreakFound = false;
            boolean breakOut = false;
            try {
                while (fotodle.size() > 0 && !breakOut) {
                    Object o = fotodle.get(i - 1);
                    if (o instanceof PointF) {
                        // Removing at i - 1 while moving downward leaves the indices still to
                        // visit unchanged.
                        if (isLineBreakFound) fotodle.remove(i - 1);
                    } else if (o instanceof String) {
                        if (((String) o).equals(LINE_BREAK)) {
                            if (isLineBreakFound) {
                                breakOut = true;
                            } else {
                                fotodle.remove(i - 1);
                                isLineBreakFound = true;
                            }
                        }
                    } else if (o instanceof StrokeBean) {
                        fotodle.remove(i - 1);
                    }
                    i--;
                    if (i <= 0) {
                        break;
                    }
                }
                // Rebuilding from the trimmed list is what erases the stroke from the bitmap; it
                // is skipped if the loop throws.
                drawAllPoint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDrawingOn(boolean isDrawingOn) {
        this.isDrawingOn = isDrawingOn;
    }

    public ArrayList<Object> getFotodle() {
        // Appends a LINE_BREAK unless the list already ends with one, and returns the live list,
        // not a copy.
        if (fotodle.isEmpty() || !LINE_BREAK.equals(fotodle.get(fotodle.size() - 1))) {
            fotodle.add(LINE_BREAK);
        }
        return fotodle;
    }

    /**
     * Nothing is redrawn here; the bitmap shows the new list only after drawAllPoint, which
     * onSizeChanged also calls.
     */
    public void setFotodle(ArrayList<Object> fotodle) {
        this.fotodle = fotodle;
    }

    public int getFotoLineSize() {
        if (fotodle != null) {
            return fotodle.size();
        } else {
            return 0;
        }

    }

    /**
     * drawAllPoint and size changes replace this bitmap, so a reference kept from earlier shows
     * the older drawing.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * With no points replayed this is (10000, 10000, -1, -1), whose left exceeds its right.
     */
    public Rect getBestFitRect(){
        return  new Rect(x1,y1,x2,y2 );
    }
}
