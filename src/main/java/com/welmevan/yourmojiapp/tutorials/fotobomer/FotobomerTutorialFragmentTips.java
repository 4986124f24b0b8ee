/*
 * Shows a sequence of tip pages in a ViewFlipper over a faint copy of a bitmap held by the
 * application object. Each tap on the root view advances one page until the last page, index 3, is
 * shown; the next tap tells the hosting activity, which must implement the nested listener
 * interface. Label positions and text sizes are set after layout as fractions of the flipper's
 * measured width and height, so the layout scales with the screen.
 */
package com.welmevan.yourmojiapp.tutorials.fotobomer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

public class FotobomerTutorialFragmentTips extends Fragment implements View.OnClickListener {

    private ViewFlipper mViewFlipper;
    /**
     * Index of the displayed flipper child, kept between 0 and 3 by onClick.
     */
    private int tips = 0;
    // no of tips shown = tips+1
    TextView mTextTips;
    TextView textViewTips1;
    TextView textViewTips2;
    TextView textViewTips3;
    TextView textViewTips4;
    TextView textViewDoThis1;
    TextView textViewNotThis1;
    TextView textViewDoThis2;
    TextView textViewNotThis2;
    TextView textViewBottomLabel1;
    TextView textViewBottomLabel2;
    TextView textViewBottomLabel3;
    TextView textViewBottomLabel4;

    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Fractions of the flipper's height or width. For example, on a flipper 1000 px tall the tips
     * labels get Y = 46 px and the do and not labels get Y = 128 px.
     */
    float textViewTipsHeightRatio = 0.046f;
    float textViewDoThisHeightRatio = 0.128f;
    float textViewDoThisWidthRatio = 0.118f;
    float textViewNotThisWidthRatio = 0.607f;
    float textViewBottomLabelHeightRatio1 = 0.828f;
    float textViewBottomLabelHeightRatio2 = 0.782f;
    float textViewBottomLabelHeightRatio3 = 0.802f;
    float textViewBottomLabelHeightRatio4 = 0.804f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenWidth = Utility.getScreenWidthInPixels(getActivity());
        screenHeight = Utility.getScreenHeightInPixels(getActivity());

