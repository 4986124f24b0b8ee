/*
 * Applies a native image effect to an Android Bitmap: each public method forwards its fixed
 * FilterKeys code to applyFilter, which copies the pixels out, lets the native routine write the
 * result into a second array, and wraps that array in a new bitmap.
 */
package com.cybevia.imagefiltering;

import android.graphics.Bitmap;

public class ImageFilters {

    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // any filters call; if it cannot be found, initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ImageFiltering");
    }

    private static Bitmap applyFilter(Bitmap bitmap, int inputFn) {
        // Pixels are read row by row with a stride equal to the width, so a 100 by 50 bitmap fills
        // 5000 ints, with pixel (x, y) at index y*100+x.
        int[] src = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(src, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Height is passed before width to match the native signature, and only the arrays are
        // handed over, so the input bitmap itself is left untouched.
        filters(bitmap.getHeight(), bitmap.getWidth(), src, buffer, inputFn);
        Bitmap res = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        res.setPixels(buffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return res;
    }

    public static Bitmap CIPhotoEffectNoir(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIPhotoEffectNoir);
    }

    public static Bitmap CIPhotoEffectProcess(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIPhotoEffectProcess);
    }

    public static Bitmap CISRGBToneCurveToLinear(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CISRGBToneCurveToLinear);
    }

    public static Bitmap CIExposureAdjust(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIExposureAdjust);
    }

    public static Bitmap CISepiaTone(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CISepiaTone);
    }

    public static Bitmap CIColorPosterize(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIColorPosterize);
    }

    public static Bitmap CISharpenLuminance(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CISharpenLuminance);
    }

    public static Bitmap CIPixellate(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIPixellate);
    }

    public static Bitmap CIPixellate2(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIPixellate2);
    }

    public static Bitmap CIGaussianBlur(Bitmap bitmap) {
        return applyFilter(bitmap, FilterKeys.CIGaussianBlur);
    }

    private static native boolean filters(int h, int w, int[] src, int[] buffer, int inputFn);
}
