/*
 * Integer codes that ImageFilters passes to the native filters routine to choose an effect; the
 * ten constants take distinct values 0 to 9.
 */
package com.cybevia.imagefiltering;

public class FilterKeys {
    public static final int CIPhotoEffectNoir = 0;
    public static final int CIPhotoEffectProcess = 1;
    public static final int CISRGBToneCurveToLinear = 2;
    public static final int CIExposureAdjust = 3;
    public static final int CISepiaTone = 4;
    public static final int CIColorPosterize = 5;
    public static final int CISharpenLuminance = 6;
    public static final int CIPixellate = 7;
    public static final int CIGaussianBlur = 8;
    public static final int CIPixellate2 = 9;
}
