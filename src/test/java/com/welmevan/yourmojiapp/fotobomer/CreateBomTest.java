/*
 * Covers making an emoji from start to finish. A picture taken from the gallery or the camera
 * reaches the cut-out screen, where keep and remove strokes produce a transparent-edged PNG. The
 * refine screen can erase, undo and zoom that PNG, and its confirm uploads it through the S3
 * TransferService into the user's private list and the My Emojis tab. The strokes are real touch
 * sequences: picture coordinates are mapped through each view's image matrix. The last test shows
 * that an emoji confirmed offline stays in the PendingFotoboms queue, survives a rebuild of that
 * queue from storage, and uploads once the network is back.
 */
package com.welmevan.yourmojiapp.fotobomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.welmevan.keyboard.service.KeyboardIMETest;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.tutorials.fotobomer.FotobomerTutorialActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.RefineBomActivity;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.FotoImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Tab 4: a picture is picked, cut out with keep and remove strokes, refined and uploaded. */
public class CreateBomTest extends AppTest {

    /** A dark disc on a white ground twice as wide as high, written as the gallery's picture. */
    File galleryPicture() throws Exception {
        // 240 by 120 pixels, with a dark disc of radius 50 around the centre (120, 60). For
        // example, the top-left pixel has x = -120, y = -60, which lies outside the disc, so it is
        // white.
        int[] pixels = new int[240 * 120];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 240 - 120, y = i / 240 - 60;
            pixels[i] = x * x + y * y <= 50 * 50 ? Color.rgb(90, 40, 20) : Color.WHITE;
        }
        // The PNG is written to the app's external files directory, and the gallery result below
        // points at that file.
        File file = new File(app.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 240, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Draws a stroke on the picture through the given points, in the picture's own pixels. */
    static void stroke(ImageView drawing, float... picturePoints) {
        // The points are cloned because mapPoints rewrites the array in place, which would change
        // the caller's values.
        float[] pts = picturePoints.clone();
        // The image matrix maps picture pixels to view coordinates, so strokes hit the same part
        // of the picture whatever its scale or offset.
        drawing.getImageMatrix().mapPoints(pts);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i += 2) {
            // The first point is ACTION_DOWN, the last is ACTION_UP and any between them are
            // ACTION_MOVE. With a single point, only a DOWN is sent, because the first test wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times grow by 300 ms for each step of i, which advances by two floats per
            // point. Three points therefore arrive at t, t+600 and t+1200.
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 300L * i, action, pts[i], pts[i + 1], 0));
        }
    }

    @Test
    public void aGalleryPictureIsCutOutRefinedAndUploadedIntoMyEmojis() throws Exception {
        replacement.ReplacementServer.User user = signIn();
        // The three tutorial flags are turned off so no tutorial overlay covers the cut-out
        // screen.
        Utility.setSharedBoolean(app, CreateBomActivity.SHOULD_SHOW_CUTOUT_TUTORIAL, false);
        Utility.setSharedBoolean(app, CreateBomActivity.IS_TUTORIAL_AUTO, false);
        Utility.setSharedBoolean(app, CreateBomActivity.IS_TUTORIAL_ON, false);
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        MainTabbarActivity.makeSetCurrentTab(4);
        // Opening tab 4 starts the image-picking screen, which the test builds from that intent.
        StartImagePickingActivity pick = Robolectric.buildActivity(StartImagePickingActivity.class, started(main, StartImagePickingActivity.class)).setup().get();
        // Its backdrop, the tabs as they were, is blurred and dark enough for the white texts on it.
        Bitmap backdrop = ((android.graphics.drawable.BitmapDrawable) pick.findViewById(R.id.RelativeLayout_ImagePicking_Container).getBackground()).getBitmap();
        for (int y = 0; y < backdrop.getHeight(); y++) {
            for (int x = 1; x < backdrop.getWidth(); x++) {
                int p = backdrop.getPixel(x, y), q = backdrop.getPixel(x - 1, y);
                // Every backdrop pixel must have all three channels below 128, so it is dark.
                assertTrue(Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) < 128);
                // The summed channel difference from the left neighbour must stay under 24, which
                // only a blurred image meets.
                assertTrue(Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q)) < 24);
            }
        }
        pick.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryPicture())));
        Intent toCreate = started(pick, CreateBomActivity.class);
        assertNotNull(toCreate);
        // Code 8 marks a gallery pick, and the camera test expects 9.
        assertEquals(8, toCreate.getIntExtra("REQUEST_CODE", 0));

        CreateBomActivity create = Robolectric.buildActivity(CreateBomActivity.class, toCreate).setup().get();
        ImageView drawing = create.findViewById(R.id.fotoview_imageview_drawing);
        waitFor(() -> drawing.getDrawable() != null);
        android.widget.Button undo = create.findViewById(R.id.btn_undo);
        assertTrue(undo.isShown());
        // The message holds the label and width, so a wrapped label reports both when it fails.
        assertEquals(undo.getText() + " " + undo.getWidth(), 1, undo.getLineCount());
        android.graphics.drawable.Drawable shown = ((ImageView) create.findViewById(R.id.fotoview_imageview)).getDrawable();
        int w = shown.getIntrinsicWidth(), h = shown.getIntrinsicHeight();
        // The picture keeps its shape.
        assertEquals(2.0, (double) w / h, 0.02);
        // cx and cy are the picture's centre, and ex and ey are 5% margins. At 240 by 120 that
        // gives a centre of (120, 60) and margins of 12 and 6.
        float cx = w / 2f, cy = h / 2f, ex = w * 0.05f, ey = h * 0.05f;
        // This short stroke across the centre is drawn before Remove is tapped, so it marks the
        // disc to keep.
        stroke(drawing, cx - 10, cy, cx, cy + 5, cx + 10, cy);
        create.findViewById(R.id.btn_remove).performClick();
        // After Remove, this closed loop near the edges marks the white border to take away.
        stroke(drawing, ex, ey, w - ex, ey, w - ex, h - ey, ex, h - ey, ex, ey);
        started(create, Void.class);
        create.findViewById(R.id.imageViewRight).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent toRefine = started(create, RefineBomActivity.class);
        // The extra carries the path of the cut-out PNG written by the create screen.
        Bitmap cut = android.graphics.BitmapFactory.decodeFile(toRefine.getStringExtra("CREATED_BOM_NAME"));
        // The centre, inside the kept disc, is fully opaque, and pixel (2, 2), in the removed
        // border, is fully transparent.
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));

        RefineBomActivity refine = Robolectric.buildActivity(RefineBomActivity.class, toRefine).setup().get();
        FotoImageView picture = refine.findViewById(R.id.bom_image);
        waitFor(() -> picture.getDrawable() != null);
        int middle = cut.getWidth() / 2, height = cut.getHeight() / 2;
        // A six-pixel stroke across the centre of the cut-out erases it, and the undo that follows
        // must bring back the opaque pixel.
        stroke(picture, middle - 3, height, middle + 3, height);
        assertEquals(0, Color.alpha(picture.getCurrentBitmap().getPixel(middle, height)));
        refine.findViewById(R.id.btn_undo).performClick();
        assertEquals(255, Color.alpha(picture.getCurrentBitmap().getPixel(middle, height)));
        // Two fingers spreading zoom the picture in.
        float zoom = picture.mScaleFactor;
        EditorTest.pinch(picture, picture.getWidth() / 2f, picture.getHeight() / 2f, 180, 300);
        // The zoom is compared with its value before the pinch, so only growth passes.
        assertTrue(picture.mScaleFactor > zoom);
        refine.findViewById(R.id.imageViewRight).performClick();
        assertTrue(refine.isFinishing());
        Intent[] transfer = new Intent[1];
        // The upload is handed to TransferService, and the test runs that service itself with
        // start id 1 to carry the file to the server.
        waitFor(() -> transfer[0] != null || (transfer[0] = startedService(TransferService.class)) != null);
        Robolectric.buildService(TransferService.class, transfer[0]).create().startCommand(0, 1);
        waitFor(() -> user.list.size() == 1);
        replacement.ReplacementServer.Bom made = server.boms.get(user.list.get(0));
        // A newly made emoji is stored as private, with the cut-out's width.
        assertEquals("private", made.privacy);
        assertEquals(cut.getWidth(), made.width);
        // After the upload, the main screen's current tab is My Emojis, whose list must show the
        // new emoji at adapter position 1.
        MyEmojiScreenActivity myEmojis = (MyEmojiScreenActivity) main.getCurrentActivity();
        BomsFotobomsFeedFragment list = (BomsFotobomsFeedFragment) myEmojis.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMyEmojiWrapper);
        waitFor(() -> list.getmBomsFeedFragment() != null && list.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && list.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 1
                && String.valueOf(made.id).equals(list.getmBomsFeedFragment().getmBomsFeedAdapter().getItem(1).getBombId()));
    }

    @Test
    public void aCameraPhotoOpensInTheCutOutScreenWhereTheFirstVisitShowsTheTutorials() throws Exception {
        signIn();
        // Declaring a camera lets the camera button start a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        KeyboardIMETest.MediaStoreWithOnePhoto.photo = galleryPicture().getAbsolutePath();
        Robolectric.setupContentProvider(KeyboardIMETest.MediaStoreWithOnePhoto.class, "media");
        StartImagePickingActivity pick = Robolectric.buildActivity(StartImagePickingActivity.class).setup().get();
        pick.findViewById(R.id.camera_button).performClick();
        // The capture intent must carry EXTRA_OUTPUT. Its result comes back with no data, so the
        // photo is found through the registered MediaStore provider, whose path is set above.
        ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent toCreate = started(pick, CreateBomActivity.class);
        assertEquals(9, toCreate.getIntExtra("REQUEST_CODE", 0));
        // The cut-out screen receives the photo's file path in this extra.
        assertEquals(KeyboardIMETest.MediaStoreWithOnePhoto.photo, toCreate.getStringExtra("BANDLE_ADD_PIC_URL"));

        CreateBomActivity create = Robolectric.buildActivity(CreateBomActivity.class, toCreate).setup().get();
        ImageView drawing = create.findViewById(R.id.fotoview_imageview_drawing);
        waitFor(() -> drawing.getDrawable() != null);
        // The first visit clears the flag, which defaults to true when it is absent, so the
        // tutorial is not shown automatically again.
        assertFalse(Utility.getSharedBooleanDefaultTrue(app, CreateBomActivity.SHOULD_SHOW_CUTOUT_TUTORIAL));
        waitFor(() -> create.findViewById(R.id.textViewTutorialStep1).getVisibility() == android.view.View.VISIBLE);
        started(create, Void.class);
        // The host draws no frames: the cut-out animation is drawn here, as the screen would.
        android.view.View animation = create.findViewById(R.id.fotobomertutorial_drawingview_drawinganimator);
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Each poll draws the animation once onto an offscreen 480 by 800 canvas and taps the tips
        // button again, until the tap starts an activity.
        waitFor(() -> {
            animation.draw(screen);
            create.findViewById(R.id.imageButtonTipsTutorial).performClick();
            return shadowOf(create).peekNextStartedActivity() != null;
        });
        Intent tips = started(create, FotobomerTutorialActivity.class);
        // The tips screen is told which tutorial to show through the tutorialInfo extra.
        assertEquals("BOM_REFINE_TIPS_TUTORIAL", tips.getStringExtra("tutorialInfo"));
        Robolectric.buildActivity(FotobomerTutorialActivity.class, tips).setup();
    }

    @Test
    public void anEmojiMadeOfflineStaysQueuedAcrossARestartAndUploadsOnceOnline() throws Exception {
        replacement.ReplacementServer.User user = signIn();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back later, then removed so the app sees no
        // connection.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // A 2 by 2 red PNG stands in for a cut-out, so the refine screen can be opened directly
        // from its path.
        File cut = new File(app.getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RefineBomActivity refine = Robolectric.buildActivity(RefineBomActivity.class,
                new Intent().putExtra("CREATED_BOM_NAME", cut.getAbsolutePath())).setup().get();
        waitFor(() -> ((ImageView) refine.findViewById(R.id.bom_image)).getDrawable() != null);
        refine.findViewById(R.id.imageViewRight).performClick();
        // With no network, confirming queues the emoji, and the server's list stays empty after
        // pending work finishes.
        waitFor(() -> com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms.getInstance().pendingBomCount == 1);
        waitForQuiet();
        assertTrue(user.list.isEmpty());

        // A new start of the app reads the queue back from its file.
        forget("com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms", "sPendingFotoboms");
        shadowOf(network).setActiveNetworkInfo(online);
        // Starting the main screen with the network back must find the one queued emoji and hand
        // it to TransferService.
        Robolectric.buildActivity(MainTabbarActivity.class).setup();
        assertEquals(1, com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms.getInstance().pendingBomCount);
        Intent[] transfer = new Intent[1];
        waitFor(() -> transfer[0] != null || (transfer[0] = startedService(TransferService.class)) != null);
        Robolectric.buildService(TransferService.class, transfer[0]).create().startCommand(0, 1);
        waitFor(() -> user.list.size() == 1);
        // Once the server has the emoji, the queue must be empty.
        waitFor(() -> com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms.getInstance().pendingBomCount == 0);
    }
}
