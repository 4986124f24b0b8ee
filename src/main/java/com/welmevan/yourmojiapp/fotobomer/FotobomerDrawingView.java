/*
 * Keeps a stack of picture stickers and text boxes that the user can drag, scale, rotate, flip,
 * delete, erase and filter, and draws them in list order. Touches arrive in onTouchEvent. In paint
 * mode they go to the selected object's onTouch, which erases strokes into that object's own
 * bitmap. Otherwise a GestureDetector reports double taps, and a MultiTouchController calls back
 * into getDraggableObjectAtPoint, getCurrentSelectedObject, getPositionAndScale and
 * setPositionAndScale. Each DrawingObject stores a center, scale, angle and an unrotated box
 * (minX..maxX, minY..maxY) that setPos keeps on screen, and draw rotates the canvas about that
 * box. Objects and view share fields: objects write the eraser circle, stroke width and drawn-area
 * box, and the view records which corner icon a touch began on, then acts on it when the finger
 * lifts.
 */
package com.welmevan.yourmojiapp.fotobomer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.model.FTBFilterImage;
import com.welmevan.yourmojiapp.model.MagicTextProperties;
import com.welmevan.yourmojiapp.model.Stroke;
import com.welmevan.yourmojiapp.multitouch.MultiTouchController;
import com.welmevan.yourmojiapp.util.Utility;
import com.cybevia.imagefiltering.ImageFilters;

import java.util.ArrayList;

/**
 * Serves as the canvas side of MultiTouchController: the controller asks it which object is under
 * a finger and pushes new positions back through setPositionAndScale.
 */
public class FotobomerDrawingView extends View implements MultiTouchController.MultiTouchObjectCanvas<FotobomerDrawingView.DrawingObject> {

    /**
     * Text objects are rendered from MagicTextProperties through a StaticLayout instead of a
     * drawable, and never show the flip icon.
     */
    public enum DrawingObjectType {
        DrawingObjectTypeDefault,
        DrawingObjectTypeText
    }

    /**
     * Identifies the corner icon that the current touch started on; None means the touch began on
     * no icon.
     */
    public enum DrawingObjectIcon {
        DrawingObjectIconDelete,
        DrawingObjectIconFlip,
        DrawingObjectIconResize,
        DrawingObjectIconNone
    }

    protected Paint paint;
    private GestureDetector gestureDetector;
    private DrawingObjectSelect drawingObjectSelect;
    /**
     * Corner icons decoded in the constructors; the pressed variants are drawn while
     * drawingObjectSelectedIcon names that icon.
     */
    Bitmap deleteIconBitmap;
    Bitmap flipIconBitmap;
    Bitmap resizeIconBitmap;
    Bitmap deleteIconBitmapPressed;
    Bitmap flipIconBitmapPressed;
    Bitmap resizeIconBitmapPressed;
    /**
     * Half the delete icon's size in pixels (integer division, so odd sizes round down), used as
     * hit slop around every object box and every corner icon.
     */
    private float resizeIconHalfWidth;
    private float resizeIconHalfHeight;
    /**
     * Smallest allowed on-screen width or height in pixels, converted from minValue dp; setPos
     * rejects any scale that would go below it.
     */
    private int minSize;
    private int minValue = 15;
    /**
     * Set by getCurrentSelectedObject when a touch lands on a corner icon, then read and reset to
     * None by onTouchEvent on ACTION_UP or ACTION_CANCEL.
     */
    private DrawingObjectIcon drawingObjectSelectedIcon;

    public interface FotobomerDrawingViewDelegate {
        void drawingViewDoubleTapDetected();
    }

    /**
     * onDown must return true, or the detector stops getting the rest of the gesture and cannot
     * see the second tap of a double tap.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With no delegate set, a double tap is still consumed but has no effect.
            if (delegate != null) {
                delegate.drawingViewDoubleTapDetected();
            }
            return true;
        }
    }

    private FotobomerDrawingViewDelegate delegate;

    public void setDelegate(FotobomerDrawingViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDrawingObjectSelect(DrawingObjectSelect drawingObjectSelect) {
        this.drawingObjectSelect = drawingObjectSelect;
    }

    /**
     * One sticker or text box. Its transform is center, per-axis scale and an angle in radians,
     * and minX..maxY is the scaled box before rotation. Pixel edits go into mBitmap, which the
     * drawable displays.
     */
    public static class DrawingObject {
        private Drawable drawable;
        public boolean isSelected;
        private boolean isHorzFlipMode;
        private DrawingObjectType drawingObjectType = DrawingObjectType.DrawingObjectTypeDefault;
        private MagicTextProperties magicTextProperties;
        public FTBFilterImage.FotobomerFilterType filterType;
        /**
         * Unscaled size in pixels, taken from the bitmap given to the constructor and refreshed
         * from mBitmap in load1.
         */
        private int width;
        private int height;
        private float scaleX;
        private float scaleY;
        private float centerX;
        private float centerY;
        private float angle;

        public int getFilterApplied() {
            return filterApplied;
        }

        public void setFilterApplied(int filterApplied) {
            this.filterApplied = filterApplied;
        }

        /**
         * Only stored and returned here; nothing in this class reads it for drawing.
         */
        private int filterApplied = 0;

        public MagicTextProperties getTextData() {
            return magicTextProperties;
        }

        private String text = "";
        private Bitmap bubbleBitmap = null;
        private Paint format = new Paint();
        private Paint selectedRect = new Paint();

        private float minX;
        private float minY;
        private float maxX;
        private float maxY;
        private int displayHeight;
        private int displayWidth;
        /**
         * At least this many pixels of the box must stay inside each display edge, or setPos
         * refuses the move.
         */
        private final static float SCREEN_MARGIN = 100;
        private FotobomerDrawingView mFotobomerDrawingView;
        /**
         * Box width captured at every load1; text drawing divides the current box width by it to
         * get the text scale factor.
         */
        private float originalWidth;
        private boolean firstLoad;
        /**
         * Cached text layout, rebuilt in draw only when the box width changes or drawingNeeded is
         * set.
         */
        StaticLayout layout = null;
        private double newScale;
        Layout.Alignment textAlignment;
        TextPaint textPaint;
        /**
         * mBitmap is the editable image shown by drawable and painted by mCanvas; mBitmapOriginal
         * is the unfiltered source that filters and undo start from.
         */
        Bitmap mBitmap;
        Canvas mCanvas;
        ArrayList<Stroke> alStrokes;
        Stroke currentStroke;
        Bitmap mBitmapOriginal;
        /**
         * Filtered image while a filter or undo has replaced the base; the eraser snapshots this
         * in preference to mBitmap when it is set.
         */
        Bitmap mBitmapFilter;
        Paint bitmapPaint;
        /**
         * Maps screen coordinates into bitmap pixel coordinates; rebuilt on every accepted setPos.
         */
        Matrix mCurrentMatrix;
        /**
         * Copy of the image taken at ACTION_DOWN, so every move can redraw from the pre-stroke
         * state plus the whole stroke so far.
         */
        Bitmap mBitmapEraserTemp;
        boolean drawingNeeded;
        /**
         * Text layout cache: the box width of the last layout, half of the scaled width difference
         * used as horizontal inset, and the offset (xShift, yShift) of the layout inside the box.
         */
        int savedWidthForTextBox;
        int savedWidthCurrent;
        int savedScaledTextWidthDiffHalf;
        float xShift;
        float yShift;
        int heightText;


