package com.welmevan.yourmojiapp.model;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A drawn stroke keeps three things: a flat x,y list, a Path built as points arrive, and a
 * bounding box taken from separate bound coordinates.
 */
public class Stroke {

    public Context mContext;

    /* Variables to store the colour and the stroke width */
    private int mColor;
    private float mStrokeWidth;

    /*
    Keeping the points of lines, which would be used to draw line. This array stores the pair of
    coordinates for lines, with even points index representing x coordinate and odd representing y
    coordinate.
    */
    public ArrayList<Float> alPoints;

    private Path myPath;

    // storing the furthest left, right, bottom and top point for bounding box
    private int left;
    private int right;
    private int bottom;
    private int top;

    // this is the x and y for the last point, stored so that I do not have to recalculate every time
    private float lastX;
    private float lastY;

    public Paint currentPaint;
    float strokeBlueRadius;

    public Stroke(int color, float strokeWidth) {
        mColor = color;
        mStrokeWidth = strokeWidth;
        alPoints = new ArrayList<Float>();
        myPath = new Path();
    }

    public Stroke(int color, float strokeWidth, Context context) {
        mContext = context;
        mColor = color;
        mStrokeWidth = strokeWidth;
        alPoints = new ArrayList<Float>();
        myPath = new Path();
    }

    /*
    Add a Point to the current stroke as well as update the path
     */
    public void addPoint(float x, float y, float xBound, float yBound) {
        // The first point only seeds the bounds and moves the path, so no segment is drawn until a
        // second point arrives. Bounds come from xBound/yBound, not x/y, truncated to int.
        if (alPoints.size() == 0) {
            right = left = (int) xBound;
            top = bottom = (int) yBound;
            myPath.moveTo(x, y);
            alPoints.add(x);
            alPoints.add(y);
            lastX = x;
            lastY = y;
        } else {
            // left right top updated
            left = Math.min(left, (int) xBound);
            right = Math.max(right, (int) xBound);
            top = Math.min(top, (int) yBound);
            bottom = Math.max(bottom, (int) yBound);

            myPath.lineTo(x, y);
            Path path = new Path();
            alPoints.add(x);
            alPoints.add(y);
            path.moveTo(lastX, lastY);
            path.lineTo(x, y);
            lastX = x;
            lastY = y;
        }
    }

    /*
    Return the Path for the current stroke
     */
    public Path getPath() {
        return myPath;
    }

    /*
    return Rect which would bound the path indicating where the path is
     */
    public Rect getRect() {
        // Before any point is added all four edges are 0, giving an empty Rect at the origin.
        return (new Rect(left, top, right, bottom));
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setWidth(int width) {
        mStrokeWidth = width;
    }


    /**
     * The Paint is built once and cached, so setColor and setWidth called afterwards do not change
     * it.
     */
    public Paint getPaint() {
        if (currentPaint != null) {
            return currentPaint;
        }
        currentPaint = new Paint();
        // Color 0 (fully transparent) makes this an eraser stroke: CLEAR wipes the pixels it
        // covers instead of painting.
        if (mColor == 0x00000000) {
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        currentPaint.setColor(mColor);
        currentPaint.setDither(true);
        currentPaint.setAntiAlias(true);
        currentPaint.setStrokeJoin(Paint.Join.ROUND);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setStrokeWidth(mStrokeWidth);
        currentPaint.setStrokeCap(Paint.Cap.ROUND);
        // The blur radius is a tenth of the width, e.g. width 20 gives radius 2.
        strokeBlueRadius = mStrokeWidth / 10;
        // Only strokes built with a Context get the blur mask.
        if (mContext != null) {
            currentPaint.setMaskFilter(new android.graphics.BlurMaskFilter(strokeBlueRadius, BlurMaskFilter.Blur.NORMAL));
        }
        return currentPaint;
    }

    @Override
    public String toString() {
        String s = "Stroke : Color=" + Integer.toHexString(mColor);
        // Reads pairs, so the list must hold an even number of entries.
        for (int i = 0; i < alPoints.size(); i = i + 2)
            s += "( " + String.valueOf(alPoints.get(i)) + "," + String.valueOf(alPoints.get(i + 1)) + ") ";
        return s;
    }

    /**
     * @return The number of X and Y points in this stroke divided by 2
     */
    public int getSize() {
        return alPoints.size() / 2;
    }


    /**
     * @param index
     * @return Return the X of the index point
     */
    public float getX(int index) {
        // index counts points, not list entries: index 3 reads entry 6 (x) and entry 7 (y).
        return alPoints.get(index * 2);
    }


    /**
     * @param index
     * @return Return the Y of the index point
     */
    public float getY(int index) {
        return alPoints.get(index * 2 + 1);
    }
}
