/*
 * Lets the user type a caption, optionally over a speech-bubble background, and style it with a
 * font, alignment, a color picked from a color bar and a transparency slider. It then returns the
 * rendered result as a bitmap through the application object. The current style lives in the
 * default* fields and isOutLine. Every control updates those fields and then calls
 * reloadingFontTextStyleProperties, which reapplies all of them to the edit text. On Done, the
 * fields are copied into mMagicTextProperties, stored on the application with the captured bitmap,
 * and the activity finishes. A layout listener watches the visible window height to show a
 * swipe-down hint popup above the soft keyboard, and fling gestures hide the keyboard.
 */
package com.welmevan.yourmojiapp.fotobomer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.model.MagicTextProperties;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.MagicEditText;

/**
 * onClick handles only the header back arrow and Done text, which are the two views registered
 * with this listener in initHeader.
 */
public class AddTextOrBubbleTextActivity extends BasePermissionActivity implements View.OnClickListener {

    private TextView mImageViewAddTextFont;
    private TextView mImageViewAddTextStyle;

    private RelativeLayout mLayoutFonts;
    private RelativeLayout mLayoutStyles;
    private SeekBar mSeekBarTransparency;
    /**
     * Nine font buttons; each button's tag is a font file name under the assets "fonts/" folder,
     * used both to draw the button and as defaultFont when it is tapped.
     */
    private Button[] mButtonFont;

    private ImageView mImageViewAlignLeft;
    private ImageView mImageViewAlignCenter;
    private ImageView mImageViewAlignRight;

    private ImageView mImageViewColor;

    /**
     * Two hex digits for alpha, placed before defaultColor to build an eight-digit "#AARRGGBB"
     * string for Color.parseColor; "ff" is fully opaque.
     */
    private String defaultAlpha = "ff";
    /**
     * Numeric form of defaultAlpha (0 to 255), applied to the bubble drawable; the slider sets
     * both fields together, and initAddTextScreen re-derives this from the string.
     */
    private float defaultAlphaValue = 255;
    private int defaultFontSize = 22;
    /**
     * Six hex RGB digits without '#', e.g. "000000" for black; the color bar replaces it with the
     * sampled pixel.
     */
    private String defaultColor = "000000";
    /**
     * Font file name relative to "fonts/"; it stays empty until a font button is chosen or saved
     * properties restore one.
     */
    private String defaultFont = "";
    /**
     * True only while the chosen font's tag equals impactFontTag; the text is then drawn white
     * with a black stroke instead of defaultColor.
     */
    private boolean isOutLine = false;
    private int defaultFontAlignment = Gravity.CENTER;

    private MagicTextProperties mMagicTextProperties;

    private MagicEditText mEditTextBubble;
    private int drawableBgId;
    private Drawable bubbleDrawable;

    // Check for Last click time
    private long mLongTimeRightButton = 0;


    private RelativeLayout mViewContainer;

    /**
     * Content of popupWindow, holding the swipe-down hint shown just above the soft keyboard.
     */
    private View popUpView;
    private float popUpHeight;
    private PopupWindow popupWindow;

    /**
     * Detector fed by the edit text and the popup hint label; containerGestureDetector below is
     * fed by the background container.
     */
    GestureDetector gestureDetector;
    GestureDetector containerGestureDetector;

    int screenWidth = 0, screenHeight = 0;
    /**
     * Largest visible window height seen so far, used as the keyboard-hidden baseline; 0 means no
     * layout pass has happened yet.
     */
    int previousHeightDiffrence = 0;