        /**
         * With refecryImageNeeded the input becomes the original and a mutable ARGB_8888 copy
         * becomes the editable bitmap, drawable and canvas. Without it only the size is recorded
         * and drawable stays null, which is how text objects are built. Both paths run init,
         * creating the stroke list and matrix.
         */
        public DrawingObject(FotobomerDrawingView mFotobomerDrawingView, Bitmap in, Resources resources, boolean refecryImageNeeded) {
            this.mFotobomerDrawingView = mFotobomerDrawingView;
            if (refecryImageNeeded) {
                mBitmapOriginal = in;
                mBitmap = in.copy(Bitmap.Config.ARGB_8888, true);
                this.drawable = new BitmapDrawable(mBitmap);
                mCanvas = new Canvas(mBitmap);
            } else {
                width = in.getWidth();
                height = in.getHeight();

            }
            // firstLoad makes the first load1 compute a fitting scale and center the object
            // instead of reusing a stored transform.
            firstLoad = true;
            getMetrics(resources);
            init();
        }

        /**
         * Does not run init, so alStrokes, mCurrentMatrix and the selection outline paint stay at
         * their defaults until something else sets them.
         */
        public DrawingObject(FotobomerDrawingView mFotobomerDrawingView, Resources resources) {
            this.mFotobomerDrawingView = mFotobomerDrawingView;
            firstLoad = true;
            getMetrics(resources);
        }

        /**
         * Rebuilds the image and replays all strokes but the last. The base is the re-filtered
         * bitmap when one is given, otherwise a fresh copy of mBitmapOriginal. Example: strokes
         * [A, B, C] give a clean base with A and B redrawn and C dropped. It needs mBitmapOriginal
         * and alStrokes, so only objects made by the image constructor can take it.
         */
        public void undo(Bitmap bitmapFiltered) {
            if (bitmapFiltered != null) {
                mBitmap = bitmapFiltered;
            } else {
                mBitmap = mBitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);
            }
            drawable = new BitmapDrawable(mBitmap);
            mCanvas = new Canvas(mBitmap);
            // With an empty stroke list nothing is removed and the base is just reset.
            if (alStrokes.size() > 0) {
                alStrokes.remove(alStrokes.size() - 1);
            }
            for (int i = 0; i < alStrokes.size(); i++)
                drawStroke(mCanvas, alStrokes.get(i));
            // Points the filter field at the rebuilt bitmap so the next ACTION_DOWN snapshots this
            // image and not an older one.
            mBitmapFilter = mBitmap;


        }

        /**
         * Configures the outline drawn around a selected object and creates the stroke list and an
         * identity matrix.
         */
        private void init() {
            selectedRect.setColor(Color.BLACK);
            selectedRect.setStrokeWidth(2f);
            selectedRect.setStyle(Paint.Style.STROKE);
            selectedRect.setDither(true);
            selectedRect.setFlags(Paint.ANTI_ALIAS_FLAG);
            alStrokes = new ArrayList<>();
            mCurrentMatrix = new Matrix();

        }

        public void setText(String text) {
            this.text = text;
            mFotobomerDrawingView.invalidate();
        }

        public String getText() {
            return text;
        }

        public Paint getFormat() {
            return format;
        }

        public void setFormat(Paint format) {
            this.format = format;
            mFotobomerDrawingView.invalidate();
        }

        public DrawingObjectType getDrawingObjectType() {
            return drawingObjectType;
        }

        public boolean isHorzFlipMode() {
            return isHorzFlipMode;
        }

        public void setHorzFlipMode(boolean horzFlipMode) {
            isHorzFlipMode = horzFlipMode;
            mFotobomerDrawingView.invalidate();
        }

