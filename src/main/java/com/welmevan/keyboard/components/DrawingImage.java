/*
 * Draws finger strokes onto a transparent bitmap the size of the view, and onDraw paints that
 * bitmap over whatever the ImageView itself shows. onSizeChanged creates the bitmap, so no stroke
 * is recorded before the view has a non-zero size, and a later size change starts an empty layer.
 * The setters only store values. onTouchEvent reads brush size, colour and erase mode afresh on
 * each event, and the edit flag decides whether touches draw at all.
 */
package com.welmevan.keyboard.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The keyboard editor's picture: it shows a photo, and while editing is on the user draws on it
 * with the brush's size and colour, or rubs the drawing out with the eraser. The drawing lies on
 * a layer of its own above the photo; startNew clears it.
 */
public class DrawingImage extends ImageView {
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private boolean edit;
    private boolean erase;
    private int brushSize = 20;
    private int lastBrushSize = 20;
    private int color = Color.BLACK;

    public DrawingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setLastBrushSize(int lastBrushSize) {
        this.lastBrushSize = lastBrushSize;
    }

    public int getLastBrushSize() {
        return lastBrushSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void startNew() {
        if (layer != null) {
            // Clearing the pixels keeps the bitmap and its canvas, so drawing can go on at once,
            // and the photo underneath is untouched.
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView draws its picture first, so the layer always lies on top of it.
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With editing off, or before the view has had a size, touches get the ImageView's usual
        // handling.
        if (!edit || layerCanvas == null) {
            return super.onTouchEvent(event);
        }
        brush.setStrokeWidth(brushSize);
        brush.setColor(color);
        // CLEAR turns the stroke's pixels transparent on the layer only, uncovering the photo
        // beneath; a null mode draws normally.
        brush.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move extends the one path begun at the down point and draws that whole path
                // onto the layer again.
                path.lineTo(event.getX(), event.getY());
                layerCanvas.drawPath(path, brush);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                layerCanvas.drawPath(path, brush);
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events after the down keep coming
        // to this view.
        return true;
    }
}
