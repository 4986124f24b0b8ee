/*
 * Lets the user paint keep and remove strokes over a loaded image and turns them into a cutout.
 * initialize picks the image source from the request code, and loadingBitmapToCenter fits the
 * bitmap into a matrix-driven FotoImageView with a same-sized transparent drawing layer above it.
 * Each finger-up inside the image runs LocalCropTask2 to preview the cutout, with the static
 * croppingInProgress and isRequestPending flags folding overlapping requests into one rerun. The
 * header check button, once write permission is granted, runs LocalCropTask to save the cutout to
 * a file and opens RefineBomActivity, whose non-cancelled result is forwarded. Tutorial bubbles
 * and a one-time animated cutout demo run alongside.
 */
package com.welmevan.yourmojiapp.fotobomer.createbom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.welmevan.scissorslib.MyScissors;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BaseGestureActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.gesture.MoveGestureDetector;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.tutorials.fotobomer.FotobomerTutorialActivity;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.DrawingAnimatorCutout;
import com.welmevan.yourmojiapp.widgets.FotoImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements three listener interfaces itself: touch for both image views, clicks for the header
 * controls, and the completion callback of the cutout demo's drawing animator.
 */
public class CreateBomActivity extends BaseGestureActivity implements View.OnTouchListener, View.OnClickListener, DrawingAnimatorCutout.OnDrawingAnimatorCompleteListener {
    /**
     * Shared-preference key read by checkTutorials; in automatic mode the tutorial shows only
     * while the stored value is below 3.
     */
    public static final String TUTORIAL_COUNT = "TutorialCount";
    /**
     * Shared-preference flag, true when unset, that chooses automatic tutorial mode in
     * checkTutorials.
     */
    public static final String IS_TUTORIAL_AUTO = "isTutorialAuto";
    /**
     * In manual mode this flag, true when unset, decides whether the tutorial runs or the Keep
     * brush is preselected.
     */
    public static final String IS_TUTORIAL_ON = "isTutorialOn";
    /**
     * Intent extra key for the request code that selects the image source in initialize; the same
     * code is forwarded to RefineBomActivity.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";
    /**
     * Shared-preference flag, true when unset, that triggers the one-time cutout demo;
     * handlerCutoutTutorial sets it to false as soon as the demo starts.
     */
    public static String SHOULD_SHOW_CUTOUT_TUTORIAL = "cutout_tutorials";
    /**
     * Static, so it is shared by every instance of this activity; either crop task sets it in
     * doInBackground, and it is cleared in onPostExecute or in onDestroy.
     */
    protected static boolean croppingInProgress = false;
    /**
     * Set when a preview crop is asked for while one is running; the running task's onPostExecute
     * then starts another with the newest strokes and holds back its own warning toast.
     */
    private static boolean isRequestPending = false;
    /**
     * Progress dialog shown while the image loads and while the final crop runs; each use replaces
     * it with a new dialog from Utility.progressDialog.
     */
    Dialog fotoDialog;

    Button mImageButtonTipsTutorial;
    private Button mBtnRemove;
    private Button mBtnKeep;
    FrameLayout frameLayoutUndo, frameLayoutInfo;
    TextView textViewUndo, textViewInfo;

    /**
     * Selects the image source in initialize; it is 0 when the extra is absent, which falls
     * through to the loading error dialog.
     */
    private int mRequestCode = 0;
    /**
     * Content URI from the launching intent's data, read only by the request code 8 branch, both
     * to decode the image and to find its file path for rotation.
     */
    Uri mGalleryImageUri = null;
    private String mImageUrl;

    /**
     * Every crop task started here, kept so onDestroy can cancel any still running; each task
     * removes itself in its onPostExecute.
     */
    ArrayList<AsyncTask> mAsyncTaskList = new ArrayList<AsyncTask>();
    /**
     * Tutorial progress flags read by keepSelected, removeSelected and onTouch. isStartDone
     * records that step 1 was closed; a half-done flag is set when the step-2 or step-3 bubble is
     * tapped or a first stroke is drawn in that mode; a done flag stops that button from driving
     * the tutorial any further.
     */
    boolean isStartDone = false, isKeepDone = false, isRemoveDone = false, isKeepHalfDone = false, isRemoveHalfDone = false;
    /**
     * True from step 1 until step 5 is closed; while true, button taps and finger-up events
     * advance the tutorial.
     */
    boolean isShowingTutorial = false;
    /**
     * Passed to RefineBomActivity as the showTutorial extra; set once step 1 has been shown.
     */
    boolean showTutorialInRefine = false;
    /**
     * Number of the tutorial bubble currently shown, 0 for none; onZoomIn uses it to close that
     * bubble.
     */
    int showingTutorialNumber = 0;
    TextView textViewTutorialStep1, textViewTutorialStep2, textViewTutorialStep3, textViewTutorialStep4, textViewTutorialStep5;
    /**
     * Screen size in pixels from Utility, used to place tutorial bubbles and as the distance they
     * slide in from.
     */
    int screenWidth1 = 0;
    int screenHeight1 = 0;
    /**
     * Screen Y of the footer's top-left corner, captured after layout in onCreate; steps 2, 3 and
     * 5 keep their bubble above it.
     */
    int footerYPos;
    private FotoImageView mFotoImageViewDrawing;
    private ImageView imageViewCutout2;
    private ImageView imageViewCutout3;

