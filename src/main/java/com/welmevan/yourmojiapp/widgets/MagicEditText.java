package com.welmevan.yourmojiapp.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose text can have an outline: the outline is drawn first in its own colour and
 * width, then the text over it. A width of 0 draws no outline.
 */
public class MagicEditText extends EditText {
    private float strokeWidth;
    private int strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private float strokeMiter = 10;
    private boolean drawing;

    public MagicEditText(Context context) {
        super(context);
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color) {
        setStroke(width, color, Paint.Join.MITER, 10);
    }

    public void setStroke(float width, Integer color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color != null ? color : 0;
        strokeJoin = join != null ? join : Paint.Join.MITER;
        strokeMiter = miter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        drawing = true;
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(strokeJoin);
        paint.setStrokeMiter(strokeMiter);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
        drawing = false;
    }

    @Override
    public void invalidate() {
        // Changing the colour while drawing would ask for another draw, without end.
        if (!drawing) {
            super.invalidate();
        }
    }
}