        View view = inflater.inflate(R.layout.fotobomer_tutorial_fragment_tips_layout, container, false);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.fotobomertutorial_viewflipper);

        // Label that onClick switches between the next and done strings.
        mTextTips = (TextView) view.findViewById(R.id.textViewTipEnd);

        initTextViews(view);

        WelmeVanApplicaiton app = (WelmeVanApplicaiton) getActivity().getApplication();
        // Wraps the bitmap from the application object; an alpha of 100 out of 255 makes it about
        // 39% opaque behind the tips.
        BitmapDrawable background = new BitmapDrawable(getActivity().getResources(), app.getmActivityImage());
        background.setAlpha(100);
        view.findViewById(R.id.relativeLayoutTips).setBackground(background);
        // A tap anywhere on the root view reaches onClick, which is the only way the pages
        // advance.
        view.setOnClickListener(this);
        return view;
    }

    private void initTextViews(View view){
        // One header typeface is applied to all twelve labels.
        Typeface chawpFont = AppTheme.getFontTypeFace(getActivity(), AppTheme.FontType.HeaderFont);

        textViewTips1 = (TextView) view.findViewById(R.id.textViewTips1);
        textViewTips2 = (TextView) view.findViewById(R.id.textViewTips2);
        textViewTips3 = (TextView) view.findViewById(R.id.textViewTips3);
        textViewTips4 = (TextView) view.findViewById(R.id.textViewTips4);
        textViewDoThis1 = (TextView) view.findViewById(R.id.textViewDoThis1);
        textViewNotThis1 = (TextView) view.findViewById(R.id.textViewNotThis1);
        textViewDoThis2 = (TextView) view.findViewById(R.id.textViewDoThis2);
        textViewNotThis2 = (TextView) view.findViewById(R.id.textViewNotThis2);
        textViewBottomLabel1 = (TextView) view.findViewById(R.id.textViewBottomLabel1);
        textViewBottomLabel2 = (TextView) view.findViewById(R.id.textViewBottomLabel2);
        textViewBottomLabel3 = (TextView) view.findViewById(R.id.textViewBottomLabel3);
        textViewBottomLabel4 = (TextView) view.findViewById(R.id.textViewBottomLabel4);

        textViewTips1.setTypeface(chawpFont);
        textViewTips2.setTypeface(chawpFont);
        textViewTips3.setTypeface(chawpFont);
        textViewTips4.setTypeface(chawpFont);
        textViewDoThis1.setTypeface(chawpFont);
        textViewNotThis1.setTypeface(chawpFont);
        textViewDoThis2.setTypeface(chawpFont);
        textViewNotThis2.setTypeface(chawpFont);
        textViewBottomLabel1.setTypeface(chawpFont);
        textViewBottomLabel2.setTypeface(chawpFont);
        textViewBottomLabel3.setTypeface(chawpFont);
        textViewBottomLabel4.setTypeface(chawpFont);



        // Posting defers this to a later pass of the UI message queue, after the view has been
        // laid out, so getWidth and getHeight return measured sizes instead of 0.
        mViewFlipper.post(new Runnable() {
            @Override
            public void run() {
                int viewFlipperHeight = mViewFlipper.getHeight();
                int viewFlipperWidth = mViewFlipper.getWidth();

                textViewTips1.setY(viewFlipperHeight * textViewTipsHeightRatio);
                textViewTips2.setY(viewFlipperHeight * textViewTipsHeightRatio);
                textViewTips3.setY(viewFlipperHeight * textViewTipsHeightRatio);
                textViewTips4.setY(viewFlipperHeight * textViewTipsHeightRatio);

                // Each do and not pair shares one row; on a flipper 720 px wide the do label sits
                // at X = 84.96 px and the not label at X = 437.04 px.
                textViewDoThis1.setX(viewFlipperWidth * textViewDoThisWidthRatio);
                textViewDoThis1.setY(viewFlipperHeight * textViewDoThisHeightRatio);
                textViewDoThis2.setX(viewFlipperWidth * textViewDoThisWidthRatio);
                textViewDoThis2.setY(viewFlipperHeight * textViewDoThisHeightRatio);

                textViewNotThis1.setX(viewFlipperWidth * textViewNotThisWidthRatio);
                textViewNotThis1.setY(viewFlipperHeight * textViewDoThisHeightRatio);
                textViewNotThis2.setX(viewFlipperWidth * textViewNotThisWidthRatio);
                textViewNotThis2.setY(viewFlipperHeight * textViewDoThisHeightRatio);

                textViewBottomLabel1.setY(viewFlipperHeight * textViewBottomLabelHeightRatio1);
                textViewBottomLabel2.setY(viewFlipperHeight * textViewBottomLabelHeightRatio2);
                textViewBottomLabel3.setY(viewFlipperHeight * textViewBottomLabelHeightRatio3);
                textViewBottomLabel4.setY(viewFlipperHeight * textViewBottomLabelHeightRatio4);

                // Sizes are in raw pixels taken from the width: at 720 px the tips get 51.84 px,
                // the do and not labels 54 px, and the bottom labels 39.6 px.
                textViewTips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.072f);
                textViewTips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.072f);
                textViewTips3.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.072f);
                textViewTips4.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.072f);

                textViewDoThis1.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.075f);
                textViewNotThis1.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.075f);
                textViewDoThis2.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.075f);
                textViewNotThis2.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.075f);

                textViewBottomLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.055f);
                textViewBottomLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.055f);
                textViewBottomLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.055f);
                textViewBottomLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewFlipperWidth * 0.055f);

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Starting from 0, three taps show pages 1, 2 and 3, and the third of them sets the done
        // label; the fourth tap reports completion instead of advancing.
        if(tips<3) {
            tips++;
            // The animations are set before setDisplayedChild so that the page switch fades.
            mViewFlipper.setInAnimation(getActivity(), R.anim.fade_enter);
            mViewFlipper.setOutAnimation(getActivity(), R.anim.fade_exit);
            mViewFlipper.setDisplayedChild(tips);
            if (tips == 3)
                mTextTips.setText(R.string.done_text);
            else
                mTextTips.setText(R.string.next_text);
        } else {
            // The cast throws a ClassCastException if the host activity does not implement the
            // listener.
            OnFotobomerTutorialFragmentTipsCompleteListener fragmentTipsListener = (OnFotobomerTutorialFragmentTipsCompleteListener) getActivity();
            fragmentTipsListener.onFotobomerTutorialFragmentTipsComplete();
        }
    }

    /**
     * Implemented by FotobomerTutorialActivity, which finishes itself when called.
     */
    public interface OnFotobomerTutorialFragmentTipsCompleteListener{
        void onFotobomerTutorialFragmentTipsComplete();
    }
}
