/*
 * Drives the photo editor end to end from the first popular emoji's detail screen. Each test opens
 * the editor with the intent the detail screen started, then works on its drawing view: it drags
 * and pinches a layer, filters and undoes it, adds text and bubble layers through the text screen,
 * uploads the result, or brings in a layer picked from the feed. The helpers `pinch` and `write`
 * stand in for a two-finger gesture and for the text screen's round trip, and `write` must follow
 * a tap that opened that screen. The server's users, emoji records and stored media are read back
 * to check each upload.
 */
package com.welmevan.yourmojiapp.fotobomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity;
import com.welmevan.yourmojiapp.model.FTBFilterImage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditorTest extends AppTest {

    @Test
    public void editOpensTheEmojiInTheEditorWhereALayerMovesAndTakesAFilterThatUndoKeeps() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        detail.findViewById(R.id.linearLayoutEditEmojis).performClick();
        Intent toEditor = started(detail, FotobomerEditorActivity.class);
        // The editor is only built from the intent the detail screen started, so the test stops
        // here if no such intent was recorded.
        assertNotNull(toEditor);
        assertEquals("Yes", toEditor.getStringExtra("isBomItMode"));
        // `setup()` takes the activity through create, start and resume, so the editor is live
        // before any view is read.
        FotobomerEditorActivity editor = Robolectric.buildActivity(FotobomerEditorActivity.class, toEditor).setup().get();
        // The six tools show side by side, each word on one line.
        for (int tool : new int[]{R.id.buttonEditorAddText, R.id.buttonEditorAddEmoji, R.id.buttonEditorAddBubble,
                R.id.buttonEditorErase, R.id.buttonEditorUndo, R.id.buttonEditorFilters}) {
            android.widget.Button button = editor.findViewById(tool);
            assertTrue(button.isShown());
            // The message puts the button's label and width into any failure, which shows which
            // word wrapped and at what width.
            assertEquals(button.getText() + " " + button.getWidth(), 1, button.getLineCount());
        }
        FotobomerDrawingView canvas = editor.findViewById(R.id.fotobomerDrawingView);
        // A fixed 480 by 600 size keeps the layer's centre and the touch points below inside the
        // view.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 480, 600);
        // The opened emoji only shows up as the canvas's first layer after loading, so nothing
        // reads `mImages` before it has exactly one entry.
        waitFor(() -> canvas.mImages.size() == 1);
        FotobomerDrawingView.DrawingObject layer = canvas.mImages.get(0);

        float x = layer.getCenterX();
        float y = layer.getCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from the layer's centre by (30, 20) should move the centre by the same amount,
        // within half a pixel.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 30, y + 20, 0));
        assertEquals(x + 30, layer.getCenterX(), 0.5);
        assertEquals(y + 20, layer.getCenterY(), 0.5);
        // Two fingers spread to twice their distance double the layer's size.
        float scale = layer.getScaleX();
        // The fingers start 20 apart and end 40 apart, which doubles their distance, so the scale
        // should double within 0.05.
        pinch(canvas, x + 30, y + 20, 20, 40);
        assertEquals(2 * scale, layer.getScaleX(), 0.05);

        // A new touch on the moved centre selects the layer, and the filter below applies to the
        // selected layer, so the selection is checked first.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, x + 30, y + 20, 0));
        assertTrue(layer.IsSelected());
        Bitmap original = layer.mBitmapOriginal;
        // The filter output is checked at the centre pixel, so a known colour is painted there in
        // `mBitmapOriginal`, the bitmap the filtered drawable is built from.
        original.setPixel(original.getWidth() / 2, original.getHeight() / 2, Color.rgb(200, 30, 30));
        editor.OnFilterTypeSelected(FTBFilterImage.FotobomerFilterType.FTBFilterTypeNoir);
        Bitmap filtered = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        // Noir: the luma of (200, 30, 30) is 80.8, and 30% more contrast about 128 gives 67.
        assertEquals(Color.rgb(67, 67, 67), filtered.getPixel(filtered.getWidth() / 2, filtered.getHeight() / 2));
        // Undo rebuilds the layer from the original and keeps its filter.
        editor.findViewById(R.id.buttonEditorUndo).performClick();
        // Undo must not fall back to the unfiltered bitmap, so the same centre pixel is read again
        // after it.
        Bitmap undone = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        assertEquals(Color.rgb(67, 67, 67), undone.getPixel(undone.getWidth() / 2, undone.getHeight() / 2));

        // Add text: the text screen hands its picture and style back, and the editor adds a text layer.
        editor.findViewById(R.id.buttonEditorAddText).performClick();
        // `write` reads the intent the tap above started, so it has to come straight after that
        // tap.
        write(editor, "hi");
        // The text layer is added after the emoji, at index 1.
        assertEquals(2, canvas.mImages.size());
        assertEquals("hi", canvas.mImages.get(1).getTextData().getMessage());
    }

    /** Two fingers about (x, y), horizontally apart by the first distance, then by the second. */
    static void pinch(View view, float x, float y, float from, float to) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both properties default to id 0, so the second finger gets id 1 to count as a separate
        // pointer.
        fingers[1].id = 1;
        long t = android.os.SystemClock.uptimeMillis();
        // Shifting index 1 into the pointer-index bits marks the second finger as the one that
        // goes down and later lifts. The first finger's plain DOWN and UP open and close the
        // gesture.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        // With from = 20 and to = 40 the spacing runs 20, 20, 30, 40, 40, 40. The fingers sit at x
        // - 10 and x + 10 at the start and at x - 20 and x + 20 at the end.
        float[] apart = {from, from, (from + to) / 2, to, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - apart[i] / 2;
            at[1].x = x + apart[i] / 2;
            at[0].y = at[1].y = y;
            // Only the first finger is down for the opening DOWN and the closing UP, so those
            // events carry one pointer. Every other event carries two.
            int count = i == 0 || i == actions.length - 1 ? 1 : 2;
            // Each step comes 10 ms after the one before, all in one gesture that starts at `t`.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Types the text in the text screen the editor opened, taps Done and hands the result back. */
    static AddTextOrBubbleTextActivity write(FotobomerEditorActivity editor, String words) throws Exception {
        // The intent is taken from the editor's next activity started for result, so it must be
        // the text screen the caller just opened.
        Intent toText = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextOrBubbleTextActivity text = Robolectric.buildActivity(AddTextOrBubbleTextActivity.class, toText).setup().get();
        ((android.widget.EditText) text.findViewById(R.id.add_text_bubble_textview)).setText(words);
        text.findViewById(R.id.textViewRight).performClick();
        // The text screen finishes on its own after Done, and only then is its result code fixed.
        waitFor(text::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(text).getResultCode());
        // The editor gets an empty result intent, so the layer checks after `write` only pass if
        // the text and style reach the editor by a path other than this intent's extras.
        org.robolectric.Shadows.shadowOf(editor).receiveResult(toText, android.app.Activity.RESULT_OK, new Intent());
        return text;
    }

    @Test
    public void aBubbleIsAddedAndADoubleTapOpensATextAgainToChangeIt() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        detail.findViewById(R.id.linearLayoutEditEmojis).performClick();
        FotobomerEditorActivity editor = Robolectric.buildActivity(FotobomerEditorActivity.class, started(detail, FotobomerEditorActivity.class)).setup().get();
        FotobomerDrawingView canvas = editor.findViewById(R.id.fotobomerDrawingView);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 480, 600);
        waitFor(() -> canvas.mImages.size() == 1);
        editor.findViewById(R.id.buttonEditorAddBubble).performClick();
        write(editor, "yo");
        FotobomerDrawingView.DrawingObject bubble = canvas.mImages.get(1);
        // A layer made through the bubble tool carries the bubble drawable in its text data.
        assertEquals(R.drawable.text_bubble, bubble.getTextData().getBubbleDrawable());

        float x = bubble.getCenterX(), y = bubble.getCenterY();
        // The bubble is drawn behind its text: beside the text, the ground under the layer is covered.
        Bitmap drawn = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
        // The blue ground shows wherever the layer leaves pixels uncovered.
        drawn.eraseColor(Color.BLUE);
        canvas.draw(new android.graphics.Canvas(drawn));
        // A point 35% of the layer's width left of its centre lies beside the text but inside the
        // bubble, so it must be white, not blue.
        assertEquals(Color.WHITE, drawn.getPixel(Math.round(x - bubble.getWidth() * 0.35f), Math.round(y)));
        long t = android.os.SystemClock.uptimeMillis();
        // Two tap pairs at the same spot, 100 ms apart, make a double tap on the bubble. The
        // double tap opens the text screen again.
        for (long at : new long[]{t, t + 100}) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        write(editor, "yo yo");
        // The application records the bubble's index, 1, as the layer being edited.
        assertEquals(1, ((com.welmevan.yourmojiapp.app.WelmeVanApplicaiton) app).getObjectIndexForEditText());
        // Editing replaces the bubble's text in place, so the layer count stays at two and the
        // bubble drawable is kept.
        assertEquals(2, canvas.mImages.size());
        assertEquals("yo yo", canvas.mImages.get(1).getTextData().getMessage());
        assertEquals(R.drawable.text_bubble, canvas.mImages.get(1).getTextData().getBubbleDrawable());
    }

    @Test
    public void doneUploadsTheEditedPictureOnTheWelmevanRouteIntoMyEmojis() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        // The signed-in test user is looked up by name, so the upload can be found in that user's
        // list.
        replacement.ReplacementServer.User me = server.usersByKey.values().stream().filter(u -> u.name.equals("tester")).findFirst().get();
        detail.findViewById(R.id.linearLayoutEditEmojis).performClick();
        FotobomerEditorActivity editor = Robolectric.buildActivity(FotobomerEditorActivity.class, started(detail, FotobomerEditorActivity.class)).setup().get();
        FotobomerDrawingView canvas = editor.findViewById(R.id.fotobomerDrawingView);
        waitFor(() -> canvas.mImages.size() == 1);
        // `textViewRight` is the editor's Done button, and pressing it ends the editor.
        editor.findViewById(R.id.textViewRight).performClick();
        assertTrue(editor.isFinishing());
        // A one-slot array lets the lambda keep the service intent once it is found. The `||`
        // stops later polls from looking again.
        Intent[] transfer = new Intent[1];
        waitFor(() -> transfer[0] != null || (transfer[0] = startedService(TransferService.class)) != null);
        // The upload runs in the transfer service, which must be created and started here for the
        // picture to reach the server.
        Robolectric.buildService(TransferService.class, transfer[0]).create().startCommand(0, 1);
        // The bom is made by /target/testbombing; /target/testnewupdate then gives it its size.
        waitFor(() -> me.list.size() == 1 && server.boms.get(me.list.get(0)).width == canvas.getWidth());
        replacement.ReplacementServer.Bom made = server.boms.get(me.list.get(0));
        // The stored media is decoded to prove the uploaded file is a picture as wide as the
        // canvas.
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(server.media.get(made.name), 0, server.media.get(made.name).length);
        assertEquals(canvas.getWidth(), uploaded.getWidth());
    }

    @Test
    public void inEditorModeAnEmojiTappedInTheFeedBecomesANewLayer() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        detail.findViewById(R.id.linearLayoutEditEmojis).performClick();
        org.robolectric.android.controller.ActivityController<FotobomerEditorActivity> controller =
                Robolectric.buildActivity(FotobomerEditorActivity.class, started(detail, FotobomerEditorActivity.class)).setup();
        FotobomerDrawingView canvas = controller.get().findViewById(R.id.fotobomerDrawingView);
        waitFor(() -> canvas.mImages.size() == 1);
        controller.get().findViewById(R.id.buttonEditorAddEmoji).performClick();
        // Add Emoji sends the user to the main tabbed screen to pick an emoji.
        assertNotNull(started(controller.get(), com.welmevan.yourmojiapp.app.MainTabbarActivity.class));
        // Pausing the editor stands for leaving it while the feed is in front.
        controller.pause();

        android.app.Activity tab = tapFirstPopularEmoji();
        // In editor mode, a tap on an emoji in the feed starts the editor again instead of opening
        // a detail screen.
        assertNotNull(started(tab, FotobomerEditorActivity.class));
        controller.resume();
        // Resuming the editor adds the picked emoji as a second layer.
        waitFor(() -> canvas.mImages.size() == 2);
    }
}
