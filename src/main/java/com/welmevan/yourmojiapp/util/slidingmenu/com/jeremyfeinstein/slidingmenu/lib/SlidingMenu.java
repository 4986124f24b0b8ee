/*
 * Hosts two full-size frames in a RelativeLayout: a menu frame behind and a content frame above,
 * which receives the activity's content through attachToActivity. Opening makes the menu frame
 * visible, pads it on the side facing the content and translates the content frame sideways;
 * closing translates it back to 0 and hides the menu frame. Touch handling is split.
 * onInterceptTouchEvent only records in downX where a qualifying press began and never steals
 * events, while dispatchTouchEvent measures the swipe on release and toggles. menuShowing is the
 * one open or closed flag that toggle, the swipe check and both listeners follow.
 */
package com.welmevan.yourmojiapp.util.slidingmenu.com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A menu that lies behind the activity's content and is shown by sliding the content aside. The
 * menu is as wide as this view less the behind offset; in RIGHT mode it opens from the right
 * edge. While sliding is enabled, a swipe from the content's edge margin opens and closes it.
 */
public class SlidingMenu extends RelativeLayout {

    /**
     * Slide styles for attachToActivity: SLIDING_WINDOW moves the decor view's first child, and
     * any other value moves the first child of the content frame.
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    /**
     * LEFT slides the content right to uncover the menu and RIGHT slides it left; any value other
     * than RIGHT acts as LEFT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * TOUCHMODE_MARGIN tracks a press only within a tenth of the width from the opening edge,
     * TOUCHMODE_FULLSCREEN tracks one anywhere, and TOUCHMODE_NONE tracks none.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    /**
     * X of the tracked press in pixels; -1 means no swipe is being tracked.
     */
    private float downX = -1;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        // Added before above, so it is drawn beneath the content.
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept invisible until showMenu, so the menu neither shows nor takes touches while closed.
        behind.setVisibility(View.INVISIBLE);
    }

    /** Moves the activity's content (or its whole window content) above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child is taken as the content and removed first, because a view can have only
        // one parent.
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        above.addView(content);
        // This view takes the content's old place, so the content is now laid out inside above.
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu(boolean animate) {
        // Example: a width of 1080 and an offset of 200 give 880, so the content moves +880 in
        // LEFT mode or -880 in RIGHT, leaving 200 px of it in view. Before layout the width is 0,
        // and the clamp yields 0.
        int width = Math.max(getWidth() - behindOffset, 0);
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        // The padding sits on the side where content still shows, keeping the menu's views out
        // from under those 200 px.
        behind.setPadding(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
        slideContentTo(mode == RIGHT ? -width : width, animate);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideContentTo(0, animate);
        behind.setVisibility(View.INVISIBLE);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    /**
     * An animated slide runs for 250 ms on the content frame's property animator; otherwise the
     * translation jumps at once.
     */
    private void slideContentTo(float x, boolean animate) {
        if (animate) {
            above.animate().translationX(x).setDuration(250).start();
        } else {
            above.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        // The margin is a tenth of the width. At 1080 px a LEFT-mode press must start below x=108
        // and a RIGHT-mode press above 972. An open menu tracks any press so it can be swiped
        // shut.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float margin = getWidth() / 10f;
            boolean atEdge = mode == RIGHT ? ev.getX() > getWidth() - margin : ev.getX() < margin;
            downX = menuShowing || atEdge || touchModeAbove == TOUCHMODE_FULLSCREEN ? ev.getX() : -1;
        }
        // Never intercepts, so children still receive the whole gesture.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the release is examined; the moves in between are ignored.
        if (slidingEnabled && downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            downX = -1;
            boolean opening = mode == RIGHT ? dx < 0 : dx > 0;
            // The swipe must exceed a fifth of the width (216 px at 1080) and point against the
            // current state. Consuming the release keeps children from taking it as a tap.
            if (Math.abs(dx) > getWidth() / 5f && opening != menuShowing) {
                toggle(true);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
