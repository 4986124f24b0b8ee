/*
 * Drives the keyboard input method inside Robolectric. showOn builds the service, links it to a
 * real EditText through a wrapped input connection and shows its window. type presses keys by
 * sending touch events to the centre of each key, so most tests check the EditText's text or which
 * panel views are shown. Tests that reach the network poll with waitFor against the replacement
 * server, and they read or change its users and its popular list. Reflection reaches the framework
 * fields of InputMethodService and the private panel field of KeyboardIME.
 */
package com.welmevan.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.welmevan.keyboard.util.Constants;
import com.welmevan.keyboard.util.PreferenceHelper;
import com.welmevan.yourmojiapp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import replacement.ReplacementServer;

public class KeyboardIMETest extends AppTest {
    /**
     * Each showOn call builds this anew; set and getField read and write this instance, so they
     * are only usable once showOn has assigned it.
     */
    KeyboardIME ime;
    /**
     * The EditText that receives committed text; the typing tests read their results from it.
     */
    EditText field;

    /** Starts the keyboard on a text field and shows it, as the system does when the field takes focus. */
    void showOn(int inputType) throws ReflectiveOperationException {
        // create only runs onCreate; the framework's private initialize is called next by
        // reflection, so the service is in its initialized state before onStartInput and
        // showWindow run.
        ime = Robolectric.buildService(KeyboardIME.class).create().get();
        java.lang.reflect.Method initialize = InputMethodService.class.getDeclaredMethod("initialize");
        initialize.setAccessible(true);
        initialize.invoke(ime);
        // The activity attaches the EditText to a window, so the field can take focus and build an
        // input connection.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        field = new EditText(screen);
        field.setInputType(inputType);
        screen.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        // The same input type goes into the EditorInfo, so the field's connection and the
        // keyboard's onStartInput both see what the field declares.
        info.inputType = inputType;
        // The text field of the app being typed in takes the keyboard's key presses as a field does.
        InputConnection connection = new android.view.inputmethod.InputConnectionWrapper(field.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(android.view.KeyEvent event) {
                // Only the DOWN half of DEL or ENTER edits, so a down/up pair gives one change.
                // deleteSurroundingText(1, 0) removes the one character before the cursor and none
                // after it.
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() == android.view.KeyEvent.KEYCODE_DEL) {
                    return deleteSurroundingText(1, 0);
                }
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER) {
                    return commitText("\n", 1);
                }
                // Up events and every other key code are reported as handled without touching the
                // text.
                return true;
            }
        };
        set("mStartedInputConnection", connection);
        set("mInputEditorInfo", info);
        // The connection and editor info were injected just before this call because
        // getCurrentInputConnection and getCurrentInputEditorInfo return those fields, so anything
        // onStartInput reads from them is already in place.
        ime.onStartInput(info, false);
        // The system hands the keyboard its window's token and shows the window with the input view.
        java.lang.reflect.Method token = ime.getWindow().getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
        token.setAccessible(true);
        token.invoke(ime.getWindow(), new android.os.Binder());
        set("mShowInputRequested", true);
        // The requested-show flag is set just before, as the framework sets it when a field asks
        // for the keyboard; showWindow then builds and shows the input view.
        ime.showWindow(true);
        // Running the posted work lays the panel out, so key views have sizes and positions before
        // type reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks fields up on InputMethodService itself, not on KeyboardIME, so only framework fields
     * are reachable; an absent name throws NoSuchFieldException.
     */
    void set(String name, Object value) throws ReflectiveOperationException {
        Field f = InputMethodService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(ime, value);
    }

    /** Taps each key of the keys on screen, as a finger on the panel does. */
    void type(int... codes) throws ReflectiveOperationException {
        // Touches go to the panel rather than straight to the KeyboardView, so they travel the
        // same path a finger's would, and coordinates are relative to the panel.
        com.welmevan.keyboard.components.WelmevanKeyboardView panel = (com.welmevan.keyboard.components.WelmevanKeyboardView) getField("mWelmevanKeyboardView");
        android.inputmethodservice.KeyboardView keys = panel.getKeyboardView();
        for (int code : codes) {
            // Each code must be pressed while the keys are visible, so a code that leaves the key
            // page fails here instead of tapping nothing.
            assertTrue(keys.isShown());
            // Matches a key on its first code only, and looks it up again on every pass, so a
            // previous code that switched layouts is taken into account.
            Keyboard.Key key = keys.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == code).findFirst()
                    .orElseThrow(() -> new AssertionError("no key " + code));
            int[] keysAt = new int[2], panelAt = new int[2];
            keys.getLocationInWindow(keysAt);
            panel.getLocationInWindow(panelAt);
            // Panel-relative point is the view's offset inside the panel, plus its padding, plus
            // the key's centre. For example, keys at window y 300, panel at 200, padding 4, key.y
            // 50 and height 40 give y = 100 + 4 + 50 + 20 = 174.
            float x = keysAt[0] - panelAt[0] + keys.getPaddingLeft() + key.x + key.width / 2f;
            float y = keysAt[1] - panelAt[1] + keys.getPaddingTop() + key.y + key.height / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            // Down and up share the down time t and come 20 ms apart at one point, making a quick
            // tap on that key.
            panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
            // Running the queue after each key lets whatever the press posted, such as a page
            // change, happen before the next code is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstUseSignsTheKeyboardInAndKeepsItsUser() throws Exception {
        showOn(InputType.TYPE_CLASS_TEXT);
        // Sign-in runs in the background after the keyboard shows, so this polls until a user key
        // replaces the empty marker.
        waitFor(() -> !Constants.EMPTY_STATE.equals(PreferenceHelper.getString(app, Constants.USER_KEY, Constants.EMPTY_STATE)));
        // The stored key is the key the server gave the user it created, so the lookup finds that
        // user; an unknown key would give null and fail on the next line.
        ReplacementServer.User user = server.usersByKey.get(PreferenceHelper.getString(app, Constants.USER_KEY, ""));
        assertEquals("USERNAME_PLACEHOLDER", user.name);
        assertEquals(user.name, PreferenceHelper.getString(app, Constants.USERNAME_KEY, ""));
    }

    @Test
    public void typingWritesLettersNumbersAndSymbolsDeletesAndEnters() throws Exception {
        showOn(InputType.TYPE_CLASS_TEXT);
        type('h', 'i', ' ');
        // The negative codes commit no text: after "hi " only 1, @, ~ and o appear. Each character
        // must be on the page showing at the moment it is typed.
        type(-19, '1', '@', -29, '~', -2, 'o');
        assertEquals("hi 1@~o", field.getText().toString());
        // 10 is the character code of a newline; delete removes the o, and enter adds "\n" through
        // the wrapper's ENTER branch.
        type(Keyboard.KEYCODE_DELETE, 10);
        assertEquals("hi 1@~\n", field.getText().toString());

        // The panel's delete button: a quick tap deletes one character; held, it repeats until
        // the touch ends, also when the touch is cancelled.
        android.view.View delete = ((android.view.View) getField("mWelmevanKeyboardView")).findViewById(com.welmevan.yourmojiapp.R.id.btn_delete);
        assertTrue(delete.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        // Quick tap: down, run the queue, up, then let 500 ms pass. Exactly one character goes,
        // "hi 1@~\n" becoming "hi 1@~", so no repeat follows the release.
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("hi 1@~", field.getText().toString());
        t = android.os.SystemClock.uptimeMillis();
        // Held for 250 ms, the button removes three characters ("1@~"), leaving "hi ". After the
        // cancel, a further 500 ms removes nothing more.
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("hi ", field.getText().toString());
        // Held while the keyboard closes, it stops with the keyboard.
        t = android.os.SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service mid-hold stops the repeat: only one character, the space, goes in
        // the following 500 ms.
        ime.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("hi", field.getText().toString());
    }

    @Test
    public void shiftCapitalisesOnceTwiceLocksAndASentenceEndCapitalisesTheNextLetter() throws Exception {
        showOn(InputType.TYPE_CLASS_TEXT);
        // One shift capitalises only the next letter: "wAb", not "wAB".
        type('w', Keyboard.KEYCODE_SHIFT, 'a', 'b');
        assertEquals("wAb", field.getText().toString());
        // After ". " the next letter, c, comes out capital with no shift pressed, and d does not.
        type('.', ' ', 'c', 'd');
        assertEquals("wAb. Cd", field.getText().toString());
        // With shift turned off after a sentence end, coming back from the numbers shifts only
        // the next letter.
        type('.', ' ');
        for (int code : new int[]{Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT, -19, -2, 'e', 'f'}) {
            // Moving the clock on 10 ms before each tap spaces the taps in time as a finger's
            // would be. The two shifts and the -19 / -2 page change leave e capital and f lower
            // case.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            type(code);
        }
        assertEquals("wAb. Cd. Ef", field.getText().toString());
    }

    @Test
    public void theEmojiPageCommitsTheTappedEmoji() throws Exception {
        showOn(InputType.TYPE_CLASS_TEXT);
        // After the key with code -18, the emoji page must be the one shown.
        type(-18);
        android.view.View page = ((android.view.View) getField("mWelmevanKeyboardView")).findViewById(com.welmevan.yourmojiapp.R.id.keyboard_emojicon);
        assertTrue(page.isShown());
        android.widget.GridView faces = (android.widget.GridView) ((android.view.ViewGroup) page).getChildAt(0);
        // The field starts empty, so after tapping the first cell of the page's first grid its
        // whole text is that cell's emoji.
        faces.getChildAt(0).findViewById(com.welmevan.yourmojiapp.R.id.emojicon_icon).performClick();
        assertEquals("\uD83D\uDE00", field.getText().toString());
    }

    @Test
    public void thePanelsTabsShowRecentLiveAndACategoryPopularSavedAndSearchedBoms() throws Exception {
        showOn(InputType.TYPE_CLASS_TEXT);
        // The saved tab below finds this test's user on the server through the stored key, so the
        // test waits for sign-in first.
        waitFor(() -> !Constants.EMPTY_STATE.equals(PreferenceHelper.getString(app, Constants.USER_KEY, Constants.EMPTY_STATE)));
        android.view.View panel = (android.view.View) getField("mWelmevanKeyboardView");
        android.widget.AdapterView<?> grid = panel.findViewById(com.jess.ui.R.id.gridview);
        android.widget.TextView title = panel.findViewById(com.welmevan.yourmojiapp.R.id.txt_title_menu);
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.keyboard_view).isShown());
        assertFalse(grid.isShown());

        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_popular).performClick();
        // The popular tab fills the grid with one cell per item of the server's popular list, and
        // hides the keys while it shows.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == server.popular().size() && grid.isShown());
        assertTrue(title.isShown());
        assertEquals("POPULAR", title.getText().toString());
        assertFalse(panel.findViewById(com.welmevan.yourmojiapp.R.id.keyboard_view).isShown());

        ReplacementServer.User me = server.usersByKey.get(PreferenceHelper.getString(app, Constants.USER_KEY, ""));
        // Adding the third popular id to the user's list on the server makes the saved tab show
        // just that one item.
        me.list.add(server.popular().get(2).id);
        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_save).performClick();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.isShown());

        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_live).performClick();
        // The live tab shows four items, and they are categories rather than boms.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4
                && grid.getAdapter().getItem(0) instanceof com.welmevan.keyboard.model.Category && grid.isShown());

        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_search).performClick();
        // Search shows its input together with the keys, so a query can be typed; "cat" returns a
        // single bom named cat.png.
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.search_edit).isShown());
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.keyboard_view).isShown());
        ((android.widget.EditText) panel.findViewById(com.welmevan.yourmojiapp.R.id.search_edit)).setText("cat");
        panel.findViewById(com.welmevan.yourmojiapp.R.id.search_button).performClick();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
                && "cat.png".equals(((com.welmevan.keyboard.model.Bom) grid.getAdapter().getItem(0)).getName()) && grid.isShown());

        // A separate manager writes one recent bom into the same local store the panel reads, so
        // the recent tab then shows one item.
        com.welmevan.keyboard.util.RealmBomDatabaseManager recent = new com.welmevan.keyboard.util.RealmBomDatabaseManager(app);
        recent.openConnection();
        recent.adjustRecentBoms(new com.welmevan.keyboard.model.BomNetwork("1001", "heart.png", "t", "b"));
        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_recent).performClick();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.isShown());
    }

    @Test
    public void aLiveCategoryShowsItsBomsAndCopySendsOneToTheAppOnScreenAndKeepsItInRecent() throws Exception {
        // The copy below sends to the app reported in the foreground, so the messaging app is
        // marked as on screen first.
        inForeground(RegisteredMessagingApps.WHATSAPP);
        showOn(InputType.TYPE_CLASS_TEXT);
        android.view.View panel = (android.view.View) getField("mWelmevanKeyboardView");
        android.widget.AdapterView<?> grid = panel.findViewById(com.jess.ui.R.id.gridview);
        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_live).performClick();
        // Waiting for four child views as well as four adapter items means getChildAt can reach
        // the category cells.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.getChildCount() == 4);
        // The second category lists two network boms.
        grid.getChildAt(1).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getAdapter().getItem(0) instanceof com.welmevan.keyboard.model.BomNetwork
                && grid.isShown() && grid.getChildCount() == 2);

        com.welmevan.keyboard.model.BomNetwork first = (com.welmevan.keyboard.model.BomNetwork) grid.getAdapter().getItem(0);
        // The first bom's image must be in the cache before it is tapped and copied.
        waitFor(() -> new java.io.File(com.welmevan.keyboard.util.FileManager.getCachePath(app, first.getName())).exists());
        grid.getChildAt(0).findViewById(com.welmevan.yourmojiapp.R.id.base_layout).performClick();
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.copy_button).isShown());
        panel.findViewById(com.welmevan.yourmojiapp.R.id.copy_button).performClick();
        // Copy opens a chooser; the intent it wraps is addressed to the foreground app's package.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RegisteredMessagingApps.WHATSAPP, sent.getPackage());
        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_recent).performClick();
        // After the copy, recent holds exactly that bom.
        waitFor(() -> grid.getAdapter().getCount() == 1
                && first.getId().equals(((com.welmevan.keyboard.model.Bom) grid.getAdapter().getItem(0)).getId()));
    }

    /** The device's media store, holding one photo; it counts the pictures added to it. */
    public static class MediaStoreWithOnePhoto extends android.content.ContentProvider {
        /**
         * Every query returns this path as the DATA column. It is static because Robolectric
         * builds the provider instance itself.
         */
        public static String photo;
        /**
         * Each insert adds one; it is static so it can be read outside the instance Robolectric
         * built.
         */
        public static int inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Whatever the uri, columns or selection, every query returns the same single row:
            // DATA is the photo and _ID is 1. The gallery therefore lists one picture.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.MediaStore.MediaColumns.DATA, android.provider.MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{photo, 1});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            inserted++;
            // Each insert returns the given uri with id 1 appended.
            return android.content.ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void theEditorTabOpensAGalleryPhotoToScratchOnAndAsksBeforeLeavingIt() throws Exception {
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreWithOnePhoto.photo = photo.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreWithOnePhoto.class, "media");
        showOn(InputType.TYPE_CLASS_TEXT);
        android.view.View panel = (android.view.View) getField("mWelmevanKeyboardView");
        android.widget.AdapterView<?> grid = panel.findViewById(com.jess.ui.R.id.gridview);
        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_editor).performClick();
        // The editor tab lists the provider's one photo.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.isShown() && grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.relative_photo_editor).isShown());

        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_scratch).performClick();
        assertTrue(panel.findViewById(com.welmevan.yourmojiapp.R.id.relative_paint_editor).isShown());
        android.widget.AdapterView<?> colours = panel.findViewById(com.welmevan.yourmojiapp.R.id.list_color);
        assertEquals(true, colours.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the queue has run, the list is laid out and its first colour cell is square.
        assertEquals(colours.getChildAt(0).getWidth(), colours.getChildAt(0).getHeight());
        android.view.View picture = panel.findViewById(com.welmevan.yourmojiapp.R.id.img_choosen_photo);
        // Gives the photo view a 100 by 100 box, so the stroke from (10, 50) to (90, 50) falls
        // inside it.
        picture.layout(0, 0, 100, 100);
        long t = android.os.SystemClock.uptimeMillis();
        // With scratch on, the photo takes the finger's strokes.
        assertEquals(true, picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 50, 0)));
        assertEquals(true, picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 90, 50, 0)));

        panel.findViewById(com.welmevan.yourmojiapp.R.id.btn_popular).performClick();
        // Switching tabs while the photo is being edited shows a dialog instead of leaving at
        // once.
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    Object getField(String name) throws ReflectiveOperationException {
        // Reads fields declared on KeyboardIME itself; an absent name throws NoSuchFieldException.
        Field f = KeyboardIME.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(ime);
    }
}
