/*
 * Checks MyScissors.Crop on a painted 60 by 60 picture: a red disc on blue. Green strokes mark
 * what to keep and red strokes what to clear. One test writes the cut to a PNG file and checks
 * kept and cleared pixels. The other checks that with no green stroke the cut fails, and checks
 * the border left around the kept part.
 */
package com.welmevan.scissorslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.welmevan.yourmojiapp.AppTest;

import org.junit.Test;

import java.io.File;

public class MyScissorsTest extends AppTest {

    /** A bitmap whose pixel at (x, y) is the given colour. */
    interface Painter {
        int colour(int x, int y);
    }

    static Bitmap paint(Painter painter) {
        // Pixels are stored row by row, so (x, y) is at y * 60 + x.
        int[] pixels = new int[60 * 60];
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                pixels[y * 60 + x] = painter.colour(x, y);
            }
        }
        return Bitmap.createBitmap(pixels, 60, 60, Bitmap.Config.ARGB_8888);
    }

    /** A red disc on a blue ground, as the picture to cut. */
    static Bitmap picture() {
        // The disc is centred at (30, 30) with radius 15, edge included; its red value of 200
        // tells it apart from pure colours.
        return paint((x, y) -> (x - 30) * (x - 30) + (y - 30) * (y - 30) <= 15 * 15 ? Color.rgb(200, 30, 30) : Color.BLUE);
    }

    /** A green stroke in the disc, and a red one in the corner. */
    static Bitmap strokes(boolean withRemove) {
        // Green fills the 5 by 5 square from 28 to 32, inside the disc; red fills 2 to 7 in the
        // blue top-left corner.
        return paint((x, y) -> x >= 28 && x < 33 && y >= 28 && y < 33 ? Color.GREEN
                : withRemove && x >= 2 && x < 8 && y >= 2 && y < 8 ? Color.RED : Color.TRANSPARENT);
    }

    @Test
    public void theCutKeepsWhatTheGreenStrokesReachAndClearsTheRestIntoAPng() {
        File out = new File(app.getCacheDir(), "cut.png");
        // (30, 30) lies under the green stroke and keeps the disc's colour, fully opaque. (5, 5)
        // lies under the red stroke and (55, 30) lies outside the disc, and both come out
        // transparent.
        String result = new MyScissors().Crop(picture(), strokes(true), out.getAbsolutePath(), 0, 0, 0, 0);
        assertTrue(result, result.startsWith("Succes"));
        Bitmap cut = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertEquals(255, Color.alpha(cut.getPixel(30, 30)));
        assertEquals(200, Color.red(cut.getPixel(30, 30)));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(55, 30)));
    }

    @Test
    public void withNoGreenStrokeNothingIsCutAndABorderRingsTheKeptPart() {
        Bitmap empty = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Bitmap target = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A fully transparent stroke bitmap has no green, so the cut reports failure.
        assertTrue(new MyScissors().Crop(picture(), empty, target, 0, 0, 0).startsWith("Failed"));
        assertTrue(new MyScissors().Crop(picture(), strokes(false), target, 1, 0, 0, 3).startsWith("Succes"));
        // The disc's lowest row is y = 45, so (30, 47), two pixels below it, is white, while (30,
        // 55), ten below, stays transparent.
        assertEquals(Color.WHITE, target.getPixel(30, 47));
        assertEquals(0, Color.alpha(target.getPixel(30, 55)));
    }
}
