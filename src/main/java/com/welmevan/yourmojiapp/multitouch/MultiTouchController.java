/*
 * Keeps a start snapshot and a current snapshot of the fingers. Anchoring records the fingers and
 * asks the canvas for the selected object's position; each move derives a new position from that
 * start position and the change between the snapshots and hands it to the canvas. Adding or
 * lifting a finger anchors again on the fingers that remain, so the object does not jump. Whether
 * a gesture resizes is decided on the first finger only, by whether it lands on the resize icon.
 */
package com.welmevan.yourmojiapp.multitouch;

import android.view.MotionEvent;

import com.welmevan.yourmojiapp.fotobomer.FotobomerDrawingView;

/**
 * Moves, scales and turns the objects of a canvas by touch. One finger drags the object under it;
 * one finger on the object's resize corner scales and turns it about its centre; two fingers
 * drag, pinch and turn it. The canvas finds the object, reports where it is and takes the new
 * position, and may refuse it.
 */
public class MultiTouchController<T> {

    /** What the controller needs of the view whose objects it moves. */
    public interface MultiTouchObjectCanvas<T> {
        /**
         * Asked on each first finger down; a null answer means later moves are ignored until the
         * next down.
         */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** The corner icon of the selected object under the point, if any. */
        FotobomerDrawingView.DrawingObjectIcon getCurrentSelectedObject(PointInfo touchPoint);

        void getPositionAndScale(T object, PositionAndScale objPosAndScaleOut);

        /**
         * This controller ignores the boolean answer.
         */
        boolean setPositionAndScale(T object, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T object, PointInfo touchPoint);
    }

    /** Where the fingers are: their middle, and for two fingers their distance and angle. */
    public static class PointInfo {
        private float x;
        private float y;
        private float diameter;
        private float angle;
        private boolean multiTouch;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            diameter = other.diameter;
            angle = other.angle;
            multiTouch = other.multiTouch;
        }

        void set(MotionEvent event) {
            // Only the first two pointers are used; a third finger changes nothing until one of
            // the first two lifts.
            multiTouch = event.getPointerCount() >= 2;
            if (multiTouch) {
                float dx = event.getX(1) - event.getX(0);
                float dy = event.getY(1) - event.getY(0);
                x = (event.getX(0) + event.getX(1)) / 2;
                y = (event.getY(0) + event.getY(1)) / 2;
                // Example: fingers at (0,0) and (30,40) give the middle (15,20), a diameter of 50
                // and an angle of atan2(40,30), about 0.93 radians.
                diameter = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            } else {
                x = event.getX();
                y = event.getY();
                diameter = 0;
                angle = 0;
            }
        }
    }

    /** An object's centre, scale and angle (in radians), and which of them may change. */
    public static class PositionAndScale {
        private float xOff;
        private float yOff;
        private float scale = 1;
        private float scaleX = 1;
        private float scaleY = 1;
        private float angle;
        private boolean updateScale;
        private boolean updateScaleXY;
        private boolean updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            // A scale of 0 is stored as 1, so an unset scale never multiplies the object down to
            // nothing.
            this.scale = scale == 0 ? 1 : scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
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
    }

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo current = new PointInfo();
    private final PointInfo start = new PointInfo();
    private final PositionAndScale startPos = new PositionAndScale();
    private final PositionAndScale newPos = new PositionAndScale();
    private T selected;
    /**
     * True only while a single-finger gesture that began on the resize icon lasts; any change in
     * finger count clears it.
     */
    private boolean resizing;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        current.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before getDraggableObjectAtPoint and selectObject, since the icon is
                // asked of the object selected before this touch.
                resizing = canvas.getCurrentSelectedObject(current) == FotobomerDrawingView.DrawingObjectIcon.DrawingObjectIconResize;
                selected = canvas.getDraggableObjectAtPoint(current);
                canvas.selectObject(selected, current);
                anchor();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // On a pointer-up the lifted finger is still counted, so current, just built from
                // pointers 0 and 1, is corrected to the finger that stays. Example: with two
                // fingers and index 0 lifted, stay is 1 and current becomes that finger's single
                // point.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
                    // The finger left is the one that stays down.
                    int stay = 1 - event.getActionIndex();
                    current.x = event.getX(stay);
                    current.y = event.getY(stay);
                    current.multiTouch = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() < 2) {
                    // The first two fingers that stay down.
                    int stay = event.getActionIndex() == 0 ? 1 : 0;
                    float dx = event.getX(2) - event.getX(stay);
                    float dy = event.getY(2) - event.getY(stay);
                    current.x = (event.getX(stay) + event.getX(2)) / 2;
                    current.y = (event.getY(stay) + event.getY(2)) / 2;
                    current.diameter = (float) Math.hypot(dx, dy);
                    current.angle = (float) Math.atan2(dy, dx);
                }
                // Any change in finger count ends resizing and restarts the gesture from the
                // current fingers.
                resizing = false;
                anchor();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The canvas is told that nothing is selected any more.
                selected = null;
                resizing = false;
                canvas.selectObject(null, current);
                return true;
            default:
                return false;
        }
    }

    private void anchor() {
        // With nothing selected startPos is left as it was; move is never called then.
        start.set(current);
        if (selected != null) {
            canvas.getPositionAndScale(selected, startPos);
        }
    }

    private void move() {
        float x = startPos.xOff;
        float y = startPos.yOff;
        float factor = 1;
        float turn = 0;
        // Two fingers now and at the anchor: the middle's shift moves the object, the distance
        // ratio scales it and the angle change turns it. Example: a diameter going from 50 to 100
        // gives factor 2.
        if (current.multiTouch && start.multiTouch && start.diameter > 0) {
            x += current.x - start.x;
            y += current.y - start.y;
            factor = current.diameter / start.diameter;
            turn = current.angle - start.angle;
        } else if (resizing) {
            // Scales and turns about the object's centre, which stays put. Example: centre
            // (100,100), start (150,100), now (100,200): distance 50 becomes 100, so factor 2, and
            // the direction turns from 0 to about 1.57 radians. A start exactly on the centre
            // leaves factor 1 and no turn.
            float startDist = (float) Math.hypot(start.x - startPos.xOff, start.y - startPos.yOff);
            if (startDist > 0) {
                factor = (float) Math.hypot(current.x - startPos.xOff, current.y - startPos.yOff) / startDist;
                turn = (float) (Math.atan2(current.y - startPos.yOff, current.x - startPos.xOff)
                        - Math.atan2(start.y - startPos.yOff, start.x - startPos.xOff));
            }
        } else {
            x += current.x - start.x;
            y += current.y - start.y;
        }
        // All three scales take the same factor; the turn is added only when the start position
        // allows angle updates, and the update flags come from the anchor.
        newPos.set(x, y, startPos.updateScale, startPos.scale * factor, startPos.updateScaleXY,
                startPos.scaleX * factor, startPos.scaleY * factor, startPos.updateAngle,
                startPos.updateAngle ? startPos.angle + turn : startPos.angle);
        // Each move is computed again from startPos, so a step the canvas refuses does not add up
        // in later moves.
        canvas.setPositionAndScale(selected, newPos, current);
    }
}
