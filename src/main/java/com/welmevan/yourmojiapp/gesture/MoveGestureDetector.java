/*
 * Turns touch events into drag steps. It keeps a base focus point, the average of the pointers
 * down; on each move focusDelta is the distance from that base, and the listener's answer decides
 * whether the base moves to the new point. Pointer changes reset the base without a report; the
 * listener hears begin on the first finger and end on lift or cancel.
 */
package com.welmevan.yourmojiapp.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports drags: on each move, how far the focus point (the middle of the fingers down) went
 * since the last event. A finger going down or up starts a new measure, so the focus does not jump.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * One instance is reused for every event, so a listener must read it during onMove.
     */
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastFocus = focus(event, -1);
                focusDelta.set(0, 0);
                listener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastFocus = focus(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer still counts in this event, so it is left out. Example:
                // fingers at x 100 and 300 average to 200; lifting the second sets the base to
                // 100, so the next move does not jump by 100.
                lastFocus = focus(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no down before it starts from its own focus, so its first delta is
                // 0.
                if (lastFocus == null) {
                    lastFocus = focus(event, -1);
                }
                PointF now = focus(event, -1);
                focusDelta.set(now.x - lastFocus.x, now.y - lastFocus.y);
                // Returning false keeps the old base, so later deltas keep growing from it.
                if (listener.onMove(this)) {
                    lastFocus = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMoveEnd(this);
                lastFocus = null;
                return true;
            default:
                return false;
        }
    }

    /** The middle of the pointers down, leaving out the one at skipIndex. */
    private static PointF focus(MotionEvent event, int skipIndex) {
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }
}