        /**
         * Uses 80 percent of the screen height as the working area by default; load1 replaces it
         * with the height passed in.
         */
        private void getMetrics(Resources resources) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            displayWidth = metrics.widthPixels;
            displayHeight = (int) (metrics.heightPixels * 0.8f);
        }

        /**
         * Sets the size from mBitmap when there is one, then places the object. On the first load
         * it picks a scale that keeps the image between half and 90 percent of the display and
         * centers it. On later loads it reuses the stored transform, pulling the center back in if
         * the old box had left the screen. In both cases the angle is reset to zero through
         * setPos.
         */
        public void load1(Resources resources, int passedInDisplayHeight) {
            getMetrics(resources);
            displayHeight = passedInDisplayHeight;
            // new image dropping on the scene
            if (mBitmap != null) {
                width = mBitmap.getWidth();
                height = mBitmap.getHeight();
            }
            originalWidth = width;
            // Set scaleX and scaleY and centerX and centerY
            float mScaleX, mScaleY, mCenterX, mCenterY;
            if (firstLoad) {
                // displayHeight was just set to passedInDisplayHeight, so this starts at 1 for any
                // nonzero height and changes only if the height rule below applies.
                float initScale = (float) displayHeight / passedInDisplayHeight;

                // keep the image between 50% and 90% of the display
                float imageRatio = (float) height / displayHeight;
                float scaleByWidth;
                if (height > 0) {
                    if (imageRatio < 0.5) {
                        initScale = 0.5f * displayHeight / height;
                    } else if (imageRatio > 0.9) {
                        initScale = 0.9f * displayHeight / height;
                    }
                }
                imageRatio = (float) width / displayWidth;
                if (width > 0) {
                    if (imageRatio < 0.5) {
                        scaleByWidth = 0.5f * displayWidth / width;
                    } else if (imageRatio > 0.9) {
                        scaleByWidth = 0.9f * displayWidth / width;
                    } else {
                        scaleByWidth = 1.0f;
                    }
                    // Taking the minimum means the tighter of the height and width rules wins. For
                    // a height inside the 50 to 90 percent band, initScale stays 1 and only the
                    // width rule can lower it.
                    initScale = Math.min(scaleByWidth, initScale);
                }
                mScaleX = initScale;
                mScaleY = initScale;
                // The int cast drops the fraction of half the display width.
                mCenterX = (int) (displayWidth / 2f);
                mCenterY = displayHeight / 2f;
                firstLoad = false;
            } else {
                //switch to proper scale and the center
                mCenterX = centerX;
                mCenterY = centerY;
                mScaleX = scaleX;
                mScaleY = scaleY;
                // Adjust for out of screen
                // corner cases
                if (maxX < SCREEN_MARGIN) mCenterX = SCREEN_MARGIN;
                else if (minX > displayWidth - SCREEN_MARGIN)
                    mCenterX = displayWidth - SCREEN_MARGIN;
                if (maxY < SCREEN_MARGIN) mCenterY = SCREEN_MARGIN;
                else if (minY > displayHeight - SCREEN_MARGIN)
                    mCenterY = displayHeight - SCREEN_MARGIN;
            }
            // The boolean result is ignored; if setPos rejects the placement, for example because
            // the scaled size is below minSize, the object keeps its previous transform.
            setPos(mCenterX, mCenterY, mScaleX, mScaleY, 0.0f);
            mFotobomerDrawingView.invalidate();
        }

        /**
         * Adapts a controller update. The anisotropic bit of mUIMode chooses per-axis scales or
         * the single uniform scale; mUIMode is UI_MODE_ROTATE, so both axes get getScale().
         */
        public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
            return setPos(
                    newImgPosAndScale.getXOff(),
                    newImgPosAndScale.getYOff(),
                    (mFotobomerDrawingView.mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ?
                            newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                    (mFotobomerDrawingView.mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ?
                            newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                    newImgPosAndScale.getAngle()
            );
        }

        /**
         * Computes the box centered at (centerX, centerY) and accepts it only if at least
         * SCREEN_MARGIN of it stays on screen on every side and neither scaled side is below
         * minSize. Example: display width 1080, unscaled width 200, scale 1. Center 1000 gives
         * minX 900, which is not above 980, so it is accepted. Center 1100 gives minX 1000, so it
         * is rejected and nothing changes.
         */
        private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {

            float scaledWidth = scaleX * width;
            float scaledHeight = scaleY * height;
            float newMinX = centerX - scaledWidth / 2;
            float newMinY = centerY - scaledHeight / 2;
            float newMaxX = centerX + scaledWidth / 2;
            float newMaxY = centerY + scaledHeight / 2;

            if (
                //Image is out of bounds
                    newMinX > displayWidth - SCREEN_MARGIN
                            || newMaxX < SCREEN_MARGIN
                            || newMinY > displayHeight - SCREEN_MARGIN
                            || newMaxY < SCREEN_MARGIN
                            //Scale factor is too small
                            || (int) (width * scaleX) < mFotobomerDrawingView.minSize
                            || (int) (height * scaleY) < mFotobomerDrawingView.minSize
                    ) {
                return false;
            }

            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;

            this.minX = newMinX;
            this.minY = newMinY;
            this.maxX = newMaxX;
            this.maxY = newMaxY;

            // newScale is width divided by scaled width, that is 1/scaleX. Example: minX 100,
            // scale 2, screen x 300 maps to (300 - 100) * 0.5 = 100 in bitmap pixels; the rotation
            // then undoes the angle about the bitmap center.
            newScale = (double) width / (maxX - minX);
            mCurrentMatrix = new Matrix();
            mCurrentMatrix.postTranslate(-minX, -minY);

            mCurrentMatrix.postScale((float) newScale, (float) newScale);
            // Converts radians to degrees; the negative sign cancels the on-screen rotation.
            mCurrentMatrix.postRotate(-(angle * 180 / 3.1415927f), width / 2, height / 2);
            return true;

        }

        /**
         * Eraser input for paint mode, always consuming the event. ACTION_DOWN snapshots the
         * current image and sets the stroke width in bitmap pixels. ACTION_MOVE adds the mapped
         * point and redraws snapshot plus whole stroke. ACTION_UP pads the stroke, draws it and
         * keeps it for undo. Any exception drops the stroke in progress.
         */
        public boolean onTouch(MotionEvent event) {
            final int action = event.getAction();
            try {
                try {
                    // With no eraser paint set up, touches are swallowed without drawing.
                    if (mFotobomerDrawingView.currentPaint == null)
                        return true;
                    Matrix tempMatrix = new Matrix();
                    // Returns early when the transform cannot be inverted, as with a zero scale.
                    if (!mCurrentMatrix.invert(tempMatrix))
                        return true;
                    float[] pts = new float[]{event.getX(), event.getY()};
                    // Makes draw show the eraser circle; cleared again at ACTION_UP.
                    mFotobomerDrawingView.isEraserPointDown = true;
                    // For a flipped object the point is first mirrored about the box's vertical
                    // center line, x to minX + maxX - x, so it lands on the pixel shown under the
                    // finger. Example: minX 100, maxX 300, x 120 becomes 280, then the normal
                    // box-to-bitmap steps follow.
                    if (isHorzFlipMode) {
                        Matrix flipMatrix = new Matrix();
                        flipMatrix.postTranslate(-(maxX - minX) - (minX * 2), 0);
                        flipMatrix.postScale(-1, 1);
                        float currentAngleDegrees = angle * 180 / 3.1415927f;
                        flipMatrix.postTranslate(-minX, -minY);
                        flipMatrix.postScale((float) newScale, (float) newScale);
                        flipMatrix.postRotate(currentAngleDegrees, width / 2, height / 2);
                        flipMatrix.mapPoints(pts);
                    } else {
                        mCurrentMatrix.mapPoints(pts);
                    }

                    // The eraser circle uses raw screen coordinates, because draw undoes the
                    // object's rotation and flip before drawing it.
                    mFotobomerDrawingView.eraserCirclePtX = event.getX();
                    mFotobomerDrawingView.eraserCirclePtY = event.getY();


                    if (action == MotionEvent.ACTION_DOWN) {
                        currentStroke = null;
                        // Dividing by the scale keeps the visible width constant. Example: initial
                        // width 40 on an object at scale 2 gives 20 bitmap pixels, which shows as
                        // 40 on screen. The selected object is the one receiving this call from
                        // onTouchEvent.
                        mFotobomerDrawingView.strokeWidth = (int) (mFotobomerDrawingView.initialStrokeWidth / mFotobomerDrawingView.getSelectedDrawingObject().scaleX);
                        if (mBitmapFilter != null) {
                            mBitmapEraserTemp = mBitmapFilter.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            mBitmapEraserTemp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // Created lazily on the first move with the view's current color and the
                        // width set at ACTION_DOWN.
                        if (currentStroke == null)
                            currentStroke = new Stroke(mFotobomerDrawingView.mColor, mFotobomerDrawingView.strokeWidth, mFotobomerDrawingView.getContext());


                        currentStroke.addPoint(pts[0], pts[1], 0, 0);

                        // Wiping the bitmap and restoring the snapshot before drawing the whole
                        // stroke avoids drawing earlier segments of this stroke twice.
                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//clear_mode
                        mCanvas.drawBitmap(mBitmapEraserTemp, 0, 0, new Paint());
                        drawStroke(mCanvas, currentStroke);
                    } else if (action == MotionEvent.ACTION_UP) {
                        if (currentStroke == null)
                            currentStroke = new Stroke(mFotobomerDrawingView.mColor, mFotobomerDrawingView.strokeWidth);
                        // Add the last point to ensure a full stroke:-)
                        currentStroke.addPoint(pts[0], pts[1], 0, 0);
                        // Extra points a fraction of a pixel apart give even a tap without
                        // movement several points, so it can pass the size check in drawStroke and
                        // leave a dot.
                        currentStroke.addPoint(pts[0] + 0.1f, pts[1] + 0.1f, 0, 0);
                        currentStroke.addPoint(pts[0] + 0.2f, pts[1] + 0.2f, 0, 0);
                        currentStroke.addPoint(pts[0] + 0.3f, pts[1] + 0.3f, 0, 0);
                        currentStroke.addPoint(pts[0] + 0.4f, pts[1] + 0.4f, 0, 0);
                        currentStroke.addPoint(pts[0] + 0.5f, pts[1] + 0.5f, 0, 0);

                        // Draw the stroke
                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        mCanvas.drawBitmap(mBitmapEraserTemp, 0, 0, new Paint());
                        drawStroke(mCanvas, currentStroke);
                        mFotobomerDrawingView.isEraserPointDown = false;

                        // Strokes whose getSize() is 3 or less are dropped here, matching
                        // drawStroke, so undo replays only strokes that were actually drawn.
                        if (currentStroke != null) {
                            currentStroke.addPoint(pts[0], pts[1], 0, 0);
                            if (alStrokes == null)
                                alStrokes = new ArrayList<Stroke>();
                            if (currentStroke.getSize() > 3) {
                                alStrokes.add(currentStroke);
                            }
                            currentStroke = null;

                        }
                    }
                    return true;
                } catch (Exception e) {
                    currentStroke = null;
                    return true;
                }
            } catch (Throwable e) {
            }
            return true;
        }

        /**
         * The point must already be un-rotated into the box's frame. The box is widened by half an
         * icon on each side so the corner icons, which hang half outside, count as part of the
         * object.
         */
        public boolean containsPoint(float x, float y) {
            boolean isPointInImage = x >= minX - mFotobomerDrawingView.resizeIconHalfWidth && x <= maxX + mFotobomerDrawingView.resizeIconHalfWidth && y >= minY - mFotobomerDrawingView.resizeIconHalfHeight && y <= maxY + mFotobomerDrawingView.resizeIconHalfHeight;
            return isPointInImage;
        }

        /**
         * Draws one object in its rotated frame: the selection outline, then either the text
         * layout with optional bubble or the drawable plus the eraser circle, then the corner
         * icons. save and restore confine every transform to this object.
         */
        public void draw(Canvas canvas) {
            canvas.save();

            // Draw image
            float centerX1 = (maxX + minX) / 2;
            float centerY1 = (maxY + minY) / 2;

            //set the bounds of the rectangle
            if (drawable != null) {
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
            }
            // Grows the view's shared x1..y2 box, reset in onDraw, to cover this object's
            // unrotated box.
            mFotobomerDrawingView.x1 = Math.min(mFotobomerDrawingView.x1, (int) minX);
            mFotobomerDrawingView.y1 = Math.min(mFotobomerDrawingView.y1, (int) minY);
            mFotobomerDrawingView.x2 = Math.max(mFotobomerDrawingView.x2, (int) maxX);
            mFotobomerDrawingView.y2 = Math.max(mFotobomerDrawingView.y2, (int) maxY);

            //translate to the center of the rectangle
            canvas.translate(centerX1, centerY1);
            canvas.rotate((float) (angle * 180 / 3.1415927f));
            //translate back to draw on top of the bitmap.
            canvas.translate(-centerX1, -centerY1);


            // The outline is drawn after the rotation, so it turns with the object.
            if (IsSelected())
                canvas.drawRoundRect(new RectF(minX, minY, maxX, maxY), 10f, 10f, selectedRect);
            // Text is laid out against the current box width; nothing is drawn while the box or
            // originalWidth is zero or negative.
            if (drawingObjectType == DrawingObjectType.DrawingObjectTypeText) {
                int mTextBoxWidth = Math.round(maxX - minX);
                float maxWidthTextBox = Utility.dpToPx(mFotobomerDrawingView.getContext(), 250);
                if (mTextBoxWidth > 0 && originalWidth > 0) {

                    MagicTextProperties textData = getTextData();

                    String lettersColor = textData.getColor();
                    String lettersAlpha = textData.getAlpha();
                    boolean isOutported = textData.isOutLine();
                    // Builds an ARGB string such as "#" + "FF" + "00FF00" = "#FF00FF00";
                    // Color.parseColor throws IllegalArgumentException on a malformed string. In
                    // outline mode the fill is white and a black stroke is drawn over it
                    // afterwards.
                    int color = Color.parseColor("#" + lettersAlpha + lettersColor);
                    if (isOutported) {
                        color = Color.parseColor("#" + lettersAlpha + "000000");
                    }

                    int tmpTextBubbleDrawableResId = textData.getBubbleDrawable();
                    // The bubble image is decoded once and cached; loadTextObject clears the cache
                    // so an edited text can switch bubbles.
                    if (tmpTextBubbleDrawableResId != 0) {
                        if (bubbleBitmap == null) {
                            bubbleBitmap = BitmapFactory.decodeResource(mFotobomerDrawingView.getResources(), tmpTextBubbleDrawableResId);
                            if (bitmapPaint == null) {
                                bitmapPaint = new Paint();
                            }
                        }
                    }

                    if (isOutported) {
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setColor(Color.parseColor("#" + lettersAlpha + "FFFFFF"));
                    } else {
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setColor(color);
                    }

                    // Rebuilding the StaticLayout on every frame is avoided; it happens only when
                    // the box width changed or loadTextObject set drawingNeeded.
                    if (savedWidthCurrent != mTextBoxWidth || drawingNeeded) {
                        savedWidthCurrent = mTextBoxWidth;
                        drawingNeeded = false;
                        String text = textData.getMessage();
                        int fs = textData.getFontSize();
                        int scaledTextSize = Math.round(Utility.spToPx(mFotobomerDrawingView.getContext(), fs));


                        // Text size and margins scale with the box. Example: box 600,
                        // originalWidth 300 gives scaler 2, doubling font size and margin. The cap
                        // of 20 limits very large boxes.
                        float scaler = mTextBoxWidth / originalWidth;
                        if (scaler >= 20f) {
                            scaler = 20.0f;
                        }
                        float sizeText = scaledTextSize * scaler;
                        textPaint.setTextSize(sizeText);
                        int marginDP = 15;
                        int margin = Math.round(Math.round(Utility.spToPx(mFotobomerDrawingView.getContext(), marginDP)) * scaler);//margin text box
                        int mTextBoxHeight = Math.round((maxY - minY)) - margin * 2;
                        // Example at 3 px per dp and sp with scaler 1: originalWidth 1000, 250 dp
                        // = 750, margin 45. Difference 250, layout width 1000 - 90 - 250 = 660,
                        // inset 125, xShift 170, so the text spans 170..830 and sits centered in
                        // the box.
                        int mScaledTextWidthDiffHalf = Math.round((originalWidth - maxWidthTextBox) * scaler);
                        int displayTextWidth = Math.round(mTextBoxWidth - 0 - margin * 2 - mScaledTextWidthDiffHalf);

                        layout = new StaticLayout(text, textPaint, displayTextWidth, textAlignment, 1.0f, 0.0f, true);
                        savedWidthForTextBox = displayTextWidth;
                        int lineCount = layout.getLineCount();
                        if (lineCount > 0) {
                            // Text height is the bottom of the last line; with no lines the
                            // previous heightText is kept.
                            heightText = Math.round(layout.getLineBottom(lineCount - 1));
                        }
                        savedScaledTextWidthDiffHalf = Math.round(mScaledTextWidthDiffHalf / 2);
                        xShift = savedScaledTextWidthDiffHalf + margin;
                        // Integer division centers the text block vertically inside the box minus
                        // the top and bottom margins.
                        yShift = ((mTextBoxHeight - heightText) / 2) + margin;
                    }

                    //bubble
                    if (bubbleBitmap != null) {
                        // The bubble fills the full box height and is inset horizontally by the
                        // same half-difference as the text.
                        RectF mBubbleRectBitmap = new RectF(minX + savedScaledTextWidthDiffHalf, minY, minX + savedWidthCurrent - savedScaledTextWidthDiffHalf, maxY);
                        canvas.drawBitmap(bubbleBitmap, null, mBubbleRectBitmap, bitmapPaint);
                    }

                    //text
                    canvas.translate(minX + xShift, minY + yShift);
                    layout.draw(canvas);
                    // Outline text is a second pass over the white fill with a 2 px black stroke
                    // and round joins.
                    if (isOutported) {
                        textPaint.setStyle(Paint.Style.STROKE);
                        textPaint.setStrokeJoin(Paint.Join.ROUND); // setting the join to round instead of sharp bevel
                        textPaint.setStrokeMiter(10);
                        int thickness = 2;
                        textPaint.setStrokeWidth(thickness);
                        textPaint.setColor(Color.parseColor("#" + lettersAlpha + "000000"));

                        layout.draw(canvas);
                    }

                    canvas.translate(-(minX + xShift), -(minY + yShift));
                }
            } else {
                if (drawable != null) {
                    // Translating by minX + maxX and scaling x by -1 mirrors about the box's
                    // vertical center line: x becomes minX + maxX - x, so minX 100 and maxX 300
                    // swap. The canvas stays mirrored for the icon step.
                    if (isHorzFlipMode) {
                        float newX = (maxX - minX) + (minX * 2);
                        float newY = 0.0f;
                        canvas.translate(newX, newY);
                        canvas.scale(-1, 1);
                    }
                    drawable.draw(canvas);
                }
                // While the finger is down in paint mode the circle is drawn in screen space. The
                // flip is its own inverse and the rotation is undone by -angle, then both are
                // reapplied so the icons below see the same canvas as before.
                if (mFotobomerDrawingView.mMode == MODE_PAINT) {
                    if (mFotobomerDrawingView.isEraserPointDown) {
                        if (isHorzFlipMode) {
                            float newX = (maxX - minX) + (minX * 2);
                            float newY = 0.0f;
                            canvas.translate(newX, newY);
                            canvas.scale(-1, 1);
                        }
                        //translate to the center of the rectangle
                        canvas.translate(centerX1, centerY1);
                        canvas.rotate(-(float) (angle * 180 / 3.1415927f));
                        //translate back to draw on top of the bitmap.
                        canvas.translate(-centerX1, -centerY1);

                        Paint eraserPaint = new Paint();
                        eraserPaint.setStyle(Paint.Style.FILL);
                        eraserPaint.setColor(Color.parseColor("#D8D8D8"));
                        // 153 of 255 makes the filled circle about 60 percent opaque.
                        eraserPaint.setAlpha(153);

                        Paint eraserPaintStroke = new Paint();
                        eraserPaintStroke.setStyle(Paint.Style.STROKE);
                        eraserPaintStroke.setColor(Color.parseColor("#F1F1F1"));
                        eraserPaintStroke.setStrokeWidth(Utility.dpToPx(mFotobomerDrawingView.getContext(), 1));
                        canvas.drawCircle(mFotobomerDrawingView.eraserCirclePtX, mFotobomerDrawingView.eraserCirclePtY, mFotobomerDrawingView.eraserCircleRadius, eraserPaint);
                        canvas.drawCircle(mFotobomerDrawingView.eraserCirclePtX, mFotobomerDrawingView.eraserCirclePtY, mFotobomerDrawingView.eraserCircleRadius, eraserPaintStroke);

                        canvas.translate(centerX1, centerY1);
                        canvas.rotate((float) (angle * 180 / 3.1415927f));
                        canvas.translate(-centerX1, -centerY1);

                        if (isHorzFlipMode) {
                            float newX = (maxX - minX) + (minX * 2);
                            float newY = 0.0f;
                            canvas.translate(newX, newY);
                            canvas.scale(-1, 1);
                        }
                    }
                }
            }

            // Draw the delete and other icons
            if ((drawingObjectType == DrawingObjectType.DrawingObjectTypeText || drawingObjectType == DrawingObjectType.DrawingObjectTypeDefault) && IsSelected()) {
                Matrix matrixDeleteIcon = new Matrix();
                Matrix matrixFlipIcon = new Matrix();
                Matrix matrixResizeIcon = new Matrix();

                // For a flipped object the canvas is still mirrored from the drawable step. Each
                // icon is therefore pre-mirrored and placed at the opposite x edge, and the two
                // mirrors cancel. Example: the delete icon placed around maxX appears upright
                // around minX.
                if (!isHorzFlipMode()) {
                    matrixDeleteIcon.postTranslate(minX - mFotobomerDrawingView.deleteIconBitmap.getWidth() / 2, minY - mFotobomerDrawingView.deleteIconBitmap.getHeight() / 2);
                    matrixFlipIcon.postTranslate(maxX - mFotobomerDrawingView.flipIconBitmap.getWidth() / 2, minY - mFotobomerDrawingView.flipIconBitmap.getHeight() / 2);
                    matrixResizeIcon.postTranslate(maxX - mFotobomerDrawingView.resizeIconBitmap.getWidth() / 2, maxY - mFotobomerDrawingView.resizeIconBitmap.getHeight() / 2);
                } else {

                    matrixDeleteIcon.setScale(-1, 1);
                    matrixFlipIcon.setScale(-1, 1);
                    matrixResizeIcon.setScale(-1, 1);

                    matrixDeleteIcon.postTranslate(maxX + mFotobomerDrawingView.deleteIconBitmap.getWidth() / 2, minY - mFotobomerDrawingView.deleteIconBitmap.getHeight() / 2);
                    matrixFlipIcon.postTranslate(minX + mFotobomerDrawingView.flipIconBitmap.getWidth() / 2, minY - mFotobomerDrawingView.flipIconBitmap.getHeight() / 2);
                    matrixResizeIcon.postTranslate(minX + mFotobomerDrawingView.resizeIconBitmap.getWidth() / 2, maxY - mFotobomerDrawingView.resizeIconBitmap.getHeight() / 2);

                }
                // The pressed bitmap is shown while the current touch started on that icon.
                if (mFotobomerDrawingView.drawingObjectSelectedIcon == DrawingObjectIcon.DrawingObjectIconDelete) {
                    canvas.drawBitmap(mFotobomerDrawingView.deleteIconBitmapPressed, matrixDeleteIcon, null);
                } else {
                    canvas.drawBitmap(mFotobomerDrawingView.deleteIconBitmap, matrixDeleteIcon, null);
                }
                // Only picture objects get a flip icon; onTouchEvent likewise flips only default
                // objects.
                if (drawingObjectType == DrawingObjectType.DrawingObjectTypeDefault) {
                    if (mFotobomerDrawingView.drawingObjectSelectedIcon == DrawingObjectIcon.DrawingObjectIconFlip) {
                        canvas.drawBitmap(mFotobomerDrawingView.flipIconBitmapPressed, matrixFlipIcon, null);

                    } else {
                        canvas.drawBitmap(mFotobomerDrawingView.flipIconBitmap, matrixFlipIcon, null);
                    }
                }
                if (mFotobomerDrawingView.drawingObjectSelectedIcon == DrawingObjectIcon.DrawingObjectIconResize) {
                    canvas.drawBitmap(mFotobomerDrawingView.resizeIconBitmapPressed, matrixResizeIcon, null);

                } else {
                    canvas.drawBitmap(mFotobomerDrawingView.resizeIconBitmap, matrixResizeIcon, null);

                }
            }

            canvas.restore();
        }

        /**
         * Skips null inputs, strokes whose getSize() is 3 or less, and strokes without a paint.
         */
        protected void drawStroke(Canvas cnvs, Stroke stroke) {
            if (stroke == null || cnvs == null)
                return;
            if (stroke.getSize() > 3) {
                if (stroke.getPaint() != null) {
                    cnvs.drawPath(stroke.getPath(), stroke.getPaint());
                }
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public boolean IsSelected() {
            return isSelected;
        }

        public void SetSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Bit flags for mUIMode: rotation on, anisotropic scaling off with the value set below.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * List order is drawing order, so the last object is on top; hit tests walk from the end so
     * the topmost object wins.
     */
    public ArrayList<DrawingObject> mImages = new ArrayList<>();
    private DrawingObject mSelectedDrawingObject = null;
    private MultiTouchController<DrawingObject> multiTouchController = new MultiTouchController<DrawingObject>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private int mUIMode = UI_MODE_ROTATE;
    /**
     * mMode 0 hands touches to the gesture and multitouch handling; MODE_PAINT sends them to the
     * selected object's eraser.
     */
    private static final int MODE_PAINT = 1;
    private int mMode = 0;

    /**
     * Returns -1 when nothing is selected.
     */
    public int getSelectedDrawingObjectIndex() {
        if (mSelectedDrawingObject != null) {
            return mImages.indexOf(mSelectedDrawingObject);
        }
        return -1;
    }

    public DrawingObject getSelectedDrawingObject() {
        return mSelectedDrawingObject;
    }

    public boolean isSelectedObjectDefaultObject() {
        boolean isDefaultSelected = false;
        DrawingObject currentDrawingObject = getSelectedDrawingObject();
        if (currentDrawingObject != null) {
            if (currentDrawingObject.drawingObjectType == DrawingObjectType.DrawingObjectTypeDefault) {
                isDefaultSelected = true;
            }
        }
        return isDefaultSelected;
    }

    /**
     * Chains to the two-argument constructor, which chains to the three-argument one; each level
     * then repeats the paint, detector and icon setup, and the last assignment is what remains.
     */
    public FotobomerDrawingView(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextScaleX(1.5f);
        paint.setTextSize(12);
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        Resources r = getResources();
        deleteIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon);
        flipIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon);
        resizeIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon);

        deleteIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon_pressed);
        flipIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon_pressed);
        resizeIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon_pressed);

        // Hit slop is taken from the delete icon and used for all three corner icons and the
        // object box.
        resizeIconHalfWidth = deleteIconBitmap.getWidth() / 2;
        resizeIconHalfHeight = deleteIconBitmap.getHeight() / 2;
        // minValue is 15 dp, converted to pixels for the current screen.
        minSize = Utility.dpToPx(context, minValue);
    }

    public ArrayList<DrawingObject> getFotoImages() {
        return mImages;
    }

    /**
     * Rebinds each object's back-reference to this view before adopting the list; the given list
     * object itself becomes mImages.
     */
    public void setFotoImages(ArrayList<DrawingObject> fotoImages) {
        for (DrawingObject fotoImage : fotoImages) {
            fotoImage.mFotobomerDrawingView = this;
        }
        mImages = fotoImages;
    }

    public FotobomerDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextScaleX(1.5f);
        paint.setTextSize(12);
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        Resources r = getResources();
        deleteIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon);
        flipIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon);
        resizeIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon);

        deleteIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon_pressed);
        flipIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon_pressed);
        resizeIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon_pressed);

        resizeIconHalfWidth = deleteIconBitmap.getWidth() / 2;
        resizeIconHalfHeight = deleteIconBitmap.getHeight() / 2;
        minSize = Utility.dpToPx(context, minValue);
    }

    public FotobomerDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Creates the eraser paint first, since onTouch does nothing while currentPaint is null.
        init();

        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextScaleX(1.5f);
        paint.setTextSize(12);
        this.gestureDetector = new GestureDetector(context, new GestureListener());

        Resources r = getResources();
        deleteIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon);
        flipIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon);
        resizeIconBitmap = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon);

        deleteIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_delete_icon_pressed);
        flipIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_flip_icon_pressed);
        resizeIconBitmapPressed = BitmapFactory.decodeResource(r, R.drawable.editor_resize_icon_pressed);

        resizeIconHalfWidth = deleteIconBitmap.getWidth() / 2;
        resizeIconHalfHeight = deleteIconBitmap.getHeight() / 2;
        minSize = Utility.dpToPx(context, minValue);

    }

    public void setModePaint() {
        mMode = MODE_PAINT;
    }

    public void setModeDefault() {
        mMode = 0;
    }

    /**
     * Clears the flag on every object and the selection reference, then redraws without outlines
     * or icons.
     */
    public void deselectAll() {

        for (int i = 0; i < mImages.size(); i++) {
            mImages.get(i).SetSelected(false);

        }
        mSelectedDrawingObject = null;
        invalidate();

    }

    /**
     * Eraser state: a transparent color, the per-stroke width in bitmap pixels, the screen width
     * chosen by the user, and the blur radius.
     */
    protected Paint currentPaint;
    protected int mColor = 0x00000000;
    protected int strokeWidth = 10;
    protected int initialStrokeWidth = 10;
    private int strokeBlurRadius = 1;


    /**
     * The CLEAR transfer mode turns pixels under the paint transparent, which makes this paint
     * erase; the small blur softens its edge.
     */
    private void init() {
        this.currentPaint = new Paint();
        this.currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.currentPaint.setColor(mColor);
        this.currentPaint.setStrokeJoin(Paint.Join.ROUND);
        this.currentPaint.setStyle(Paint.Style.STROKE);
        this.currentPaint.setMaskFilter(new BlurMaskFilter(strokeBlurRadius, BlurMaskFilter.Blur.NORMAL));
        this.currentPaint.setStrokeWidth(strokeWidth);
        this.currentPaint.setAntiAlias(true);
        this.currentPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the eraser width and rebuilds the paint. Example: width 40 gives blur radius 4 and
     * circle radius 20 + 4 = 24, so the circle covers the blurred edge. Integer division makes the
     * blur 0 for widths below 10.
     */
    public void setPaintWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.initialStrokeWidth = strokeWidth;
        eraserCircleRadius = strokeWidth / 2;

        strokeBlurRadius = strokeWidth / 10;
        this.currentPaint = new Paint();
        this.currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.currentPaint.setColor(mColor);
        this.currentPaint.setStrokeJoin(Paint.Join.ROUND);
        this.currentPaint.setStyle(Paint.Style.STROKE);
        eraserCircleRadius = eraserCircleRadius + strokeBlurRadius;
        this.currentPaint.setMaskFilter(new BlurMaskFilter(strokeBlurRadius, BlurMaskFilter.Blur.NORMAL));
        this.currentPaint.setStrokeWidth(strokeWidth);
        this.currentPaint.setAntiAlias(true);
        this.currentPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Removes the last stroke from the selected object. With a filter active it re-filters the
     * original to get the base; with FTBFilterTypeNone the object copies its original. A null
     * filterType goes to applyFilter, which returns a plain copy.
     */
    public void undo() {
        if (getSelectedDrawingObject() != null) {
            Bitmap bitmapFiltered = null;
            if (getSelectedDrawingObject().filterType == FTBFilterImage.FotobomerFilterType.FTBFilterTypeNone) {
            } else {
                bitmapFiltered = applyFilter(getSelectedDrawingObject().mBitmapOriginal, getSelectedDrawingObject().filterType);
            }
            getSelectedDrawingObject().undo(bitmapFiltered);
            invalidate();
        }
    }

    /**
     * Union of the boxes drawn in the last onDraw. With no objects the sentinels 10000 and -1
     * remain.
     */
    int x1;
    int y1;
    int x2;
    int y2;

    /**
     * Resets the drawn-area box, then draws objects in list order so later ones cover earlier
     * ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bSize = mImages.size();
        x1 = 10000;
        y1 = 10000;
        x2 = -1;
        y2 = -1;

        // draw bitmaps
        for (int i = 0; i < bSize; i++) {
            (mImages.get(i)).draw(canvas);
        }
    }

    /**
     * Eraser circle shared between the selected object's onTouch, which writes it, and its draw,
     * which reads it.
     */
    private float eraserCirclePtX;
    private float eraserCirclePtY;
    private float eraserCircleRadius;
    private boolean isEraserPointDown;


    /**
     * On lift or cancel it acts on the icon recorded at touch down: delete only on ACTION_UP, flip
     * on either for picture objects, then clears the icon. In paint mode every event goes to the
     * selected object and is consumed. Otherwise the gesture detector sees it and the multitouch
     * controller decides whether it is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (event.getAction() == MotionEvent.ACTION_UP && drawingObjectSelectedIcon == DrawingObjectIcon.DrawingObjectIconDelete) {
                remove();
            }
            // After a delete the selection is null, so a flip is never applied to a removed
            // object.
            if (getSelectedDrawingObject() != null) {
                if (getSelectedDrawingObject().drawingObjectType == DrawingObjectType.DrawingObjectTypeDefault) {
                    if (drawingObjectSelectedIcon == DrawingObjectIcon.DrawingObjectIconFlip) {
                        getSelectedDrawingObject().setHorzFlipMode(!getSelectedDrawingObject().isHorzFlipMode());
                    }
                }
            }
            drawingObjectSelectedIcon = DrawingObjectIcon.DrawingObjectIconNone;

        }
        if (mMode == MODE_PAINT) {
            if (getSelectedDrawingObject() != null) {
                getSelectedDrawingObject().onTouch(event);
                invalidate();
            }
            return true;
        } else {
            gestureDetector.onTouchEvent(event);
            return multiTouchController.onTouchEvent(event);
        }
    }

    /**
     * MultiTouchObjectCanvas stuff
     */
    @Override
    public DrawingObject getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        // Clears the old selection first so a touch on empty space leaves nothing selected.
        if (mSelectedDrawingObject != null) {
            mSelectedDrawingObject.SetSelected(false);
            mSelectedDrawingObject = null;
        }

        for (int i = mImages.size() - 1; i >= 0; i--) {
            float xr = touchPoint.getX();
            float yr = touchPoint.getY();
            DrawingObject im = mImages.get(i);

            // Rotates the touch point by -angle about the object's center, so the rotated object
            // can be tested against its unrotated box.
            Matrix mtxRotate = new Matrix();
            float currRotationDegrees = im.getAngle() * 180.0f / (float) Math.PI;
            mtxRotate.postTranslate(-im.centerX, -im.centerY);
            mtxRotate.postRotate(-currRotationDegrees);
            mtxRotate.postTranslate(im.centerX, im.centerY);
            float[] rotatedPost = new float[]{xr, yr};

            mtxRotate.mapPoints(rotatedPost);
            boolean contain = im.containsPoint(rotatedPost[0], rotatedPost[1]);
            if (contain) {
                mSelectedDrawingObject = im;
                mSelectedDrawingObject.SetSelected(true);
                // drawingObjectSelect must have been set through setDrawingObjectSelect before the
                // first hit, because it is called without a check.
                drawingObjectSelect.onDrawingObjectSelect(im.getDrawingObjectType());
                return im;
            }
        }
        // Redraws after a miss so the old selection's outline and icons disappear.
        invalidate();
        return null;
    }

    @Override
    public void selectObject(DrawingObject img, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        invalidate();
    }

    @Override
    public FotobomerDrawingView.DrawingObjectIcon getCurrentSelectedObject(MultiTouchController.PointInfo touchPoint) {

        // Only the already selected object's corners are tested, after the same un-rotation as the
        // drag hit test. Resize (bottom right) is checked first, then flip (top right), then
        // delete (top left), so on a tiny object where the zones overlap the earlier one wins. A
        // miss returns None but leaves drawingObjectSelectedIcon unchanged.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            float xr = touchPoint.getX();
            float yr = touchPoint.getY();
            FotobomerDrawingView.DrawingObject im = mImages.get(i);
            Matrix mtxRotate = new Matrix();
            float currRotationDegrees = im.getAngle() * 180.0f / (float) Math.PI;
            mtxRotate.postTranslate(-im.centerX, -im.centerY);
            mtxRotate.postRotate(-currRotationDegrees);
            mtxRotate.postTranslate(im.centerX, im.centerY);
            float[] rotatedPost = new float[]{xr, yr};
            mtxRotate.mapPoints(rotatedPost);
            boolean insideImage = im.containsPoint(rotatedPost[0], rotatedPost[1]);
            if (insideImage) {
                if (mSelectedDrawingObject == im) {
                    if (rotatedPost[0] >= (im.maxX - resizeIconHalfWidth) && rotatedPost[0] <= (im.maxX + resizeIconHalfWidth) && rotatedPost[1] >= (im.maxY - resizeIconHalfHeight) && rotatedPost[1] <= (im.maxY + resizeIconHalfHeight)) {
                        drawingObjectSelectedIcon = DrawingObjectIcon.DrawingObjectIconResize;
                        return drawingObjectSelectedIcon;
                    } else if (rotatedPost[0] >= (im.maxX - resizeIconHalfWidth) && rotatedPost[0] <= (im.maxX + resizeIconHalfWidth) && rotatedPost[1] >= (im.minY - resizeIconHalfHeight) && rotatedPost[1] <= (im.minY + resizeIconHalfHeight)) {
                        drawingObjectSelectedIcon = DrawingObjectIcon.DrawingObjectIconFlip;
                        return drawingObjectSelectedIcon;
                    } else if (rotatedPost[0] >= (im.minX - resizeIconHalfWidth) && rotatedPost[0] <= (im.minX + resizeIconHalfWidth) && rotatedPost[1] >= (im.minY - resizeIconHalfHeight) && rotatedPost[1] <= (im.minY + resizeIconHalfHeight)) {
                        drawingObjectSelectedIcon = DrawingObjectIcon.DrawingObjectIconDelete;
                        return drawingObjectSelectedIcon;
                    }
                }
            }

        }
        return DrawingObjectIcon.DrawingObjectIconNone;
    }

    @Override
    public void getPositionAndScale(DrawingObject img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Reports the mean of the two scales as the uniform scale, with flags from mUIMode saying
        // which of uniform scale, per-axis scale and rotation the controller may change.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(), img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
    }

    /**
     * A false result from setPos means the move was refused; the view is only redrawn when it was
     * accepted.
     */
    @Override
    public boolean setPositionAndScale(DrawingObject img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }

    /**
     * Wraps the bitmap in a new image object, puts it on top, selects it and fits it to the
     * display. If construction throws, for example on the bitmap copy, nothing is added.
     */
    public void loadImage(Context context, Bitmap bitmap, int dispHeight) {
        DrawingObject newDrawingObject = null;
        try {
            newDrawingObject = new DrawingObject(this, bitmap, context.getResources(), true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // setFormat also invalidates, so the view redraws before the object is placed.
        newDrawingObject.setFormat(paint);
        mImages.add(newDrawingObject);
        deselectAll();
        mImages.get(mImages.size() - 1).SetSelected(true);
        mImages.get(mImages.size() - 1).load1(context.getResources(), dispHeight);
        mSelectedDrawingObject = mImages.get(mImages.size() - 1);
    }

    /**
     * Creates or updates a text object. A valid index pointing at a text object reuses it, forcing
     * a new layout and bubble. Any other index builds a new object sized from the bitmap and the
     * text height. In both cases the object moves to the top, is placed with load1 and becomes the
     * only selection.
     */
    public void loadTextObject(Context context, int index, MagicTextProperties textData, Bitmap bitmap, int dispHeight) {
        boolean drawingImageObjectNeeded = false;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        // Horizontal gravity maps to layout alignment: LEFT to ALIGN_NORMAL, RIGHT to
        // ALIGN_OPPOSITE, anything else to centered.
        if ((textData.getFontAlignment() & Gravity.LEFT) == Gravity.LEFT) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if ((textData.getFontAlignment() & Gravity.RIGHT) == Gravity.RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        if (index < 0 || index >= mImages.size() || (mImages.get(index).getDrawingObjectType() != DrawingObjectType.DrawingObjectTypeText)) {
            drawingImageObjectNeeded = true;
        }
        DrawingObject tmpImg = null;
        if (drawingImageObjectNeeded) {
            float divisor = 1.4f;
            // Example: a 1400 px wide bitmap gives a 1000 px wide object, and the height comes
            // from laying out the text at that width.
            int newWidth = Math.round(bitmap.getWidth() / divisor);
            int newHeight = computeTextHeight(textData, newWidth, alignment);
            Bitmap scaledTextBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            tmpImg = new DrawingObject(this, scaledTextBitmap, context.getResources(), false);
        } else {
            tmpImg = mImages.get(index);
            tmpImg.drawingNeeded = true;
            tmpImg.bubbleBitmap = null;
        }
        TextPaint tmpTextPaint = new TextPaint();
        Paint tmpBitmapPaint = new Paint();
        tmpImg.textPaint = tmpTextPaint;
        tmpImg.bitmapPaint = tmpBitmapPaint;
        tmpImg.drawingObjectType = DrawingObjectType.DrawingObjectTypeText;
        tmpImg.magicTextProperties = textData;
        tmpImg.textAlignment = alignment;

        String lettersColor = textData.getColor();
        String lettersAlpha = textData.getAlpha();
        String fontName = textData.getFont();
        boolean isOutported = textData.isOutLine();
        int color = Color.parseColor("#" + lettersAlpha + lettersColor);
        // The bubble is drawn with the alpha of the text color, or of black in outline mode, which
        // has the same alpha digits.
        tmpBitmapPaint.setAlpha(Color.alpha(isOutported ? Color.parseColor("#" + lettersAlpha + "000000") : color));
        tmpTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        tmpImg.setFormat(paint);
        // Removing then adding moves a reused object to the top; for a new object the remove
        // changes nothing.
        mImages.remove(tmpImg);
        mImages.add(tmpImg);

        // A reused object has already been loaded, so it keeps its place and scale; only a new
        // object is fitted and centered.
        mImages.get(mImages.size() - 1).load1(context.getResources(), dispHeight);

        deselectAll();
        mImages.get(mImages.size() - 1).SetSelected(true);
        mSelectedDrawingObject = mImages.get(mImages.size() - 1);
    }

    /**
     * Counts every object, picture and text alike.
     */
    public int countBoms() {
        int countImages = 0;
        if (mImages != null && mImages.size() > 0) {
            countImages = mImages.size();
        }
        return countImages;
    }

    public int countTexts() {
        int countTexts = 0;
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).getDrawingObjectType() == DrawingObjectType.DrawingObjectTypeText) {
                countTexts++;
            }
        }
        return countTexts;
    }

    /**
     * Removes the selected object. Returns -1 when nothing is selected, otherwise the number of
     * objects left, 0 included.
     */
    public int remove() {
        if (getSelectedDrawingObject() == null)
            return -1;
        if (!getSelectedDrawingObject().IsSelected())
            return -1;
        mImages.remove(getSelectedDrawingObject());
        mSelectedDrawingObject = null;
        invalidate();
        if (mImages != null && mImages.size() > 0) {
            return mImages.size();
        }
        return 0;
    }

    /**
     * Swaps the selected object with one neighbor. isNext moves it one step toward the end of the
     * list, which is drawn on top; otherwise one step toward the start. Example: [A, B, C] with B
     * selected becomes [A, C, B] for next and [B, A, C] for previous. At either end, or with fewer
     * than two objects, nothing moves.
     */
    public void nextBom(boolean isNext) {
        if (mImages != null) {
            if (mImages.size() == 1 || mImages.size() == 0)
                return;
        } else {
            return;
        }
        DrawingObject tmpImage = null;
        if (isNext) {
            for (int i = 0; i < mImages.size() - 1; i++) {
                if (mImages.get(i) == getSelectedDrawingObject()) {
                    tmpImage = mImages.get(i + 1);
                    mImages.set(i + 1, getSelectedDrawingObject());
                    mImages.set(i, tmpImage);
                    break;
                }

            }
        } else {
            for (int i = mImages.size() - 1; i > 0; i--) {
                if (mImages.get(i) == getSelectedDrawingObject()) {
                    tmpImage = mImages.get(i - 1);
                    mImages.set(i, tmpImage);
                    mImages.set(i - 1, getSelectedDrawingObject());
                    break;

                }
            }
        }
        invalidate();
    }

    public Paint getFont() {
        if (getSelectedDrawingObject() != null) {
            return getSelectedDrawingObject().getFormat();
        }
        return null;
    }

    /**
     * Returns the selected object's text, or a fixed placeholder string when nothing is selected.
     */
    public String getText() {
        if (getSelectedDrawingObject() != null) {
            return getSelectedDrawingObject().getText();
        }
        return "```";
    }

    /**
     * Always filters from mBitmapOriginal, so filters replace each other rather than stack: Sepia
     * followed by Noir gives Noir of the original. FTBFilterTypeNone makes the copy the new
     * editable bitmap and clears the filter field. Other filters show the filtered image while
     * mBitmap is kept. Saved strokes are then replayed on the new base.
     */
    public void applyImageFilter(FTBFilterImage.FotobomerFilterType filterNmae) {
        if (getSelectedDrawingObject() != null) {
            Bitmap bitmapFiltered = null;
            try {
                getSelectedDrawingObject().filterType = filterNmae;
                bitmapFiltered = applyFilter(getSelectedDrawingObject().mBitmapOriginal, filterNmae);
                if (filterNmae == FTBFilterImage.FotobomerFilterType.FTBFilterTypeNone) {
                    getSelectedDrawingObject().mBitmap = bitmapFiltered;
                    getSelectedDrawingObject().drawable = new BitmapDrawable(bitmapFiltered);
                    getSelectedDrawingObject().mCanvas = new Canvas(bitmapFiltered);
                    getSelectedDrawingObject().mBitmapFilter = null;
                } else {
                    getSelectedDrawingObject().drawable = new BitmapDrawable(bitmapFiltered);
                    getSelectedDrawingObject().mCanvas = new Canvas(bitmapFiltered);
                    getSelectedDrawingObject().mBitmapFilter = bitmapFiltered;
                }

                for (int i = 0; i < getSelectedDrawingObject().alStrokes.size(); i++)
                    getSelectedDrawingObject().drawStroke(getSelectedDrawingObject().mCanvas, getSelectedDrawingObject().alStrokes.get(i));
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a filter type to an ImageFilters call. A null type and any unlisted type,
     * FTBFilterTypeNone included, get a mutable ARGB_8888 copy. If a filter throws, the input
     * bitmap itself is returned.
     */
    private Bitmap applyFilter(Bitmap bitmapNormal, FTBFilterImage.FotobomerFilterType filterNmae) {
        Bitmap outputImage = bitmapNormal;
        try {
            if (filterNmae == null) {
                outputImage = bitmapNormal.copy(Bitmap.Config.ARGB_8888, true);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeNoir)) {
                outputImage = ImageFilters.CIPhotoEffectNoir(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeSepia)) {
                outputImage = ImageFilters.CISepiaTone(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeFeesh)) {
                outputImage = ImageFilters.CIPhotoEffectProcess(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeDarkSide)) {
                outputImage = ImageFilters.CISRGBToneCurveToLinear(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeExposureAdjust)) {
                outputImage = ImageFilters.CIExposureAdjust(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypePosterize)) {
                outputImage = ImageFilters.CIColorPosterize(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeSharpen)) {
                outputImage = ImageFilters.CISharpenLuminance(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypePixellate)) {
                outputImage = ImageFilters.CIPixellate(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterType8Bit)) {
                outputImage = ImageFilters.CIPixellate2(bitmapNormal);
            } else if (filterNmae.equals(FTBFilterImage.FotobomerFilterType.FTBFilterTypeGaussianBlur)) {
                outputImage = ImageFilters.CIGaussianBlur(bitmapNormal);
            } else {
                outputImage = bitmapNormal.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputImage;
    }
    /**
     * Measures the text height at unscaled size for a box of width w: font size and a 15 sp margin
     * on each side. Example: w 1000 and a 45 px margin give a 910 px layout width. Returns the
     * bottom of the last line, or 0 when there are no lines.
     */
    private int computeTextHeight(MagicTextProperties textData, int w, Layout.Alignment myAlignment) {
        TextPaint paint = new TextPaint();
        String text = textData.getMessage();
        String lfName = textData.getFont();
        int fs = textData.getFontSize();
        paint.setTextSize(Math.round(Utility.spToPx(getContext(), fs)) * 1.0f);
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + lfName));
        int margin = Math.round(Math.round(Utility.spToPx(getContext(), 15)) * 1.0f);
        StaticLayout layout = new StaticLayout(text, paint, Math.round(w - 0 - (margin * 2)), myAlignment, 1.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        int height = 0;
        if (lineCount > 0) {
            height = layout.getLineBottom(lineCount - 1);
        }
        return height;
    }

}