    private String impactFontTag;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_layout);

        //Initialize keyboard_pop_up View...
        LayoutInflater layoutInflater = (LayoutInflater) getLayoutInflater();
        // Inflated without a parent because it becomes the content view of the PopupWindow built
        // in enablePopUpView.
        popUpView = layoutInflater.inflate(R.layout.keyboard_popup, null, false);
        TextView textViewSwipeDownToHide = popUpView.findViewById(R.id.textViewPopup);
        textViewSwipeDownToHide.setText("▼ " + getResources().getString(R.string.add_text_keyboard_swipe_text) + " ▼");
        popUpHeight = getResources().getDimension(R.dimen.keyboard_height);

        mViewContainer = this.findViewById(R.id.addTextContainer);

        // The lambda reads containerGestureDetector at touch time, so assigning it in the next
        // statement is enough. Returning true claims every touch, so the detector sees the full
        // down-to-up sequence it needs to recognise a fling.
        mViewContainer.setOnTouchListener((v, event) -> {
            containerGestureDetector.onTouchEvent(event);
            return true;
        });

        containerGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @SuppressLint("NewApi")
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @SuppressLint("NewApi")
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Both branches hide the keyboard, so a fling in any direction dismisses it.
                if (e1.getRawY() < e2.getRawY()) {
                    Utility.hideSoftInputKeyBoard(AddTextOrBubbleTextActivity.this, mViewContainer);
                } else {
                    Utility.hideSoftInputKeyBoard(AddTextOrBubbleTextActivity.this, mViewContainer);
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The edit text's touch listener consumes every event, so its own tap handling
                // never runs; this tap callback is what brings the keypad back.
                Utility.ShowKeypad(AddTextOrBubbleTextActivity.this, mEditTextBubble);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // As on the container, a fling on the text or hint in any direction hides the
                // keyboard.
                if (e1.getRawY() < e2.getRawY()) {
                    Utility.hideSoftInputKeyBoard(AddTextOrBubbleTextActivity.this, mEditTextBubble);
                } else {
                    Utility.hideSoftInputKeyBoard(AddTextOrBubbleTextActivity.this, mEditTextBubble);
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });

        initHeader();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels - 4;
        screenWidth = displaymetrics.widthPixels - 4;

        MagicTextProperties properties = null;
        mMagicTextProperties = new MagicTextProperties();

        mEditTextBubble = findViewById(R.id.add_text_bubble_textview);

        // A non-negative index means an existing text object is being edited, and its stored
        // properties seed the screen. Otherwise properties stays null and the defaults are used.
        if (mApplication.getObjectIndexForEditText() >= 0) {
            properties = mApplication.getMagicTextPropertiesForEditText();
        }

        mEditTextBubble.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // The popup's hint label shares the text's detector, so swiping down on the hint itself
        // hides the keyboard.
        textViewSwipeDownToHide.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // ORs the flags into the existing input type, keeping the layout's type while turning off
        // suggestions.
        mEditTextBubble.setInputType(mEditTextBubble.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER );

        // The extra is a drawable resource id for the bubble; 0 means plain text with no bubble.
        // In that case bubbleDrawable stays null, which later decides both the Done behaviour and
        // the capture path.
        drawableBgId = getIntent().getIntExtra("BANDLE_ADD_BUBBLE_TYPE", 0);
        if ( drawableBgId != 0 ) {
            bubbleDrawable = getResources().getDrawable(drawableBgId);
            mMagicTextProperties.setBubbleDrawable(drawableBgId);
            mEditTextBubble.setBackground(bubbleDrawable);
        }

        mImageViewAddTextFont = findViewById(R.id.btn_add_text_font);
        mImageViewAddTextStyle = findViewById(R.id.btn_add_text_style);

        mLayoutFonts = findViewById(R.id.add_text_font_layout);
        mLayoutStyles = findViewById(R.id.add_text_style_layout);

        mSeekBarTransparency = findViewById(R.id.add_text_transparency_seekbar);

        Typeface headingTypeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont); // custom typeface
        mImageViewAddTextFont.setTypeface(headingTypeface);
        mImageViewAddTextStyle.setTypeface(headingTypeface);

        Typeface typeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.Transparecny); // custom typeface
        TextView lable  = findViewById(R.id.add_text_lable4);
        lable.setTypeface(typeface);

        mSeekBarTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider is inverted, so progress 0 is opaque. For example, progress 250 gives
                // 255 - 250 = 5, whose hex string "5" is padded to "05" so the ARGB string keeps
                // exactly eight digits.
                defaultAlpha = Integer.toHexString(255 - progress);
                defaultAlphaValue = 255 - progress;
                if (defaultAlpha.length() == 1) {
                    defaultAlpha = "0" + defaultAlpha;
                }

                mMagicTextProperties.setAlpha(defaultAlpha);
                if ( bubbleDrawable != null ) {
                    bubbleDrawable.setAlpha((int) defaultAlphaValue);
                }
                // Any failure while reapplying the style is printed and ignored; the new alpha
                // stays stored in the fields and properties.
                try {
                    reloadingFontTextStyleProperties();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The font tab starts selected, matching the font layout that initAddTextScreen makes
        // visible.
        mImageViewAddTextFont.setSelected(true);

        mButtonFont = new Button[9];
        mButtonFont[0] = findViewById(R.id.add_text_font1);
        setFontToButton(mButtonFont[0]);
        mButtonFont[1] = findViewById(R.id.add_text_font2);
        setFontToButton(mButtonFont[1]);
        mButtonFont[2] = findViewById(R.id.add_text_font3);
        setFontToButton(mButtonFont[2]);
        mButtonFont[3] = findViewById(R.id.add_text_font4);
        setFontToButton(mButtonFont[3]);
        mButtonFont[4] = findViewById(R.id.add_text_font5);
        setFontToButton(mButtonFont[4]);
        mButtonFont[5] = findViewById(R.id.add_text_font6);
        setFontToButton(mButtonFont[5]);
        mButtonFont[6] = findViewById(R.id.add_text_font7);
        setFontToButton(mButtonFont[6]);
        mButtonFont[7] = findViewById(R.id.add_text_font8);
        setFontToButton(mButtonFont[7]);
        mButtonFont[8] = findViewById(R.id.add_text_font9);
        setFontToButton(mButtonFont[8]);

        // Only new text gets the first font button applied, which sets defaultFont and the outline
        // flag. When editing, the restored font is kept and no font button is shown as selected.
        if (properties == null) {
            menuFontButtonsListener(mButtonFont[0]);
        }

        mImageViewAlignLeft = findViewById(R.id.add_text_align_left);
        mImageViewAlignCenter = findViewById(R.id.add_text_align_center);
        mImageViewAlignRight = findViewById(R.id.add_text_align_right);

        mImageViewColor = findViewById(R.id.add_text_color_bar);

        // Picks the color of the color-bar pixel under the finger on press and drag, then restyles
        // the text live.
        mImageViewColor.setOnTouchListener((View v, MotionEvent event) -> {

            int maxX = mImageViewColor.getWidth();

            if(event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {

                // Touches within 20 px of either end of the bar are consumed without changing the
                // color.
                if(event.getX() < 20 || event.getX() > maxX - 20) {
                    return true;
                }
                Matrix mInverse = new Matrix();
                // Inverting the ImageView's image matrix maps view coordinates into bitmap
                // coordinates, accounting for how the bar image is scaled. If the matrix cannot be
                // inverted, the touch is ignored.
                if (mImageViewColor.getImageMatrix().invert(mInverse)) {

                    float[] touchPoint = new float[] {event.getX(), event.getY()};
                    mInverse.mapPoints(touchPoint);

                    //Once converted, just use those coordinates to get a pixel from the bitmap
                    int xCoord = Math.round(touchPoint[0]);

                    // The cast requires the color bar's drawable to be a BitmapDrawable.
                    Bitmap bmp = ((BitmapDrawable)mImageViewColor.getDrawable()).getBitmap();

                    //Keep x from going below the bitmap's left edge
                    if(xCoord < 0)
                    {
                        xCoord = 0;
                    }

                    // A mapped x past the bitmap's right edge keeps the previous color. Sampling
                    // uses the middle row, and the mask drops the alpha byte, so pixel 0xFF3366CC
                    // becomes "3366CC".
                    if(xCoord < bmp.getWidth())
                    {
                        defaultColor = String.format("%06X", (0xFFFFFF & bmp.getPixel(xCoord, bmp.getHeight() / 2)));
                    }
                    reloadingFontTextStyleProperties();
                }
            }
            return true;
        });

        // initAddTextScreen needs every view above to be found first. enablePopUpView must come
        // before checkKeyboardHeight because the layout listener dereferences popupWindow.
        initAddTextScreen(properties);
        enablePopUpView();
        checkKeyboardHeight(mViewContainer);
    }

    //Initialize Custom Header...
    public void initHeader() {
        //Init Header...
        TextView btnRightHaderBtn = this.findViewById(R.id.textViewRight);
        ImageView btnLeftHeaderBtn = this.findViewById(R.id.imageViewLeft);
        TextView textViewHeaderTitle = this.findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setFocusable(false);
        textViewHeaderTitle.setFocusableInTouchMode(false);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(R.string.add_text_header_title);
        Utility.setHeaderTitlePosition(this, btnLeftHeaderBtn, btnRightHaderBtn, textViewHeaderTitle);

        Typeface headingTypeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont); // custom typeface
        textViewHeaderTitle.setTypeface(headingTypeface);

        btnRightHaderBtn.setVisibility(View.VISIBLE);
        // Both header buttons route through onClick, which dispatches on their ids.
        btnRightHaderBtn.setOnClickListener(this);
        btnRightHaderBtn.setText(R.string.done_text);

        btnLeftHeaderBtn.setImageResource(R.drawable.header_back_arrow);
        btnLeftHeaderBtn.setVisibility(View.VISIBLE);
        btnLeftHeaderBtn.setOnClickListener(this);
    }


    /**
     * Maps the tapped view's id to a gravity value, with left and right combined with
     * CENTER_VERTICAL. initAddTextScreen compares against these exact values to restore the
     * selection. Any other id leaves the alignment unchanged but still reapplies the style.
     */
    public void menuAlignTextButtonsListener(final View v) {
        switch (v.getId()) {
            case R.id.add_text_align_center:
                mImageViewAlignCenter.setSelected(true);
                mImageViewAlignLeft.setSelected(false);
                mImageViewAlignRight.setSelected(false);
                defaultFontAlignment = Gravity.CENTER;
                break;
            case R.id.add_text_align_left:
                mImageViewAlignCenter.setSelected(false);
                mImageViewAlignLeft.setSelected(true);
                mImageViewAlignRight.setSelected(false);
                defaultFontAlignment = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case R.id.add_text_align_right:
                mImageViewAlignCenter.setSelected(false);
                mImageViewAlignLeft.setSelected(false);
                mImageViewAlignRight.setSelected(true);
                defaultFontAlignment = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                break;
        }

        reloadingFontTextStyleProperties();
    }

    /**
     * The tapped view's tag must be a font file name and must not be null. The outline mode is
     * recomputed on every font change, so leaving the outlined font turns the outline off again.
     */
    public void menuFontButtonsListener(final View v) {
        deselectAllFontsBtn();
        defaultFont = v.getTag().toString();
        mMagicTextProperties.setFont(defaultFont);
        if ( impactFontTag != null && impactFontTag.equals(defaultFont) ) {
            isOutLine = true;
            mMagicTextProperties.setOutLine(true);
        }
        else {
            isOutLine = false;
            mMagicTextProperties.setOutLine(false);
        }
        v.setSelected(true);
        reloadingFontTextStyleProperties();
    }

    /**
     * Shows the font or style panel for the tapped tab and hides the other. It also closes the
     * keyboard so the panel is not covered.
     */
    public void menuTabButtonsListener(final View v) {
        deselectingBtns();

        switch (v.getId()) {
            case R.id.btn_add_text_font:
                loadColorFontStyleLayouts(true, false);
                break;
            case R.id.btn_add_text_style:
                loadColorFontStyleLayouts(false, true);
                break;
            default:
                break;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextBubble.getWindowToken(), 0);

        mEditTextBubble.setInputType(mEditTextBubble.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER );
        v.setSelected(true);
    }

    /**
     * Exactly one of the two panels is expected to be visible; passing the same flag twice would
     * show or hide both.
     */
    void loadColorFontStyleLayouts(boolean isFontLayoutVisible, boolean isStyleLayoutVisible) {
        mLayoutFonts.setVisibility(isFontLayoutVisible ? View.VISIBLE : View.GONE);
        mLayoutStyles.setVisibility(isStyleLayoutVisible ? View.VISIBLE : View.GONE);
    }

    void deselectingBtns() {
        mImageViewAddTextFont.setSelected(false);
        mImageViewAddTextStyle.setSelected(false);
    }

    /**
     * Clears every font button before menuFontButtonsListener marks the tapped one, so only one
     * appears selected.
     */
    void deselectAllFontsBtn() {
        for (final Button button : mButtonFont) {
            button.setSelected(false);
        }
    }

    @SuppressLint("NewApi")
    protected void reloadingFontTextStyleProperties() {
        // Reapplies every style field on each call, so callers only need to change a field and
        // then call this method.
        mEditTextBubble.setGravity(defaultFontAlignment);
        mEditTextBubble.setTextSize(defaultFontSize);
        // Loads the typeface from assets on every call; with defaultFont still empty, the path is
        // just "fonts/".
        mEditTextBubble.setTypeface(Typeface.createFromAsset(this.getAssets(),
                "fonts/" + defaultFont));
        mEditTextBubble.setTextColor(Color.parseColor("#" + defaultAlpha + defaultColor));
        // The bubble background follows the text alpha, so the slider fades the text and the
        // bubble together.
        if ( bubbleDrawable != null ) {
            bubbleDrawable.setAlpha((int) defaultAlphaValue);
        }
        // The outline overrides the text color set above with white at the current alpha, and adds
        // a black stroke of width 2 at the same alpha.
        if (isOutLine) {
            mEditTextBubble.setStroke(2, Color.parseColor("#" + defaultAlpha+ "000000"));
            mEditTextBubble.setTextColor(Color.parseColor("#" + defaultAlpha+"FFFFFF"));
        } else {
            mEditTextBubble.setStroke(0, null, null, 0);
        }
    }

    @SuppressLint("NewApi")
    protected void initAddTextScreen(MagicTextProperties magicTextProperties) {
        if (magicTextProperties != null) {
            defaultColor = magicTextProperties.getColor();
            defaultAlpha = magicTextProperties.getAlpha();
            defaultFontSize = magicTextProperties.getFontSize();
            isOutLine = magicTextProperties.isOutLine();
            defaultFontAlignment = magicTextProperties.getFontAlignment();
            mMagicTextProperties.setMessage(magicTextProperties.getMessage());
            defaultFont = magicTextProperties.getFont();
            drawableBgId = magicTextProperties.getBubbleDrawable();
            if ( drawableBgId > 0 ) {
                bubbleDrawable = getResources().getDrawable(drawableBgId);
                mMagicTextProperties.setBubbleDrawable(drawableBgId);
                mEditTextBubble.setBackground(bubbleDrawable);
            }
        }

        mEditTextBubble.setDrawingCacheEnabled(true);

        // FONT
        mImageViewAddTextFont.setSelected(true);
        mLayoutFonts.setVisibility(View.VISIBLE);
        //COLOR
        mMagicTextProperties.setColor(defaultColor);
        // Parses the two-digit hex alpha back to a number; for example "ff" gives 255, which sets
        // the slider to 255 - 255 = 0.
        defaultAlphaValue = Integer.parseInt(defaultAlpha, 16);
        mMagicTextProperties.setAlpha(defaultAlpha);
        mSeekBarTransparency.setProgress((int) (255 - defaultAlphaValue));
        //Font Size
        mMagicTextProperties.setFontSize(defaultFontSize);
        //Align
        mImageViewAlignCenter.setSelected(defaultFontAlignment == Gravity.CENTER);
        // Each alignment icon is selected only on an exact gravity match, so any other stored
        // value leaves all three unselected.
        mImageViewAlignLeft.setSelected(defaultFontAlignment == (Gravity.CENTER_VERTICAL | Gravity.LEFT));
        mImageViewAlignRight.setSelected(defaultFontAlignment == (Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        mMagicTextProperties.setFontAlignment(defaultFontAlignment);

        // The message is set only in the restore branch, so new text starts empty. When a message
        // is present, the cursor moves to its end.
        String message = mMagicTextProperties.getMessage();
        mEditTextBubble.setText(message);
        if (message != null && message.length() > 0) {
            mEditTextBubble.setSelection(message.length());
        }
        reloadingFontTextStyleProperties();
    }

    /**
     * Renders the styled text to a bitmap, hiding the cursor first so it is not captured. With a
     * bubble, the whole bubble_box container is captured so the background is included. Without
     * one, the edit text's background is made transparent and only the text view is captured. Each
     * cache bitmap is copied before the cache is disabled, because disabling it releases the
     * view's own bitmap. The result is null only when mEditTextBubble is null.
     */
    private Bitmap getTextImage() {
        Bitmap bmp = null;
        if (mEditTextBubble != null) {
            mEditTextBubble.setCursorVisible(false);
            if ( drawableBgId != 0 ) {
                RelativeLayout bubbleContainer = findViewById(R.id.bubble_box);
                bubbleContainer.setDrawingCacheEnabled(true);
                bubbleContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                bmp = bubbleContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                bubbleContainer.setDrawingCacheEnabled(false);
            }
            else {
                mEditTextBubble.setBackgroundColor(0x00000000);
                mEditTextBubble.setDrawingCacheEnabled(true);
                mEditTextBubble.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                bmp = mEditTextBubble.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                mEditTextBubble.setDrawingCacheEnabled(false);
            }

        }
        if (bmp != null) {
            bmp.setHasAlpha(true);
        }
        return bmp;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewLeft) {
            headerLeftBtnAction();
        }
        if (v.getId() == R.id.textViewRight) {
            headerRightBtnAction();
        }
    }

    public void headerRightBtnAction() {

        // With no bubble and no text, Done cancels instead of saving. A second tap within 1000 ms
        // of the last cancel is ignored. With a bubble, empty text is still saved.
        if ((bubbleDrawable == null) && TextUtils.isEmpty(mEditTextBubble.getText().toString())) {
            if (SystemClock.elapsedRealtime() - mLongTimeRightButton < 1000) {
                return;
            }
            mLongTimeRightButton = SystemClock.elapsedRealtime();

            // no text entered so go back
            setResult(RESULT_CANCELED);
            finish();
        } else {

            // Copies the current style fields into the properties object that the application
            // hands back to the caller.
            mMagicTextProperties.setMessage(mEditTextBubble.getText().toString());
            mMagicTextProperties.setAlpha(defaultAlpha);
            mMagicTextProperties.setColor(defaultColor);
            mMagicTextProperties.setFontAlignment(defaultFontAlignment);
            mMagicTextProperties.setFont(defaultFont);
            mMagicTextProperties.setFontSize(defaultFontSize);
            mMagicTextProperties.setOutLine(isOutLine);

            WelmeVanApplicaiton facemulticaApp = (WelmeVanApplicaiton) getApplication();
            facemulticaApp.setMagicTextProperties(mMagicTextProperties);
            // request code for edited text
            facemulticaApp.setRequestCode(19);

            // save text to Bitmap
            if (TextUtils.isEmpty(mEditTextBubble.getText().toString())) {
                // Clears the hint so that hint text is not drawn into the captured bitmap of empty
                // text inside a bubble.
                mEditTextBubble.setHint("");

            }

            // get full picture
            mEditTextBubble.post(() -> {
                // Runs after the views have processed the pending changes, so the capture reflects
                // the cleared hint. The bitmap is stored before setResult and finish so the caller
                // can read it.
                Bitmap textImage = getTextImage();
                facemulticaApp.setTextBitmap(textImage);
                setResult(RESULT_OK, new Intent());
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom exit animation must be set right after the back navigation finishes the
        // activity.
        this.overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the activity is destroyed avoids leaving its window attached
        // to a destroyed activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    public void headerLeftBtnAction() {
        // Cancels without touching the application's stored properties or bitmap.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        this.overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    public void setFontToButton(final Button button) {
        // Creating the typeface from the tag's asset path throws if that font file is missing.
        button.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + button.getTag().toString()));
    }

    //Check Keyboard Height...
    private void checkKeyboardHeight(final View parentLayout) {
        // Runs on every layout pass and compares the visible window height with the largest height
        // seen. For example, the first pass records 2000 as the baseline and does nothing else.
        // When the keyboard opens, the height drops to 1200, so the popup is shown 1200 px from
        // the top, just above the keyboard. When the height returns to 2000, the popup is
        // dismissed.
        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                    Rect r = new Rect();
                    parentLayout.getWindowVisibleDisplayFrame(r);

                    int heightDifference = r.bottom - r.top;
                    if (previousHeightDiffrence != 0) {
                        // If the height is not below the baseline, the keyboard is taken to be hidden.
                        if (heightDifference >= previousHeightDiffrence) {
                            popupWindow.dismiss();
                        } else {
                            if (!popupWindow.isShowing()) {
                                popupWindow.showAtLocation(mViewContainer, Gravity.TOP, 0, heightDifference);
                            }
                        }
                    }
                    // Keeping the maximum means a shrinking layout never lowers the
                    // keyboard-hidden baseline.
                    previousHeightDiffrence = Math.max(previousHeightDiffrence, heightDifference);
                });
    }

    //PopUp View...
    private void enablePopUpView() {
        // Created non-focusable so the popup does not take input focus from the edit text while
        // the keyboard is open.
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, (int) popUpHeight, false);
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