    /**
     * Inputs handed to the crop tasks: the image to cut and the stroke mask taken from the drawing
     * view at the moment of the request.
     */
    private Bitmap imageBitamp;
    private Bitmap maskBitmap;
    /**
     * Bitmap as loaded, never replaced by previews; every crop uses it as input and every preview
     * is drawn over a fresh copy of it.
     */
    private Bitmap originalBitmap;
    RelativeLayout relativeLayoutProgress;
    ImageView imageViewCircle, imageViewCustomProgress;
    ObjectAnimator animateProgressScaleX;
    ObjectAnimator animateProgressScaleY;
    ObjectAnimator animateProgressAlpha;
    RelativeLayout relativeLayoutCreateBom, relativeLayoutCutoutContainer, fotobomertutorial_relativelayout_top_parent;
    /**
     * Animated view in the cutout demo; its completion calls back into
     * onDrawingAnimationGreenRedComplete on this activity.
     */
    private DrawingAnimatorCutout FotobomertutorialDrawingViewDrawingAnimator;
    /**
     * True while the cutout demo plays; both click handlers ignore every tap until resizeAnimation
     * ends.
     */
    boolean isCutoutTutorialStarted = false;
    /**
     * Makes the demo's completion callback act only once even if the animator reports completion
     * more than once.
     */
    boolean isDrawingComplete = false;
    /**
     * Set when a down, move or up event of the current gesture falls inside the image bounds;
     * reset at each finger-up after deciding whether to preview.
     */
    boolean shouldStartCropping = false;
    /**
     * Stroke width in screen pixels, 11 dp; divided by the image scale before it reaches the
     * drawing view.
     */
    private float drawLineSize;
    /**
     * Timed analytics event started in onResume and ended in onPause, so each visible period is
     * timed separately.
     */
    private YourMojiFlurryAllEvents.FlurryEventKeepRemoveBomTimed mFlurryEventKeepRemoveBomTimed;
    /**
     * Display size with 150 pixels taken off the height, used to fit the image when the view has
     * not been measured yet.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Click handler for the footer menu buttons, ignored while the cutout tutorial is running
     */
    View.OnClickListener menuItemButtonsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Footer controls are inactive while the cutout demo plays. The info frame and its
            // text act as Keep, and the undo frame and text act like the undo button.
            if (!isCutoutTutorialStarted) {
                switch (v.getId()) {
                    case R.id.btn_keep:
                    case R.id.frameLayoutInfo:
                    case R.id.textViewInfo:
                        keepSelected();
                        break;
                    case R.id.btn_remove:
                        removeSelected();
                        break;
                    case R.id.btn_undo:
                    case R.id.frameLayoutUndo:
                    case R.id.textViewUndo:
                        undo();
                        break;
                    case R.id.imageButtonTipsTutorial:
                        playTipsTutorial();
                        break;
                }
            }
        }
    };

    /**
     * Binds views and listeners before checkTutorials, since it may preselect the Keep button and
     * set the brush, and before initialize, which starts loading the image that the touch handling
     * and tutorial placement depend on.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_create_refine_bom_layout1);

        initDialog();
        overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
        Typeface fontTypeFace = AppTheme.getFontTypeFace(CreateBomActivity.this, AppTheme.FontType.ContentBelowHeader);
        Typeface fontTypeFace1 = AppTheme.getFontTypeFace(CreateBomActivity.this, AppTheme.FontType.Footer);
        TextView textViewPinchToZoom1 = (TextView) findViewById(R.id.textViewPinchToZoom);
        ((TextView) findViewById(R.id.textViewInfo)).setTypeface(fontTypeFace1);
        ((TextView) findViewById(R.id.textViewUndo)).setTypeface(fontTypeFace1);
        ((TextView) findViewById(R.id.textViewKeep)).setTypeface(fontTypeFace1);
        ((TextView) findViewById(R.id.textViewRemove)).setTypeface(fontTypeFace1);

        textViewPinchToZoom1.setTypeface(fontTypeFace);
        screenWidth1 = Utility.getScreenWidthInPixels(this);
        screenHeight1 = Utility.getScreenHeightInPixels(this);
        // Image URL used by request codes 4, 5, 7 and 9.
        mImageUrl = getIntent().getStringExtra("BANDLE_ADD_PIC_URL");
        mRequestCode = getIntent().getIntExtra(REQUEST_CODE, 0);

        if (getIntent().getData() != null)
            mGalleryImageUri = getIntent().getData();
        //Variable initialisation---------------------------------------------------

        frameLayoutInfo = (FrameLayout) findViewById(R.id.frameLayoutInfo);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        frameLayoutInfo.setOnClickListener(menuItemButtonsListener);
        textViewInfo.setOnClickListener(menuItemButtonsListener);

        mImageButtonTipsTutorial = ((Button) findViewById(R.id.imageButtonTipsTutorial));
        mImageButtonTipsTutorial.setOnClickListener(menuItemButtonsListener);

        //Undo
        frameLayoutUndo = (FrameLayout) findViewById(R.id.frameLayoutUndo);
        textViewUndo = (TextView) findViewById(R.id.textViewUndo);
        frameLayoutUndo.setOnClickListener(menuItemButtonsListener);
        textViewUndo.setOnClickListener(menuItemButtonsListener);
        Button mUndo = (Button) findViewById(R.id.btn_undo);
        mUndo.setOnClickListener(menuItemButtonsListener);

        //Remove
        mBtnRemove = (Button) findViewById(R.id.btn_remove);
        mBtnRemove.setOnClickListener(menuItemButtonsListener);

        //Keep
        mBtnKeep = (Button) findViewById(R.id.btn_keep);
        mBtnKeep.setOnClickListener(menuItemButtonsListener);

        //Fotomoji gesture
        mFrameFotoView = (FrameLayout) findViewById(R.id.fotobomer_box);
        mFotoImageView = (FotoImageView) findViewById(R.id.fotoview_imageview);
        mFotoImageViewDrawing = (FotoImageView) findViewById(R.id.fotoview_imageview_drawing);
        mFotoImageViewDrawing.setActivity(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y - 150;
        // For example at density 2.0 this is 22 pixels.
        drawLineSize = 11 * metrics.density;
        checkTutorials();
        // Both detectors feed the ScaleListener and MoveListener; onTouch passes every event to
        // them before rebuilding the image matrix.
        mScaleDetector = new ScaleGestureDetector(this.getApplicationContext(), new ScaleListener());
        mMoveDetector = new MoveGestureDetector(this.getApplicationContext(), new MoveListener());
        initialize();
        initHeader();

        final int[] location = new int[2];

        // Posted so it runs after the first layout pass, when the footer has a screen position;
        // until then footerYPos stays 0.
        findViewById(R.id.footer).post(new Runnable() {
            public void run() {
                findViewById(R.id.footer).getLocationOnScreen(location);
                footerYPos = location[1];
            }
        });
        // The cutout demo runs only while its preference is unset or true, and
        // handlerCutoutTutorial clears it at once.
        if (Utility.getSharedBooleanDefaultTrue(this, SHOULD_SHOW_CUTOUT_TUTORIAL))
            handlerCutoutTutorial();
    }

    /**
     * Create progress dialog with animation
     */
    private void initDialog() {
        relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
        imageViewCircle = (ImageView) findViewById(R.id.imageViewCircle);
        imageViewCustomProgress = (ImageView) findViewById(R.id.imageViewCustomProgress);
        // Three linear animators on the circle, each 1750 ms with a repeat count of -1 so they
        // loop without end: it grows to twice its size while fading out, giving a repeating pulse.
        // LocalCropTask2 starts them in onPreExecute and the preview's onPostExecute cancels them.
        animateProgressScaleX = ObjectAnimator.ofFloat(imageViewCircle, "scaleX", 1f, 2f);
        animateProgressScaleX.setDuration(1750);
        animateProgressScaleX.setRepeatCount(-1);
        animateProgressScaleX.setInterpolator(new LinearInterpolator());
        animateProgressScaleY = ObjectAnimator.ofFloat(imageViewCircle, "scaleY", 1f, 2f);
        animateProgressScaleY.setDuration(1750);
        animateProgressScaleY.setRepeatCount(-1);
        animateProgressScaleY.setInterpolator(new LinearInterpolator());
        animateProgressAlpha = ObjectAnimator.ofFloat(imageViewCircle, "alpha", 1f, 0f);
        animateProgressAlpha.setDuration(1750);
        animateProgressAlpha.setRepeatCount(-1);
        animateProgressAlpha.setInterpolator(new LinearInterpolator());
    }

    public void checkTutorials() {
        // In automatic mode the tutorial starts only while the stored count is below 3, and
        // otherwise neither button is preselected and no brush is set here. In manual mode a
        // disabled tutorial preselects Keep and sets its brush, while an enabled one starts the
        // tutorial.
        if (Utility.getSharedBooleanDefaultTrue(this, IS_TUTORIAL_AUTO)) {//"Auto show"
            if (Utility.getSharedInt(this, TUTORIAL_COUNT) < 3) {
                startShowingTutorials();
            }
        } else {//"Manual"
            if (!Utility.getSharedBooleanDefaultTrue(this, IS_TUTORIAL_ON)) {
                mBtnKeep.setSelected(true);
                setReadyDrawLines(0xA000FF00, (int) drawLineSize);
            } else {
                startShowingTutorials();
            }
        }
    }

    /**
     * @return return removing area thickness calculation
     */
    public int getBorderThickness() {
        // For example this gives 4 pixels at density 2.0; both crop tasks pass it to the native
        // crop.
        return Utility.dpToPx(this, 2);
    }

    /**
     * Start showing the tutorial steps
     */
    public void startShowingTutorials() {
        // Entry point for the bubble tutorial; steps 2 to 5 are reached later from button taps,
        // strokes and bubble taps.
        showTutorialStep1();

    }

    /**
     * show tutorials step1 text view
     */

    public void showTutorialStep1() {
        showingTutorialNumber = 1;
        isShowingTutorial = true;
        // Also marks that RefineBomActivity should show its own tutorial.
        showTutorialInRefine = true;
        final int[] location = new int[2];


        // Posted so the Keep button has been laid out before its screen position is read; the
        // bubble's own width is read in a second post for the same reason.
        mBtnKeep.post(new Runnable() {
            public void run() {
                mBtnKeep.measure(0, 0);
                mBtnKeep.getLocationOnScreen(location);
                float originX = (float) ((double) location[0] / (double) screenWidth1);
                textViewTutorialStep1 = (TextView) findViewById(R.id.textViewTutorialStep1);
                textViewTutorialStep1.post(new Runnable() {
                    public void run() {
                        float buttonTextViewKeepWidth = textViewTutorialStep1.getWidth();
                        // Dividing by the screen width and multiplying back gives location[0]
                        // again, so x is the button's left edge, minus 0.694 of the bubble width,
                        // plus half the button width. For example a left edge of 700, button width
                        // 200 and bubble width 400 give 700 - 277.6 + 100 = 522.4.
                        float x = (screenWidth1 * originX - (buttonTextViewKeepWidth * 0.694f) + (mBtnKeep.getWidth() / 2));
                        textViewTutorialStep1.setX(x);
                        textViewTutorialStep1.setVisibility(View.VISIBLE);
                        textViewTutorialStep1.setOnClickListener(
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        endTutorialStep1();
                                    }
                                }
                        );

                        // Pops the bubble from half size past 1.3 and back to full size over 600
                        // ms.
                        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(
                                textViewTutorialStep1, "scaleX", .5f, 1.3f, 1f);
                        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(
                                textViewTutorialStep1, "scaleY", .5f, 1.3f, 1f);
                        scaleXAnimation.setDuration(600);
                        scaleYAnimation.setDuration(600);
                        scaleXAnimation.start();
                        scaleYAnimation.start();

                    }
                });
            }
        });


    }

    /**
     * show tutorials step2 text view
     */

    public void showTutorialStep2() {
        showingTutorialNumber = 2;
        textViewTutorialStep2 = (TextView) findViewById(R.id.textViewTutorialStep2);
        final RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble sits below the header at the left edge; its top margin is worked out in the
        // posted runnable once the bubble's height is known.
        relParams.addRule(RelativeLayout.BELOW, R.id.linearLayoutBelowHeader);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        textViewTutorialStep2.post(new Runnable() {
            public void run() {
                int tutorialHeight = textViewTutorialStep2.getHeight();
                // Half the scaled image height added to the focus Y gives the image's bottom edge
                // on screen. If that edge plus the bubble height plus 129 dp still ends above the
                // footer, the bubble sits at the edge; otherwise the two subtractions cancel to
                // footerYPos minus bubble height minus 129 dp. For example footer 1700, bubble
                // 200, 129 dp = 387 and an edge at 1400: 387 + 200 + 1400 exceeds 1700, so the
                // margin is 1700 - 200 - 387 = 1113.
                if (Utility.dpToPx(CreateBomActivity.this, 129) + tutorialHeight + mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY() < footerYPos) {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());

                } else {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());
                    relParams.topMargin = relParams.topMargin - (relParams.topMargin - footerYPos) - tutorialHeight - Utility.dpToPx(CreateBomActivity.this, 129);

                }
                relParams.leftMargin = Utility.dpToPx(CreateBomActivity.this, 15);
                textViewTutorialStep2.setLayoutParams(relParams);
                textViewTutorialStep2.setVisibility(View.VISIBLE);

                // Tapping the bubble counts as the keep half of the tutorial and moves straight on
                // to step 4.
                textViewTutorialStep2.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                endTutorialStep2(true);
                            }
                        }
                );

                // Fades in while sliding up from a full screen height below its place, both over
                // 600 ms.
                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep2, "alpha", 0.0f, 1.0f);
                ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                        textViewTutorialStep2, "translationY", screenHeight1, 0);
                fadeAnimation.setDuration(600);
                fadeTranslation.setDuration(600);
                fadeAnimation.start();
                fadeTranslation.start();
            }
        });
    }

    /**
     * show tutorials step3 text view
     */

    public void showTutorialStep3() {
        showingTutorialNumber = 3;
        textViewTutorialStep3 = (TextView) findViewById(R.id.textViewTutorialStep3);
        final RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.BELOW, R.id.linearLayoutBelowHeader);
        // Same vertical rule as step 2, but anchored to the right edge for the Remove brush.
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        textViewTutorialStep3.post(new Runnable() {
            public void run() {
                int tutorialHeight = textViewTutorialStep3.getHeight();
                if (Utility.dpToPx(CreateBomActivity.this, 129) + tutorialHeight + mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY() < footerYPos) {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());

                } else {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());
                    relParams.topMargin = relParams.topMargin - (relParams.topMargin - footerYPos) - tutorialHeight - Utility.dpToPx(CreateBomActivity.this, 129);

                }

                relParams.rightMargin = Utility.dpToPx(CreateBomActivity.this, 15);
                textViewTutorialStep3.setLayoutParams(relParams);
                textViewTutorialStep3.setVisibility(View.VISIBLE);
                // Tapping the bubble counts as the remove half of the tutorial and moves straight
                // on to step 4.
                textViewTutorialStep3.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                endTutorialStep3(true);
                            }
                        }
                );

                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep3, "alpha", 0.0f, 1.0f);
                ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                        textViewTutorialStep3, "translationY", screenHeight1, 0);
                fadeAnimation.setDuration(600);
                fadeTranslation.setDuration(600);
                fadeAnimation.start();
                fadeTranslation.start();

            }
        });
    }

    /**
     * show tutorials step5 text view
     */

    public void showTutorialStep5() {
        showingTutorialNumber = 5;
        textViewTutorialStep5 = (TextView) findViewById(R.id.textViewTutorialStep5);
        final RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.BELOW, R.id.linearLayoutBelowHeader);
        // Final bubble, placed on the left with the same vertical rule as step 2; tapping it ends
        // the tutorial through endTutorialStep5.
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        textViewTutorialStep5.post(new Runnable() {
            public void run() {
                int tutorialHeight = textViewTutorialStep5.getHeight();
                if (Utility.dpToPx(CreateBomActivity.this, 129) + tutorialHeight + mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY() < footerYPos) {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());

                } else {
                    relParams.topMargin = (int) (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2 + mFotoImageView.getFocusY());
                    relParams.topMargin = (relParams.topMargin - (relParams.topMargin - footerYPos) - tutorialHeight) - Utility.dpToPx(CreateBomActivity.this, 129);

                }
                relParams.leftMargin = Utility.dpToPx(CreateBomActivity.this, 15);
                textViewTutorialStep5.setLayoutParams(relParams);
                textViewTutorialStep5.setVisibility(View.VISIBLE);
                textViewTutorialStep5.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                endTutorialStep5();
                            }
                        }
                );

                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep5, "alpha", 0.0f, 1.0f);
                ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                        textViewTutorialStep5, "translationY", screenHeight1, 0);
                fadeAnimation.setDuration(600);
                fadeTranslation.setDuration(600);
                fadeAnimation.start();
                fadeTranslation.start();

            }
        });

    }

    /**
     * Remove the text view of the tutorials step 1
     */

    public void endTutorialStep1() {
        // Marks step 1 closed so keepSelected and removeSelected stop closing it again.
        isStartDone = true;

        // Fades out and slides 500 pixels down over 600 ms, and is only removed from layout when
        // the fade ends.
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(textViewTutorialStep1, "alpha", 1, 0.0f);
        ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                textViewTutorialStep1, "translationY", 500);
        fadeAnimation.setDuration(600);
        fadeTranslation.setDuration(600);
        fadeAnimation.start();
        fadeTranslation.start();
        fadeAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textViewTutorialStep1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Remove the text view of the tutorials step 2
     *
     * @param isLastStep true to continue with tutorial step 4
     */

    public void endTutorialStep2(boolean isLastStep) {
        // Closes step 2 at once without animation. With true it continues to step 4 pointing at
        // the Remove button; with false, as from onZoomIn, the caller clears the half-done flags
        // afterwards.
        isKeepHalfDone = true;

        textViewTutorialStep2.setVisibility(View.GONE);
        if (isLastStep)
            showTutorialStep4Next(true);

    }

    /**
     * Remove the text view of the tutorials step 3
     *
     * @param isLastStep true to continue with tutorial step 4
     */

    public void endTutorialStep3(boolean isLastStep) {
        // Closes step 3 at once without animation. With true it continues to step 4 pointing at
        // the Keep button; with false, as from onZoomIn, the caller clears the half-done flags
        // afterwards.
        isRemoveHalfDone = true;

        textViewTutorialStep3.setVisibility(View.GONE);
        if (isLastStep)
            showTutorialStep4Next(false);

    }

    /**
     * Show the text view of the tutorials step 4
     *
     * @param isKeep true for the KEEP event otherwise REMOVE event
     */

    public void showTutorialStep4Next(final boolean isKeep) {
        showingTutorialNumber = 4;
        textViewTutorialStep4 = (TextView) findViewById(R.id.textViewTutorialStep4);
        final int[] location = new int[2];

        // The bubble points at the other button: after keep it sits by the Remove button with text
        // 4a, after remove by the Keep button with text 4b.
        if (!isKeep) {
            mBtnKeep.getLocationOnScreen(location);
            textViewTutorialStep4.setText(R.string.create_bom_tutorial_4b);
        } else {
            mBtnRemove.getLocationOnScreen(location);
            textViewTutorialStep4.setText(R.string.create_bom_tutorial_4a);
        }
        float originX = (float) ((double) location[0] / (double) screenWidth1);
        textViewTutorialStep4.post(new Runnable() {
            public void run() {
                float buttonTextViewKeepWidth = textViewTutorialStep4.getWidth();
                // Same placement as step 1 with factor 0.838, though the half width added always
                // comes from the Keep button. For example a left edge of 100, bubble width 300 and
                // button width 200 give 100 - 251.4 + 100 = -51.4.
                float x = (screenWidth1 * originX) - (buttonTextViewKeepWidth * 0.838f) + (mBtnKeep.getWidth() / 2);
                textViewTutorialStep4.setX(x);
                textViewTutorialStep4.setVisibility(View.VISIBLE);
                // Tapping the bubble marks the mode given by isKeep done and fades the bubble out.
                textViewTutorialStep4.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                endTutorialStep4Next(isKeep);
                            }
                        }
                );

                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep4, "scaleX", .5f, 1.3f, 1f);
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep4, "scaleY", .5f, 1.3f, 1f);
                scaleXAnimation.setDuration(600);
                scaleYAnimation.setDuration(600);
                scaleXAnimation.start();
                scaleYAnimation.start();

            }
        });
    }

    /**
     * Remove the text view of the tutorials step 2
     */
    public void hideTutorialStep2() {
        // Animates out only when the bubble is visible and the field has been assigned by
        // showTutorialStep2, so callers may invoke it at any point in the tutorial.
        if (findViewById(R.id.textViewTutorialStep2) != null && findViewById(R.id.textViewTutorialStep2).getVisibility() == View.VISIBLE) {
            if (textViewTutorialStep2 != null) {
                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep2, "alpha", 1, 0.0f);
                ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                        textViewTutorialStep2, "translationY", 500);
                fadeAnimation.setDuration(600);
                fadeTranslation.setDuration(600);
                fadeAnimation.start();
                fadeTranslation.start();
                fadeAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        textViewTutorialStep2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }
        }
    }

    /**
     * Remove the text view of the tutorials step 3
     */

    public void hideTutorialStep3() {
        // Animates out only when the bubble is visible and the field has been assigned by
        // showTutorialStep3, so callers may invoke it at any point in the tutorial.
        if (findViewById(R.id.textViewTutorialStep3) != null && findViewById(R.id.textViewTutorialStep3).getVisibility() == View.VISIBLE) {
            if (textViewTutorialStep3 != null) {
                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
                        textViewTutorialStep3, "alpha", 1, 0.0f);
                ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                        textViewTutorialStep3, "translationY", 500);
                fadeAnimation.setDuration(600);
                fadeTranslation.setDuration(600);
                fadeAnimation.start();
                fadeTranslation.start();
                fadeAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        textViewTutorialStep3.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    /**
     * Remove the text view of the tutorials step 4
     *
     * @param isKeep true for the KEEP event otherwise REMOVE event
     */

    public void endTutorialStep4Next(final boolean isKeep) {
        // Marks the mode named by isKeep done. removeSelected passes false and keepSelected passes
        // true, so tapping the other button while step 4 is up marks that button's mode done,
        // which is what lets it go on to step 5.
        if (isKeep) {
            isKeepDone = true;
        } else {
            isRemoveDone = true;
        }
        // Null until step 4 has been shown at least once.
        if (textViewTutorialStep4 != null) {
            ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(textViewTutorialStep4, "alpha", 1, 0.0f);
            ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(textViewTutorialStep4, "translationY", 500);
            fadeAnimation.setDuration(600);
            fadeTranslation.setDuration(600);
            fadeAnimation.start();
            fadeTranslation.start();
            fadeAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textViewTutorialStep4.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Remove the text view of the tutorials step 5
     */

    public void endTutorialStep5() {
        // Clearing this ends all tutorial handling in keepSelected, removeSelected and onTouch.
        isShowingTutorial = false;

        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(textViewTutorialStep5, "alpha", 1, 0.0f);
        ObjectAnimator fadeTranslation = ObjectAnimator.ofFloat(
                textViewTutorialStep5, "translationY", 500);
        fadeAnimation.setDuration(600);
        fadeTranslation.setDuration(600);
        fadeAnimation.start();
        fadeTranslation.start();
        fadeAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textViewTutorialStep5.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Create header portion of the screen
     */

    public void initHeader() {
        // Back arrow on the left and a check icon plus small caption on the right; all three route
        // their clicks to onClick.
        ImageView imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        ImageView imageViewRight = (ImageView) findViewById(R.id.imageViewRight);
        TextView textViewRight = (TextView) findViewById(R.id.textViewRight);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);

        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setOnClickListener(this);

        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(getString(R.string.create_bom_header_title));
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the top right and the caption to the bottom right of the header,
        // so they stack; all three views are then given to Utility.setHeaderTitlePosition to place
        // the title.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = Utility.dpToPx(this, 2);
        layoutParams.rightMargin = Utility.dpToPx(this, 13);
        imageViewRight.setPadding(Utility.dpToPx(this, 10), Utility.dpToPx(this, 5), Utility.dpToPx(this, 10), Utility.dpToPx(this, 5));
        imageViewRight.setLayoutParams(layoutParams);
        imageViewRight.setImageResource(R.drawable.iconcheck);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setOnClickListener(this);


        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.bottomMargin = Utility.dpToPx(this, 2);
        textViewRight.setPadding(Utility.dpToPx(this, 25), Utility.dpToPx(this, 5), Utility.dpToPx(this, 25), Utility.dpToPx(this, 5));
        textViewRight.setLayoutParams(layoutParams1);
        textViewRight.setText(R.string.create_bom_header_right_text);
        textViewRight.setTextSize(10);
        textViewRight.setVisibility(View.VISIBLE);
        textViewRight.setOnClickListener(this);

        Utility.setHeaderTitlePosition(this, imageViewLeft, imageViewRight, textViewHeaderTitle);
    }

    /**
     * In this area following operation execute
     * create image for refine
     * create EventHandlers
     */

    private void initialize() {
        //Dialog
        fotoDialog = Utility.progressDialog(this);
        // The dialog stays up until loadingBitmapToCenter finishes or a failure branch dismisses
        // it.
        fotoDialog.show();
        // Request codes 4, 5 and 7 load mImageUrl through Glide into the view, 6 loads the
        // selected bomb's name, 8 decodes the intent's content URI, 9 loads mImageUrl into a plain
        // target, and any other value shows the loading error.
        switch (mRequestCode) {
            case 4:
            case 5:
            case 7:
                if (mImageUrl != null) {
                    // Glide decodes at most 500 by 500 and caches the source on disk. Returning
                    // false from the listener lets Glide also deliver the bitmap to
                    // mFotoImageView, which the posted work in loadingBitmapToCenter then replaces
                    // with the processed copy.
                    Glide.with(this).load(mImageUrl).asBitmap().override(500, 500).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .skipMemoryCache(false).listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (resource != null) {
                                // An immutable ARGB_8888 copy, so the crop and the preview always
                                // work on the same pixel format.
                                Bitmap src = resource.copy(Bitmap.Config.ARGB_8888, false);
                                if (src != null && src.getWidth() > 300) {
                                    // Wider images are scaled to width 300, keeping the aspect
                                    // ratio before Utility.scalingFactor adjusts the size: 500 by
                                    // 400 gives height (300 / 500) * 400 = 240.
                                    // Utility.rotateImageIfRequired is applied only on this path,
                                    // not to images 300 wide or narrower.
                                    int height = (int) ((float) 300 / src.getWidth() * src.getHeight());
                                    Point point = Utility.scalingFactor(CreateBomActivity.this, 300, height);
                                    src = Bitmap.createScaledBitmap(src, point.x, point.y, false);
                                    src = Utility.rotateImageIfRequired(src, mImageUrl);
                                    loadingBitmapToCenter(src);
                                } else {
                                    loadingBitmapToCenter(src);
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Dismisses the progress dialog before the error is shown, so the two
                            // never overlap.
                            if (fotoDialog != null && fotoDialog.isShowing())
                                fotoDialog.dismiss();
                            Utility.showInformationDialog(CreateBomActivity.this,
                                    R.string.image_loading_error_text).show();
                            return false;
                        }
                    }).into(mFotoImageView);
                } else {
                    if (fotoDialog != null && fotoDialog.isShowing())
                        fotoDialog.dismiss();
                    Utility.showInformationDialog(CreateBomActivity.this,
                            R.string.image_loading_error_text).show();
                }
                break;
            case 6:
                Bomb selectBomb = mApplication.getSelectBomb();
                if (selectBomb != null && selectBomb.getName() != null) {
                    // Unlike the URL branch there is no resizing beyond the 500 by 500 limit and
                    // no rotation step.
                    Glide.with(this).load(selectBomb.getName()).asBitmap().override(500, 500).listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Copying and centering are wrapped so that a failure still dismisses
                            // the progress dialog.
                            try {
                                Bitmap src = resource.copy(Bitmap.Config.ARGB_8888, false);
                                loadingBitmapToCenter(src);
                            } catch (Exception e) {
                                fotoDialog.dismiss();
                                Utility.showInformationDialog(CreateBomActivity.this,
                                        R.string.image_loading_error_text);
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            fotoDialog.dismiss();
                            Utility.showInformationDialog(CreateBomActivity.this,
                                    R.string.image_loading_error_text).show();
                            e.printStackTrace();
                            return false;
                        }
                    }).into(mFotoImageView);
                } else {
                    if (fotoDialog != null && fotoDialog.isShowing())
                        fotoDialog.dismiss();
                    Utility.showInformationDialog(CreateBomActivity.this,
                            R.string.image_loading_error_text).show();
                }
                break;
            case 8:
                if (mGalleryImageUri != null) {
                    // Decodes the full image through the content resolver; an OutOfMemoryError or
                    // a missing file leaves src null, which leads to the error dialog, and the
                    // stream is closed in every case.
                    Bitmap src = null;
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(mGalleryImageUri);
                        src = BitmapFactory.decodeStream(inputStream);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (src != null) {
                        // Scaled to width 200 whatever its size: 1000 by 750 gives height (200 /
                        // 1000) * 750 = 150 before Utility.scalingFactor, then rotated using the
                        // file path found for the URI.
                        int height = (int) ((float) 200 / src.getWidth() * src.getHeight());
                        Point point = Utility.scalingFactor(CreateBomActivity.this, 200, height);
                        try {
                            src = Bitmap.createScaledBitmap(src, point.x, point.y, false);
                            String realPathFromURI = Utility.getRealPathFromURI(this, mGalleryImageUri);
                            src = Utility.rotateImageIfRequired(src, realPathFromURI);
                            loadingBitmapToCenter(src);
                        } catch (Exception e) {
                            fotoDialog.dismiss();
                            Utility.showInformationDialog(CreateBomActivity.this,
                                    R.string.image_loading_error_text).show();
                            e.printStackTrace();
                        }
                    } else {
                        fotoDialog.dismiss();
                        Utility.showInformationDialog(CreateBomActivity.this,
                                R.string.image_loading_error_text).show();
                    }
                }
                break;
            case 9:
                if (!TextUtils.isEmpty(mImageUrl)) {
                    // Loads at full size into an anonymous target instead of the view;
                    // loadingBitmapToCenter is what finally shows it.
                    Glide.with(this).load(mImageUrl).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                            // Always scaled to width 300, even when smaller: 150 by 100 becomes
                            // height (300 / 150) * 100 = 200 before Utility.scalingFactor.
                            int height = (int) ((float) 300 / bitmap.getWidth() * bitmap.getHeight());
                            Point point = Utility.scalingFactor(CreateBomActivity.this, 300, height);
                            try {
                                Bitmap src = Bitmap.createScaledBitmap(bitmap, point.x, point.y, false);
                                loadingBitmapToCenter(src);
                            } catch (Exception e) {
                                fotoDialog.dismiss();
                                Utility.showInformationDialog(CreateBomActivity.this,
                                        R.string.image_loading_error_text).show();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (fotoDialog != null && fotoDialog.isShowing())
                                fotoDialog.dismiss();
                            Utility.showInformationDialog(CreateBomActivity.this,
                                    R.string.image_loading_error_text).show();
                        }
                    });
                } else {
                    if (fotoDialog != null && fotoDialog.isShowing())
                        fotoDialog.dismiss();
                    Utility.showInformationDialog(CreateBomActivity.this,
                            R.string.image_loading_error_text).show();
                }
                break;

            default:
                // Any request code not handled above shows the loading error and loads nothing.
                if (fotoDialog != null && fotoDialog.isShowing())
                    fotoDialog.dismiss();
                Utility.showInformationDialog(CreateBomActivity.this,
                        R.string.image_loading_error_text).show();
        }

    }


    /**
     * At line drawing portion when user don't want the previous drawing undo portion
     * is helps to go back to the previous.
     */

    public void undo() {
        // The stroke check runs before undoing; when it reported 3, the preview is recomputed from
        // the remaining strokes, otherwise only the strokes change and the last preview stays on
        // screen.
        if (mFotoImageViewDrawing.IsGreenAndRedStrokesAvailable() == 3) {
            mFotoImageViewDrawing.undo();
            startCroppinginBackground();
        } else
            mFotoImageViewDrawing.undo();
    }

    /**
     * Remove button events will start here
     */
    public void removeSelected() {
        // Sets the remove brush first, so the mode change applies even when no tutorial runs.
        setReadyDrawLines(0xA0FF0000, (int) drawLineSize);
        // Tutorial walk: close step 1 if open, hide step 2 unless keep is done, and if a keep
        // stroke or bubble tap has happened, mark keep done and close step 4, whose call with
        // false also marks remove done. A first switch to Remove then shows step 5 when that
        // happened, or step 3 otherwise. For example tap Keep, draw a stroke, tap Remove: step 4
        // closes and step 5 appears.
        if (isShowingTutorial && !isRemoveDone) {
            if (!isStartDone)
                endTutorialStep1();
            if (!isKeepDone)
                hideTutorialStep2();
            if (isKeepHalfDone) {
                isKeepDone = true;
                endTutorialStep4Next(false);
            }
            if (!mBtnRemove.isSelected()) {
                if (!isRemoveDone)
                    showTutorialStep3();
                else
                    showTutorialStep5();
            }

        }
        // The selected button is what onTouch reads to decide which tutorial half a stroke
        // completes.
        mBtnKeep.setSelected(false);
        mBtnRemove.setSelected(true);
    }

    /**
     * Keep button events will start here
     */

    public void keepSelected() {
        // Sets the keep brush first, so the mode change applies even when no tutorial runs.
        setReadyDrawLines(0xA000FF00, (int) drawLineSize);
        // Mirror of removeSelected: a completed remove half marks remove done and closes step 4,
        // whose call with true marks keep done, so step 5 follows; otherwise step 3 is hidden and
        // a first switch to Keep shows step 2.
        if (isShowingTutorial && !isKeepDone) {
            if (!isStartDone)
                endTutorialStep1();
            if (isRemoveHalfDone) {
                isRemoveDone = true;
                endTutorialStep4Next(true);
            }
            if (!isRemoveDone)
                hideTutorialStep3();
            if (!mBtnKeep.isSelected()) {
                if (!isKeepDone)
                    showTutorialStep2();
                else
                    showTutorialStep5();
            }

        }
        mBtnKeep.setSelected(true);
        mBtnRemove.setSelected(false);

    }

    public void headerLeftBtnAction() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For request code 8 the image picking screen is opened again before this activity
        // finishes with the slide-out animation.
        if (mRequestCode == 8)
            startActivity(new Intent(this, StartImagePickingActivity.class));
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    /**
     * It will generate a Asyncronus Background task to crop the drawing guides
     */
    private void startCroppinginBackground() {
        // Only one preview crop runs at a time; a request arriving meanwhile is just flagged, and
        // the running task calls this method again when it finishes so the latest strokes are
        // used.
        if (croppingInProgress) {
            isRequestPending = true;
            return;
        }
        isRequestPending = false;
        try {
            imageBitamp = this.originalBitmap;// Output bitmap
            // The stroke mask is read at call time, so a rerun after a pending request picks up
            // every stroke added since.
            maskBitmap = mFotoImageViewDrawing.getStrokeBitmap2();// Strokes bitmap
            // Preview settings: border shown, no feathering and no smoothing.
            LocalCropTask2 localCropTask2 = new LocalCropTask2(imageBitamp, maskBitmap,
                    1, 0, 0) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // Leaves the cancellation list and frees the shared flag before any rerun
                    // below.
                    mAsyncTaskList.remove(this);
                    croppingInProgress = false;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            relativeLayoutProgress.setVisibility(View.GONE);
                            if (animateProgressScaleX != null)
                                animateProgressScaleX.cancel();
                            if (animateProgressScaleY != null)
                                animateProgressScaleY.cancel();
                            if (animateProgressAlpha != null)
                                animateProgressAlpha.cancel();
                        }
                    });
                    // The improve-drawing toast appears for a failed or fully transparent result,
                    // but not when a newer request is pending, since that result will replace this
                    // one.
                    if (result == null) {
                        if (!isRequestPending)
                            Utility.displayToast(CreateBomActivity.this, getResources().
                                    getString(R.string.create_emoji_improve_drawing_message));
                    } else {
                        if (Utility.isBitmapTransparent(result) && !isRequestPending) {
                            Utility.displayToast(CreateBomActivity.this, getResources().
                                    getString(R.string.create_emoji_improve_drawing_message));
                        }
                        try {
                            // The cut result is drawn over a mutable copy of the loaded bitmap and
                            // shown in the main view; originalBitmap itself stays untouched for
                            // the next crop.
                            Bitmap bgBmp = CreateBomActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Canvas canvas = new Canvas(bgBmp);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setDither(true);
                            canvas.drawBitmap(result, 0, 0, paint);
                            canvas.save();

                            mFotoImageView.setImageBitmap(bgBmp);
                            mFotoImageView.invalidate();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                    // A pending request is served only after this result has been shown.
                    if (isRequestPending)
                        startCroppinginBackground();
                }


            };
            localCropTask2.execute();
            mAsyncTaskList.add(localCropTask2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * It perform the operation when right icon event happens
     * crop the drawing guides
     */
    public void headerRightBtnAction() {
        // Accepts 3 or more from the stroke check, unlike the preview's exact 3; otherwise an
        // information dialog about the cutout is shown and no crop runs.
        if (mFotoImageViewDrawing.IsGreenAndRedStrokesAvailable() >= 3) {
            fotoDialog = Utility.progressDialog(this);
            fotoDialog.show();
            try {
                // The stored user key becomes part of the unique output path built in
                // LocalCropTask.
                String userKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
                imageBitamp = this.originalBitmap; // Output bitmap
                maskBitmap = mFotoImageViewDrawing.getStrokeBitmap2();// Strokes bitmap
                // Final crop with the border off and feather and smoothing of 2; its result is a
                // file path or the string "Failed".
                LocalCropTask localCropTask = new LocalCropTask(this, imageBitamp, maskBitmap, userKey) {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        mAsyncTaskList.remove(this);
                        croppingInProgress = false;
                        if (fotoDialog != null && fotoDialog.isShowing())
                            fotoDialog.dismiss();
                        // The decoded bitmap serves only as a validity check; the path itself is
                        // what goes to RefineBomActivity as CREATED_BOM_NAME.
                        Bitmap bitmap = BitmapFactory.decodeFile(result);
                        if (bitmap == null) {
                            Utility.displayToast(CreateBomActivity.this, getResources().
                                    getString(R.string.create_emoji_improve_drawing_message));
                        } else {
                            Intent intent = new Intent(CreateBomActivity.this, RefineBomActivity.class);
                            intent.putExtra("showTutorial", showTutorialInRefine);
                            intent.putExtra(REQUEST_CODE, mRequestCode);
                            // Extras from the launching intent are copied only when present;
                            // request code 33 ties the reply to onActivityResult.
                            if (getIntent().hasExtra("isFromGoogle"))
                                intent.putExtra("isFromGoogle", true);
                            if (getIntent().hasExtra("hashCaptionTags"))
                                intent.putExtra("hashCaptionTags", getIntent().getStringExtra("hashCaptionTags"));
                            intent.putExtra("CREATED_BOM_NAME", result);
                            startActivityForResult(intent, 33);
                            overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
                        }
                    }
                };
                localCropTask.execute();
                mAsyncTaskList.add(localCropTask);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showInformationDialog(CreateBomActivity.this,
                    R.string.show_information_dialog_text_cutout).show();
        }
    }

    /**
     * Handles touches for both image views. Only two-finger events move the image: the focus is
     * saved before the detectors run and restored for one-finger events, which instead draw
     * strokes on the overlay through mFotoImageViewDrawing.onTouchEvent.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFotoImageView == null && v != null && v instanceof FotoImageView)
            mFotoImageView = (FotoImageView) v;
        // With no image view the event is consumed and ignored.
        if (mFotoImageView == null) return true;
        float LocationX = mFotoImageView.getFocusX();
        float LocationY = mFotoImageView.getFocusY();
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        float offSetX = mFotoImageView.getImageWidth() * mFotoImageView.getScaleFactor() / 2;
        float offSetY = mFotoImageView.getImageHeight() * mFotoImageView.getScaleFactor() / 2;
        // Rebuilds the matrix: scale, rotate about the scaled image's center, then move that
        // center to the focus. For example a 400 by 300 bitmap at scale 0.5 has offsets 100 and
        // 75; with focus (300, 400) the translation is (200, 325).
        if (event.getPointerCount() == 2) {
            mFotoImageView.mMatrix = mFotoImageView.getMatrixs();
            mFotoImageView.mMatrix.reset();
            mFotoImageView.mMatrix.postScale(mFotoImageView.getScaleFactor(), mFotoImageView.getScaleFactor());
            mFotoImageView.mMatrix.postRotate(mFotoImageView.getRotationDegrees(), offSetX, offSetY);
            mFotoImageView.mMatrix.postTranslate(mFotoImageView.getFocusX() - offSetX, mFotoImageView.getFocusY() - offSetY);
            mFotoImageView.setImageMatrix(mFotoImageView.mMatrix);
        } else {
            mFotoImageView.setFocusX(LocationX);
            mFotoImageView.setFocusY(LocationY);

        }

        // Dividing by the scale keeps strokes the same width on screen: 22 pixels at scale 0.5
        // becomes 44 bitmap pixels. Giving the overlay the same matrix keeps its strokes aligned
        // with the image.
        float strokeWidth = drawLineSize / mFotoImageView.getScaleFactor();
        mFotoImageViewDrawing.setStrokeWidth(strokeWidth);
        mFotoImageViewDrawing.setImageMatrix(mFotoImageView.getImageMatrix());
        mFotoImageViewDrawing.onTouchEvent(event);

        // Bounds come from the matrix's translation and scale entries only; continuing the
        // example, x runs from 200 to 400 and y from 325 to 475.
        float[] values = new float[9];
        mFotoImageView.mMatrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float imageX = values[Matrix.MSCALE_X] * mFotoImageView.getCurrentBitmap().getWidth();
        float imageY = values[Matrix.MSCALE_Y] * mFotoImageView.getCurrentBitmap().getHeight();
        // Any down or move inside the bounds arms the preview, so a stroke that ends outside the
        // image still triggers it.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            final float eventX = event.getX();
            final float eventY = event.getY();
            if (eventX > transX && eventX < transX + imageX && eventY > transY && eventY < transY + imageY) {
                shouldStartCropping = true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final float eventX = event.getX();
            final float eventY = event.getY();
            if (eventX > transX && eventX < transX + imageX && eventY > transY && eventY < transY + imageY) {
                shouldStartCropping = true;
            }
            // The preview crop runs only when the stroke check reports exactly 3.
            if (shouldStartCropping && mFotoImageViewDrawing.IsGreenAndRedStrokesAvailable() == 3) {
                startCroppinginBackground();
            }
            shouldStartCropping = false;

            // A first stroke in the selected mode completes that half of the tutorial and shows
            // step 4, setting both flags so later strokes in that mode do nothing more.
            if (isShowingTutorial) {

                if (mBtnKeep.isSelected()) {
                    if (!isKeepDone && !isKeepHalfDone) {
                        isKeepDone = true;
                        isKeepHalfDone = true;
                        hideTutorialStep2();
                        showTutorialStep4Next(true);
                    }
                } else if (mBtnRemove.isSelected()) {
                    if (!isRemoveDone && !isRemoveHalfDone) {
                        isRemoveDone = true;
                        isRemoveHalfDone = true;
                        hideTutorialStep3();
                        showTutorialStep4Next(false);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets the overlay brush and enables drawing; keepSelected and removeSelected each pass their
     * own color with the 11 dp width.
     */
    public void setReadyDrawLines(int color, int width) {
        mFotoImageViewDrawing.setPaint(color, width);
        mFotoImageViewDrawing.drawingEnabled(true);
    }

    /**
     * Any result from RefineBomActivity other than cancelled becomes this activity's result and
     * closes it, passing the reply on to the caller; a cancel leaves the user here to keep
     * editing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(33, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Load image to the center of the image view
     *
     * @param originalBitamp input image
     */
    public void loadingBitmapToCenter(Bitmap originalBitamp) {
        // Stores the bitmap and its size at once; the fitting is posted so the view's measured
        // size is available.
        if (originalBitamp != null) {
            this.originalBitmap = originalBitamp;
            mFotoImageView.mImageHeight = originalBitamp.getHeight();
            mFotoImageView.mImageWidth = originalBitamp.getWidth();
            mFotoImageView.post(new Runnable() {
                public void run() {
                    // If onDestroy has already cleared the view, the dialog is closed and the
                    // activity backs out instead.
                    if (mFotoImageView == null) {
                        if (fotoDialog != null) {
                            try {
                                if (fotoDialog.isShowing()) {
                                    fotoDialog.dismiss();
                                }
                                onBackPressed();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    int viewWidth = mFotoImageView.getWidth();
                    int viewHeight = mFotoImageView.getHeight();

                    // A view not yet measured falls back to the display size stored in onCreate.
                    if (viewWidth == 0) {
                        viewWidth = screenWidth;
                        viewHeight = screenHeight;
                    }
                    float scaleImageWidth = (float) viewWidth / (float) originalBitamp.getWidth();
                    float scaleImageHeight = (float) viewHeight / (float) originalBitamp.getHeight();

                    // Takes the smaller ratio so the whole image fits: a 1080 by 1500 view with a
                    // 300 by 400 bitmap gives 3.6 and 3.75, so 3.6.
                    if (scaleImageWidth > scaleImageHeight) {
                        mFotoImageView.mScaleFactor = scaleImageHeight;
                    } else {
                        mFotoImageView.mScaleFactor = scaleImageWidth;
                    }

                    // Centers the image: with the example above the focus is (540, 750) and the
                    // scaled center (540, 720), so the translation is (0, 30).
                    mFotoImageView.mFocusX = viewWidth / 2f;
                    mFotoImageView.mFocusY = viewHeight / 2f;
                    // The brush width follows the new scale right away, the same way onTouch sets
                    // it.
                    mFotoImageViewDrawing.setStrokeWidth(drawLineSize / mFotoImageView.mScaleFactor);

                    //center for the image
                    float scaledImageCenterX = (mFotoImageView.mImageWidth * mFotoImageView.mScaleFactor) / 2;
                    float scaledImageCenterY = (mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor) / 2;

                    mFotoImageView.mMatrix.reset();
                    mFotoImageView.mMatrix.postScale(mFotoImageView.mScaleFactor, mFotoImageView.mScaleFactor);
                    mFotoImageView.mMatrix.postTranslate(mFotoImageView.mFocusX - scaledImageCenterX, mFotoImageView.mFocusY - scaledImageCenterY);

                    mFotoImageView.setImageBitmap(originalBitamp);//set Image
                    mFotoImageView.setImageMatrix(mFotoImageView.mMatrix);
                    mFotoImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    // The touch listener is attached only now, so touches before the image is
                    // ready reach no handler here.
                    mFotoImageView.setOnTouchListener(CreateBomActivity.this);//set OnTouch for image rotate & etc
                    mFotoImageView.invalidate();

                    if (fotoDialog != null && fotoDialog.isShowing()) {
                        fotoDialog.dismiss();
                    }
                    //Transparent layer for the drawing strokes
                    Bitmap bgBmp_ = Bitmap.createBitmap(CreateBomActivity.this.originalBitmap.getWidth(),
                            CreateBomActivity.this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas_ = new Canvas(bgBmp_);
                    canvas_.drawColor(Color.TRANSPARENT);
                    canvas_.save();
                    // The drawing layer shares the loaded bitmap's pixel size and the image's
                    // matrix, so strokes land on matching bitmap pixels and line up on screen.
                    mFotoImageViewDrawing.setImageBitmap(bgBmp_);
                    mFotoImageViewDrawing.setImageMatrix(mFotoImageView.mMatrix);
                    mFotoImageViewDrawing.setScaleType(ImageView.ScaleType.MATRIX);
                    mFotoImageViewDrawing.setOnTouchListener(CreateBomActivity.this);
                }
            });
        } else {
            if (fotoDialog != null && fotoDialog.isShowing())
                fotoDialog.dismiss();
            Utility.showInformationDialog(CreateBomActivity.this,
                    R.string.image_loading_error_text).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Header clicks, ignored during the cutout demo. The check icon and caption go through the
        // permission helper, and onWritePermissionGranted then runs the final crop.
        if (!isCutoutTutorialStarted) {
            switch (v.getId()) {
                case R.id.imageViewLeft:
                    headerLeftBtnAction();
                    break;
                case R.id.textViewRight:
                case R.id.imageViewRight:
                    mPermissionHelper.checkPermissions();
                    break;
            }
        }

    }

    @Override
    public void onWritePermissionGranted() {
        super.onWritePermissionGranted();
        headerRightBtnAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timed event begun in onResume and drops it, so a new one is started on the next
        // resume.
        if (mFlurryEventKeepRemoveBomTimed != null) {
            mFlurryEventKeepRemoveBomTimed.endFire();
            mFlurryEventKeepRemoveBomTimed = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFlurryEventKeepRemoveBomTimed = new YourMojiFlurryAllEvents.FlurryEventKeepRemoveBomTimed();
        mFlurryEventKeepRemoveBomTimed.startFire();

        // In editor mode a bar leading back to FotobomerEditorActivity is added after removing any
        // existing one; otherwise the bar is only removed.
        if (mApplication.isEditorMode) {
            mApplication.removeReturnToEditorBar();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CreateBomActivity.this, FotobomerEditorActivity.class));
                }
            };
            mApplication.addReturnToEditorBar(clickListener);
        } else
            mApplication.removeReturnToEditorBar();
    }

    private void playTipsTutorial() {
        // Captures the current screen into the application object, then opens the tips tutorial
        // 250 ms later with the BOM_REFINE_TIPS_TUTORIAL marker.
        Utility.captureActivityImage(mApplication, this, findViewById(R.id.relativeLayoutCreateBom));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(CreateBomActivity.this, FotobomerTutorialActivity.class);
                intent.putExtra("tutorialInfo", "BOM_REFINE_TIPS_TUTORIAL");
                startActivity(intent);
            }
        }, 250);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so the shared static flag is reset here
        // instead; the view references are then dropped.
        for (AsyncTask task : mAsyncTaskList) {
            task.cancel(true);
            croppingInProgress = false;
        }
        mAsyncTaskList.removeAll(mAsyncTaskList);
        clearReferences();

        super.onDestroy();
    }

    @Override
    public void onZoomIn() {
        super.onZoomIn();
        // A zoom gesture dismisses whichever bubble is showing. Steps 2 and 3 close without
        // advancing and the half-done flags are cleared, step 4 marks both modes done, and step 5
        // ends the tutorial.
        switch (showingTutorialNumber) {
            case 1:
                endTutorialStep1();
                showingTutorialNumber = 0;
                break;
            case 2:
                endTutorialStep2(false);
                isKeepHalfDone = false;
                isRemoveHalfDone = false;
                showingTutorialNumber = 0;
                break;
            case 3:
                endTutorialStep3(false);
                isKeepHalfDone = false;
                isRemoveHalfDone = false;
                showingTutorialNumber = 0;
                break;
            case 4:
                isKeepDone = true;
                isRemoveDone = true;
                endTutorialStep4Next(true);
                showingTutorialNumber = 0;
                break;
            case 5:
                endTutorialStep5();
                showingTutorialNumber = 0;
                break;
        }
    }

    /**
     * Clear the object initializations
     */

    private void clearReferences() {
        // With both views null, onTouch ignores events and the posted work in
        // loadingBitmapToCenter backs out.
        if (mFotoImageView != null) mFotoImageView = null;
        if (mFotoImageViewDrawing != null) mFotoImageViewDrawing = null;
    }

    /**
     * Preview crop: runs the native cut into a new bitmap of the image's size and returns it, or
     * null when the crop does not report success or the native library cannot be linked.
     */
    private class LocalCropTask2 extends AsyncTask<String, Void, Bitmap> {
        private Bitmap imageBitamp;
        private Bitmap maskBitmap;
        /**
         * These defaults are always replaced by the constructor's arguments.
         */
        private int showBorder = 0;
        private int featherRadius = 2;
        private int smoothingRadius = 5;

        LocalCropTask2(Bitmap imageBitamp, Bitmap maskBitmap, int showBorder, int featherRadius, int smoothingRadius) {
            this.imageBitamp = imageBitamp;
            this.maskBitmap = maskBitmap;
            this.showBorder = showBorder;
            this.featherRadius = featherRadius;
            this.smoothingRadius = smoothingRadius;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Marks the shared flag from the worker thread; onPostExecute clears it.
            croppingInProgress = true;

            String result = null;
            try {
                MyScissors scissors = new MyScissors();
                Bitmap outBmp = Bitmap.createBitmap(imageBitamp.getWidth(),
                        imageBitamp.getHeight(), Bitmap.Config.ARGB_8888);
                result = scissors.Crop(imageBitamp, maskBitmap, outBmp, showBorder, featherRadius,
                        smoothingRadius, getBorderThickness());
                // The crop's returned text must start with "Succes" for the output bitmap to
                // count.
                if (result.startsWith("Succes"))
                    return outBmp;
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the pulsing progress overlay on the UI thread before the work starts.
            relativeLayoutProgress.setVisibility(View.VISIBLE);
            if (animateProgressScaleX != null)
                animateProgressScaleX.start();
            if (animateProgressScaleY != null)
                animateProgressScaleY.start();
            if (animateProgressAlpha != null)
                animateProgressAlpha.start();
        }
    }

    /**
     * Final crop: writes the cutout to a fresh file path built from the user key and returns that
     * path, or "Failed".
     */
    class LocalCropTask extends AsyncTask<String, Void, String> {
        private Bitmap imageBitamp;
        private Bitmap maskBitmap;
        /**
         * The constructor does not set these, so the final crop always uses border 0, feather 2
         * and smoothing 2.
         */
        private int showBorder = 0;
        private int featherRadius = 2;
        private int smoothingRadius = 2;
        private Context context;
        private String userKey;

        private LocalCropTask(Context context, Bitmap imageBitamp, Bitmap maskBitmap, String userKey) {
            this.imageBitamp = imageBitamp;//Output Bitmap
            this.maskBitmap = maskBitmap;  //Strokes Bitmap
            this.context = context;
            this.userKey = userKey;
        }

        @Override
        protected String doInBackground(String... strings) {
            croppingInProgress = true;


            try {
                MyScissors scissors = new MyScissors();
                String filePath = Utility.getUniqueFilePath(context, userKey, YourMojiFileManager.FileType.CREATE_BOM_CUTOUT_TOOL);
                String result = scissors.Crop(imageBitamp, maskBitmap, filePath,
                        showBorder, featherRadius, smoothingRadius, getBorderThickness());
                if (result.startsWith("Succes"))
                    return filePath;
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            return "Failed";
        }
    }

    /**
     * Tutorials Handler
     */
    private void handlerCutoutTutorial() {
        // Blocks both click handlers and clears the preference so the demo plays once. After
        // layout the screen is captured and shown at alpha 200 of 255 behind the demo, which fades
        // in; the rest runs through alphaAnimation, the drawing animator's callback and
        // resizeAnimation.
        isCutoutTutorialStarted = true;
        Utility.setSharedBoolean(this, SHOULD_SHOW_CUTOUT_TUTORIAL, false);
        relativeLayoutCreateBom = (RelativeLayout) findViewById(R.id.relativeLayoutCreateBom);
        relativeLayoutCreateBom.post(new Runnable() {
            @Override
            public void run() {
                Utility.captureActivityImage(mApplication, CreateBomActivity.this, relativeLayoutCreateBom);
                relativeLayoutCutoutContainer = (RelativeLayout) findViewById(R.id.relativeLayoutCutoutContainer);
                imageViewCutout2 = (ImageView) findViewById(R.id.imageViewCutout2);
                imageViewCutout3 = (ImageView) findViewById(R.id.imageViewCutout3);
                FotobomertutorialDrawingViewDrawingAnimator = (DrawingAnimatorCutout) findViewById(R.id.fotobomertutorial_drawingview_drawinganimator);
                FotobomertutorialDrawingViewDrawingAnimator.mCompleteListener = CreateBomActivity.this;
                fotobomertutorial_relativelayout_top_parent = (RelativeLayout) findViewById(R.id.fotobomertutorial_relativelayout_top_parent);
                fotobomertutorial_relativelayout_top_parent.setVisibility(View.VISIBLE);
                BitmapDrawable ob = new BitmapDrawable(getResources(), mApplication.getmActivityImage());
                ob.setAlpha(200);
                fotobomertutorial_relativelayout_top_parent.setBackground(ob);
                alphaAnimation(0f, 1f, true);
            }
        });
    }

    /**
     * Generate background animation for the tutorials
     *
     * @param starting consist of initial alpha value
     * @param ending   consist of end alpha value
     */
    private void alphaAnimation(float starting, float ending, final boolean isStart) {
        // A 1500 ms linear fade of the demo container. Fading in ends by starting the green-line
        // drawing; fading out hides the container, shows the second cutout image and shrinks the
        // overlay.
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(relativeLayoutCutoutContainer, "alpha", starting, ending);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.start();
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isStart)
                    FotobomertutorialDrawingViewDrawingAnimator.drawGreenLine();
                else {
                    relativeLayoutCutoutContainer.setVisibility(View.GONE);
                    imageViewCutout3.setVisibility(View.VISIBLE);
                    resizeAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Generate cutout resize animation for smooth end
     */
    private void resizeAnimation() {
        // Shrinks the overlay to nothing over 1500 ms around a pivot 29 dp from the left and 50 dp
        // above the bottom of the screen; when the scale ends, taps work again.
        int toX = Utility.dpToPx(CreateBomActivity.this, 29);
        int screenHeightInPixels = Utility.getScreenHeightInPixels(CreateBomActivity.this) - Utility.dpToPx(CreateBomActivity.this, 50);
        int fromY = (int) (screenHeightInPixels);

        fotobomertutorial_relativelayout_top_parent.setPivotX((int) toX);
        fotobomertutorial_relativelayout_top_parent.setPivotY((int) fromY);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(
                fotobomertutorial_relativelayout_top_parent, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(
                fotobomertutorial_relativelayout_top_parent, "scaleY", 1f, 0f);
        scaleXAnimation.setDuration(1500);
        scaleYAnimation.setDuration(1500);
        scaleXAnimation.setInterpolator(new LinearInterpolator());
        scaleYAnimation.setInterpolator(new LinearInterpolator());
        scaleXAnimation.start();
        scaleYAnimation.start();
        scaleXAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCutoutTutorialStarted = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onDrawingAnimationGreenRedComplete() {
        // Runs once: shows the first cutout image after 500 ms, then after 1500 ms the second one
        // and starts the fade-out that leads to resizeAnimation.
        if (!isDrawingComplete) {
            isDrawingComplete = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViewCutout2.setVisibility(View.VISIBLE);
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViewCutout3.setVisibility(View.VISIBLE);
                    alphaAnimation(1f, 0f, false);
                }
            }, 1500);
        }
    }
}
