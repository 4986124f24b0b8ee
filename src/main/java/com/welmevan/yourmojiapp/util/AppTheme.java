package com.welmevan.yourmojiapp.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts, by the place where text is shown. Every place uses the font in
 * assets/fonts/avenir_medium.ttf; headers, buttons and the add-category label use its bold style.
 */
public class AppTheme {

    public enum FontType {
        HeaderFont, Footer, ContentFont, ContentBelowHeader, UsageAccessButton, Transparecny,
        SearchContentCategorySwitch, IntroTutorialTopDescription, IntroTutorialBottomDescription,
        FeaturedAddCategories
    }

    private static Typeface regular;

    public static Typeface getFontTypeFace(Context context, FontType fontType) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_medium.ttf");
        }
        switch (fontType) {
            case HeaderFont:
            case UsageAccessButton:
            case FeaturedAddCategories:
                return Typeface.create(regular, Typeface.BOLD);
            default:
                return regular;
        }
    }
}
