/*
 * Foreground service that draws a draggable icon over other apps through WindowManager. onCreate
 * creates the ImageView, loads its image, adds it at the position saved in shared preferences, and
 * installs a touch listener. A single tap, detected by a GestureDetector, opens
 * SplashScreenActivity when the foreground package passes the registered-apps check. Drags move
 * the overlay and save its new offset on release. On Android O and later the service stays in the
 * foreground with notification id 121, and onDestroy detaches the view and drops that
 * notification.
 */
package com.welmevan.keyboard.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welmevan.keyboard.util.AppUtil;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.SplashScreenActivity;
import com.welmevan.yourmojiapp.util.Utility;
import com.squareup.picasso.Picasso;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

public class FloatingIconService extends Service {

    private WindowManager mWindowManager;
    private ImageView mFloatingImg;
    private GestureDetector mGestureDetector;
    /**
     * Preference keys under which the icon's x and y offsets are stored between runs.
     */
    private final String XPOS = "xPos";
    private final String YPOS = "yPos";

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize default parameters for the floating image
        mFloatingImg = new ImageView(this);
        // A gesture detector to identify when a user has tapped the floating icon
        mGestureDetector = new GestureDetector(this, new SingleTapConfirm());

        // On O and later a started service must go foreground quickly; onStartCommand repeats this
        // with the same id 121, so the one notification is replaced rather than duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }

        // Starts loading the image into the view before the view is attached; Picasso fills it in
        // once the load completes.
        showFloatingIcon();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams params;
        // Since Android O, overlays over other apps must use TYPE_APPLICATION_OVERLAY.
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
        params = new WindowManager.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With this gravity, x is an offset from the horizontal centre and y from the top. For
        // example, x = 0 and y = 0 place the icon at top centre.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = Utility.getSharedInt(getApplicationContext(), XPOS);
        params.y = Utility.getSharedInt(getApplicationContext(), YPOS);

        // addView can throw, for example when overlay permission is not granted. The service keeps
        // running without a visible icon, which is why later calls check getParent first.
        try {
            mWindowManager.addView(mFloatingImg, params);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }


        // The listener mutates the same params object that was passed to addView, so each move
        // updates that layout.
        mFloatingImg.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tap detection runs first. Because SingleTapConfirm returns true from
                // onSingleTapUp, a tap's ACTION_UP is consumed here and never reaches the switch.
                // ACTION_DOWN still falls through, because onDown returns false.
                if (mGestureDetector.onTouchEvent(motionEvent)) {
                    showFloatingAction();
                    return true;
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The window offset and screen touch point at press time are recorded so
                        // each move is relative. For example, with x = 10 and a press at rawX 200,
                        // a move to 250 gives x = 60.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = motionEvent.getRawX();
                        initialTouchY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                        params.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);
                        //Update the layout with new X & Y coordinate
                        try {
                            // The parent is null when addView failed, and updating a detached view
                            // would throw.
                            if (view.getParent() != null) {
                                mWindowManager.updateViewLayout(view, params);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The final offset is saved on release or cancel so the next onCreate
                        // restores it.
                        Utility.setSharedInt(getApplicationContext(), XPOS, params.x);
                        Utility.setSharedInt(getApplicationContext(), YPOS, params.y);
                        break;
                }
                // False leaves the event unconsumed; the gesture detector has already seen it.
                return false;
            }
        });

    }

    private void showFloatingIcon() {
        // Height is 45dp and width is 0.905 of that. At density 2 this gives 90px high and
        // round(81.45) = 81px wide.
        int resizeColorIcon = Utility.dpToPx(getApplicationContext(), 45);
        Picasso.with(getApplicationContext())
                .load(R.drawable.yourmoji_floating_icon)
                .resize(Math.round(resizeColorIcon * 0.905F), resizeColorIcon)
                .into(mFloatingImg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Recognizes if the user has tapped on the screen rather than held down
     */
    private static class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true here is what makes the detector's onTouchEvent report the tap when the
         * finger lifts.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

    }

    /**
     * Opens the SplashScreenActivity on a new Task
     */
    private void showFloatingAction() {
        // NEW_TASK is required when starting an activity from a Service context. CLEAR_TASK and
        // NO_HISTORY keep only this launch and keep it out of the back stack.
        final Intent action =
                new Intent(this, SplashScreenActivity.class);
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        action.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


        /**
         * Getting com.package name when yourmoji floating icon press on
         */
        final AppUtil appUtil = new AppUtil(FloatingIconService.this);
        // The package string obtained here is sent as NAME_PACKAGE and is also the value tested
        // with isRegistered.
        String pname = appUtil.getCurrentForegroundApp(FloatingIconService.this.getBaseContext());
        action.putExtra("CALL_FROM_FLOATING_ICON", true);
        action.putExtra("NAME_PACKAGE", pname);

        RegisteredMessagingApps registeredMessagingApps = new RegisteredMessagingApps(FloatingIconService.this);

        // For any package not accepted here, a tap does nothing.
        if (registeredMessagingApps.isRegistered(pname)) {

            try {
                startActivity(action);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The view is removed only if it is attached, because removing a view the window
            // manager does not hold throws.
            if (mFloatingImg.getParent() != null) {
                mWindowManager.removeView(mFloatingImg);
            }
            mFloatingImg.setOnTouchListener(null);
            mFloatingImg = null;
        } catch (Exception ignored) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification posted by startForeground.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only as a started service.
        return null;
    }

}
