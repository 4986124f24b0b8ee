/*
 * Wraps the native ScissorsLib library: every Crop overload forwards its arguments to one of the
 * native cropLocal methods and returns that method's string unchanged. Sources, masks and targets
 * are passed either as path strings or as Bitmaps, and the seven-argument overloads add a rotate
 * value. Only the string-path overload logs its inputs and result.
 */
package com.welmevan.scissorslib;

import android.graphics.Bitmap;
import android.util.Log;

public class MyScissors {

    static {
        // Runs once when the class is initialised. If libScissorsLib.so cannot be found, loading
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("ScissorsLib");
    }

    public MyScissors() {
    }

    public String Crop(String strSource, String strMask, String strTarget) {
        Log.i("CYBEVIA", "MyScissors->Crop Enter...source=" + strSource + " mask="
                + strMask);
        String strResult = cropLocal(strSource, strMask, strTarget);
        Log.i("CYBEVIA", "MyScissors->Crop Leave...result=" + strResult);
        return strResult;
    }

    public String Crop(Bitmap bitSource, Bitmap bitMask, String strTarget, int startX, int startY,int sample) {
        return cropLocal2(bitSource, bitMask, strTarget, startX, startY,sample);
    }

    public String Crop(Bitmap bitSource, Bitmap bitMask, String strTarget) {
        // Fills in startX 0, startY 2 and sample 2 for callers who pass only the bitmaps and a
        // target path.
        return cropLocal2(bitSource, bitMask, strTarget, 0, 2,2);
    }

    public String Crop(Bitmap bitSource, Bitmap bitMask, Bitmap bitTarget, int startX, int startY,int sample) {
        return cropLocal3(bitSource, bitMask, bitTarget, startX, startY,sample);
    }
    
    public String Crop(Bitmap bitSource, Bitmap bitMask, String strTarget, int startX, int startY,int sample,int rotate) {
        return cropLocal4(bitSource, bitMask, strTarget, startX, startY,sample,rotate);
    }

    public String Crop(Bitmap bitSource, Bitmap bitMask, Bitmap bitTarget, int startX, int startY,int sample,int rotate) {
        return cropLocal5(bitSource, bitMask, bitTarget, startX, startY,sample,rotate);
    }

    /**
     * Implemented in the native library; the Java side makes no checks on nulls or bitmap sizes
     * before calling it.
     */
    public native String cropLocal(String strSource, String strMask,
                                   String strTarget);

    public native String cropLocal2(Bitmap bitSource, Bitmap bitMask,
                                    String strTarget, int startX, int startY,int sample);

    public native String cropLocal3(Bitmap bitSource, Bitmap bitMask,
                                    Bitmap bitTarget, int startX, int startY,int sample);

    public native String cropLocal4(Bitmap bitSource, Bitmap bitMask,
                                    String strTarget, int startX, int startY, int sample, int rotate);

    public native String cropLocal5(Bitmap bitSource, Bitmap bitMask,
                                    Bitmap bitTarget, int startX, int startY, int sample, int rotate);
}
