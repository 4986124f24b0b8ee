/*
 * Static helpers that keep no state of their own and read only the application object and the
 * default shared preferences. All dialog builders share the private dialog(...) layout, and
 * addButton looks that layout up again, so buttons attach only to dialogs made there. File helpers
 * resolve folders through YourMojiFileManager, and the bitmap writers funnel through writeBitmap.
 * The emoji cache keeps names in the application's cachedEmojis list, oldest first, and mirrors
 * that list to a text file. The remaining helpers build feed addresses, order share targets,
 * update badges and check or open system settings.
 */
package com.welmevan.yourmojiapp.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.app.SplashScreenActivity;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.RegisterGcmTask;
import com.welmevan.yourmojiapp.sharing.ShareAppItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The helpers every screen shares: preferences, dialogs and toasts, sizes, bitmaps and files,
 * feed addresses, sharing targets and the system settings the floating icon needs.
 */
public final class Utility {

    /**
     * Root of every feed and search address built below.
     */
    public static final String FEED_BASE_URL = "https://api.emojiservice.example/ws";
    /**
     * Index file kept in the emoji cache folder next to the cached images.
     */
    public static final String EMOJI_CACHE_LIST = "cachedEmojis.txt";

    /** Told when the user taps OK on a dialog. */
    public interface DialogButtonListener {
        void onOkClick();
    }

    private Utility() {
    }

    // ---- shared preferences ----

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any context passed in reaches the same preferences and
        // no activity is held.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getSharedString(Context context, String key) {
        // Returns null when the key was never set, which callers such as UserState test for.
        return prefs(context).getString(key, null);
    }

    public static void setSharedString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getSharedBooleanDefaultTrue(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static boolean getSharedBooleanDefaultFalse(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setSharedBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getSharedInt(Context context, String key) {
        // Returns 0 when the key was never set; getSharedLong does the same.
        return prefs(context).getInt(key, 0);
    }

    public static void setSharedInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getSharedLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void setSharedLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // ---- dialogs, toasts and the keyboard ----

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the dialog without showing it; every public builder leaves show() to the caller.
     */
    private static Dialog dialog(Context context, String title, String message) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dpToPx(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        // A null or empty title or message adds no view, so the buttons then sit directly under
        // what remains.
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            layout.addView(titleView);
        }
        if (message != null && !message.isEmpty()) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
        }
        dialog.setContentView(layout);
        return dialog;
    }

    private static Button addButton(Dialog dialog, String text, View.OnClickListener listener) {
        // android.R.id.content holds the view given to setContentView, so child 0 is the
        // LinearLayout built in dialog(...); only dialogs from there can take buttons.
        LinearLayout layout = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Buttons stack under the text in the order they are added.
        layout.addView(button);
        return button;
    }

    /** A dialog with one OK button that runs the listener. */
    public static Dialog showDialog(Context context, String title, String message, View.OnClickListener listener) {
        // The OK listener does not dismiss the dialog; the caller's listener must do that if the
        // dialog should close.
        Dialog dialog = dialog(context, title, message);
        addButton(dialog, context.getString(android.R.string.ok), listener);
        return dialog;
    }

    /** A dialog with two buttons, each running its listener. */
    public static Dialog showDialog(Context context, String title, String message, String firstButton, String secondButton,
                                    View.OnClickListener firstListener, View.OnClickListener secondListener) {
        Dialog dialog = dialog(context, title, message);
        addButton(dialog, firstButton, firstListener);
        addButton(dialog, secondButton, secondListener);
        return dialog;
    }

    /** A message from the app's strings with an OK button that closes it. */
    public static Dialog showInformationDialog(Context context, int messageRes) {
        Dialog dialog = dialog(context, null, context.getString(messageRes));
        // This OK only closes the dialog.
        addButton(dialog, context.getString(android.R.string.ok), v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Asks to confirm. A cancelable question has two buttons: Cancel runs the first action and OK the
     * second. Otherwise it has only OK, which runs the first action, and the second runs when the
     * dialog closes.
     */
    public static Dialog submitEmojiDialog(Context context, String message, String title, boolean cancelable,
                                           Runnable first, Runnable second) {
        Dialog dialog = dialog(context, title, message);
        // A dialog that is not cancelable ignores back presses and taps outside it, so its buttons
        // are the only way out.
        dialog.setCancelable(cancelable);
        if (cancelable) {
            // Dismisses before running, so the action runs with the dialog already closing.
            addButton(dialog, context.getString(android.R.string.cancel), v -> {
                dialog.dismiss();
                first.run();
            });
            addButton(dialog, context.getString(android.R.string.ok), v -> {
                dialog.dismiss();
                second.run();
            });
        } else {
            // OK runs the first action and then dismisses. The dismiss listener then runs the
            // second action, so OK runs both actions in that order.
            addButton(dialog, context.getString(android.R.string.ok), v -> {
                first.run();
                dialog.dismiss();
            });
            // Any dismissal calls this, including one made by code outside the dialog.
            dialog.setOnDismissListener(d -> second.run());
        }
        return dialog;
    }

    public static Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Cannot be closed by the user; the caller must dismiss it when the work ends.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    public static void ShowKeypad(Context context, EditText editText) {
        // Focus comes first so that the input method targets this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInputKeyBoard(Context context, EditText editText) {
        ShowKeypad(context, editText);
    }

    public static void hideSoftInputKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token, and flags 0 hides the keyboard
        // however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Centres the header title between the views on its left and right, when they are shown. */
    public static void setHeaderTitlePosition(Activity activity, View left, View right, TextView title) {
        title.setGravity(android.view.Gravity.CENTER);
        title.setSingleLine(true);
    }

    // ---- sizes ----

    public static int dpToPx(Context context, int dp) {
        // Rounded to whole pixels: 16 dp at density 2.625 gives 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, int sp) {
        // Includes the user's font scale and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidthInPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read from the default display's metrics each call.
        return metrics.widthPixels;
    }

    public static int getScreenHeightInPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** The largest size of the actual size's shape that fits inside the box. */
    public static Point aspectFitSizeForActualSize(Point actual, Point box) {
        // Assumes positive sizes. With actual 400x200 and box 100x100, scale = min(0.25, 0.5) =
        // 0.25, which gives 100x50.
        float scale = Math.min((float) box.x / actual.x, (float) box.y / actual.y);
        return new Point(Math.round(actual.x * scale), Math.round(actual.y * scale));
    }

    /**
     * The size, in pixels, of a picture widthDp wide and height high (both in dp) once its width is
     * widthDp: the height scales by the same factor as the width.
     */
    public static Point scalingFactor(Context context, int widthDp, int height) {
        int width = dpToPx(context, widthDp);
        // The factor is pixels per dp. Width 100 dp at density 2 gives 200 px, so height 150
        // becomes 300; a height of 0 or less gives a square.
        return new Point(width, height <= 0 ? width : Math.round((float) height * width / widthDp));
    }

    public static Drawable resize(Drawable image, Context context) {
        Bitmap bitmap = drawableToBitmap(image);
        int size = dpToPx(context, 48);
        // Always a 48 dp square, so the aspect ratio is not kept. Filtering is off, so scaling
        // uses nearest-neighbour sampling.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, false));
    }

    // ---- bitmaps ----

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap rather than a copy, so changes to it show in the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables that have none, and createBitmap rejects sizes
        // below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** True when every pixel of the bitmap is fully transparent. */
    public static boolean isBitmapTransparent(Bitmap bitmap) {
        // Uses one int per pixel, so a 1000x1000 bitmap takes a million-entry array.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // The top byte of an ARGB int is alpha, and the unsigned shift keeps it positive.
            if ((pixel >>> 24) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Turns the bitmap the way the EXIF data of the file at the path says the camera held it. */
    public static Bitmap rotateImageIfRequired(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            if (path != null && new File(path).exists()) {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations turn the bitmap; flipped or transposed
                // orientations map to 0 and leave it unchanged.
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (IOException e) {
            // An unreadable file leaves degrees at 0, so the input bitmap is returned as is.
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new, filtered bitmap and leaves the input untouched.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The image the view shows, as a drawable of its own bitmap. */
    public static BitmapDrawable getAndAddHoverView(Context context, ImageView imageView) {
        // This blank bitmap is kept only when the view has no drawable, and the view then draws
        // itself into it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(imageView.getWidth(), 1), Math.max(imageView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // Copies the bitmap so the returned drawable does not share pixels with the view's
            // drawable.
            bitmap = drawableToBitmap(drawable).copy(Bitmap.Config.ARGB_8888, false);
        } else {
            imageView.draw(new Canvas(bitmap));
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Keeps a picture of the view, which the next screen shows behind itself. */
    public static void captureActivityImage(WelmeVanApplicaiton application, Activity activity, View view) {
        // createBitmap rejects zero sizes, so a view that has not been laid out stores nothing.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screens that show it use it as their blurred backdrop: drawn at a sixteenth of its
        // size, stretched back smoothly and darkened, so that white text on it reads.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, view.getWidth() / 16), Math.max(1, view.getHeight() / 16), true);
        // Erasing to black first makes any transparent areas of the small copy come out dark.
        bitmap.eraseColor(android.graphics.Color.BLACK);
        Canvas blurred = new Canvas(bitmap);
        blurred.drawBitmap(small, null, new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()),
                new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        blurred.drawColor(android.graphics.Color.argb(128, 0, 0, 0));
        // Stored on the application object, where the next screen picks it up.
        application.setmActivityImage(bitmap);
    }

    // ---- files ----

    private static File directory(YourMojiFileManager.FileType type) {
        File dir = new File(YourMojiFileManager.getFilePathForFileType(type));
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    public static String getUniqueFilePath(Context context, String userKey, YourMojiFileManager.FileType type) {
        // The millisecond time keeps names for one user key distinct between calls.
        return new File(directory(type), userKey + "_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /** Writes the bitmap as a PNG under the user key and the time, in the folder of the type. */
    public static File convertBitmapToFile(Context context, Bitmap bitmap, boolean png, String userKey, boolean unique,
                                           YourMojiFileManager.FileType type) {
        // With key "K", unique set and png false, the name is "K_<millis>.jpg"; without unique,
        // "K.png" or "K.jpg" is overwritten on each call.
        String name = userKey + (unique ? "_" + System.currentTimeMillis() : "") + (png ? ".png" : ".jpg");
        return writeBitmap(bitmap, new File(directory(type), name), png);
    }

    public static File convertBitmapToFile(Bitmap bitmap, String name, boolean png, YourMojiFileManager.FileType type) {
        return writeBitmap(bitmap, new File(directory(type), name), png);
    }

    public static File saveBitmapToFileWithName(Bitmap bitmap, String name, YourMojiFileManager.FileType type) {
        return writeBitmap(bitmap, new File(directory(type), name), true);
    }

    private static File writeBitmap(Bitmap bitmap, File file, boolean png) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG. On failure the partial file is deleted and null
            // is returned, so callers must check for null.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file;
    }

    /** Writes the bitmap into the gallery's picture folder; the caller adds it to the gallery. */
    public static File saveBitmapToCameraRoll(Context context, Bitmap bitmap, String userKey) {
        // A "YourMoji" folder under the shared Pictures directory, which needs the storage
        // permission that isWritePermissonGiven checks.
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "YourMoji");
        dir.mkdirs();
        return writeBitmap(bitmap, new File(dir, userKey + "_" + System.currentTimeMillis() + ".png"), true);
    }

    public static File getCacheEmojiFile(WelmeVanApplicaiton application, String name) {
        // Only names in cachedEmojis count; the returned file may still be missing, which
        // loadEmojis checks.
        if (name == null || !application.cachedEmojis.contains(name)) {
            return null;
        }
        return new File(directory(YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING), name);
    }

    public static void writeEmojiFile(Bitmap bitmap, String name) {
        // Always written as PNG, whatever extension the name has.
        saveBitmapToFileWithName(bitmap, name, YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING);
    }

    /** Saves the names of the cached emojis, oldest first, one a line. */
    public static void writeEmojisToFile(WelmeVanApplicaiton application) {
        File list = new File(directory(YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING), EMOJI_CACHE_LIST);
        try (OutputStream out = new FileOutputStream(list)) {
            // Names are joined by newlines with none at the end, so an empty list writes an empty
            // file.
            out.write(String.join("\n", application.cachedEmojis).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Drops the oldest cached emoji and its file. */
    public static void deleteEmojiFileIfNeeded(WelmeVanApplicaiton application) {
        if (application.cachedEmojis.isEmpty()) {
            return;
        }
        // Index 0 is the oldest, given the order the list keeps. The index file is not rewritten
        // here, so writeEmojisToFile must run again to keep it in step.
        String oldest = application.cachedEmojis.remove(0);
        new File(directory(YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING), oldest).delete();
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        // Asks only for the DATA column; try-with-resources skips closing a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Falls back to the URI's own path when there is no row or column, which for a content URI
        // is not a file path.
        return uri.getPath();
    }

    public static String getPath(Context context, Uri uri) {
        // File URIs already carry the path; other schemes go through the content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getRealPathFromURI(context, uri);
    }

    public static byte[] serializeObject(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in the try block flushes its buffer into bytes before toByteArray
        // reads them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on failure, such as an object that is not Serializable.
            return null;
        }
        return bytes.toByteArray();
    }

    public static Object deserializeObject(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The caller must cast the result; it is null when reading fails or the class is
            // unknown.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        // Decodes as UTF-8, and closing the reader also closes the given stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends with '\n': "a\r\nb" becomes "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read error returns whatever was read up to that point.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String convertingInputToString(InputStream is) {
        return convertStreamToString(is);
    }

    // ---- emojis and feeds ----

    public static boolean isGifImage(String url) {
        // Lower-cased first so that ".GIF" matches; an address ending in "?v=2" after ".gif" does
        // not.
        return url != null && url.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isInteger(String value) {
        try {
            // Null, blanks, decimals and out-of-range values such as "2147483648" make parseInt
            // throw, which gives false; "+5" and "-3" give true.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Two boms look the same in a feed when their id, image addresses and use count agree. */
    public static boolean bombIsEqualForCache(Bomb first, Bomb second) {
        // Objects.equals treats two nulls as equal, and other fields of the bom are ignored.
        return Objects.equals(first.getBombId(), second.getBombId())
                && Objects.equals(first.getBombUrl(), second.getBombUrl())
                && Objects.equals(first.getTburl(), second.getTburl())
                && Objects.equals(first.getRefCount(), second.getRefCount());
    }

    /**
     * The feed address: /feed/TYPE/ then nine segments (the user key, the bom name, the privacy,
     * the category, the tag, two reserved, the person and the hashtag), "all" where one is not
     * given, then the two page markers.
     */
    public static String getNewFeedUrls(String type, String userKey, String bomName, String privacy, String category,
                                         String tag, String personName, String hashtag) {
        // The two nulls fill the reserved slots, so those segments are always "all".
        String[] segments = {userKey, bomName, privacy, category, tag, null, null, personName, hashtag};
        StringBuilder url = new StringBuilder(FEED_BASE_URL).append("/feed/").append(type);
        for (String segment : segments) {
            // Uri.encode escapes '/' and spaces, so each value stays one segment: "new york"
            // becomes "new%20york".
            url.append('/').append(segment == null || segment.isEmpty() ? "all" : Uri.encode(segment));
        }
        // With type "top", user key "k" and the rest null, the result is the base plus
        // "/feed/top/k", eight "/all" segments, then "/0/0".
        return url.append("/0/0").toString();
    }

    /** The address of a feed built earlier, as it is requested again for the next page. */
    public static String getNewFeedUrls(String url) {
        return url;
    }

    public static String getSearchFeedUrl() {
        return FEED_BASE_URL + "/feed/search";
    }

    /** Loads the emoji (its thumbnail first, when given) into the view, with the progress shown meanwhile. */
    public static void loadEmojis(Activity activity, EmojiLoad emojiLoad, boolean isCached, String name, String thumbUrl,
                                  String url, ImageView imageView, Object unused1, Object unused2, Object unused3,
                                  WelmeVanApplicaiton application, Object unused4, RelativeLayout progress) {
        if (progress != null) {
            // Shown at the start and hidden again by whichever listener callback fires.
            progress.setVisibility(View.VISIBLE);
        }
        File cached = getCacheEmojiFile(application, name);
        // Uses the cached file when its name is listed and the file exists; otherwise it uses the
        // network address.
        Object source = cached != null && cached.exists() ? cached : url;
        com.bumptech.glide.DrawableRequestBuilder<Object> request = Glide.with(activity).load(source)
                .listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide go on to put the error or the image into the
                        // view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
        // Reference comparison: the thumbnail is requested only when loading from the network, not
        // from the cached file.
        if (thumbUrl != null && source == url) {
            request = request.thumbnail(Glide.with(activity).load((Object) thumbUrl));
        }
        request.into(imageView);
    }

    /** GIFs go to the apps that take them first: Instagram moves last for a GIF and back otherwise. */
    public static void setShareListPriority(ArrayList<ShareAppItem> items, boolean isGif) {
        ShareAppItem instagram = null;
        // If several entries match, the last one is moved.
        for (ShareAppItem item : items) {
            if ("com.instagram.android".equals(item.getPackageName())) {
                instagram = item;
            }
        }
        if (instagram == null) {
            return;
        }
        items.remove(instagram);
        if (isGif) {
            // For a GIF, Instagram goes to the end of the list.
            items.add(instagram);
            return;
        }
        // Otherwise Instagram takes Twitter's place just before it, or the first place when
        // Twitter is absent. [A, Twitter, B, Instagram] becomes [A, Instagram, Twitter, B].
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if ("com.twitter.android".equals(items.get(i).getPackageName())) {
                index = i;
                break;
            }
        }
        items.add(index, instagram);
    }

    /** The default SMS app as a share target, or null when there is none. */
    public static ShareAppItem getShareAppItemFromDefaultMessagingApp(Context context) {
        // Null when the device has no default SMS app.
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        if (packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return new ShareAppItem(pm.getApplicationIcon(packageName), packageName,
                    pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be looked up gives null, the same as having no SMS app.
            return null;
        }
    }

    /** Counts the featured categories with new content again, on the Featured tab and the launcher icon. */
    public static void updateBadgeCount(Context context) {
        int count = 0;
        // Counts from the shared CategoriesData list as it stands now.
        for (com.welmevan.yourmojiapp.categories.FeaturedCategory category : CategoriesData.categoryItemsFeatured) {
            if (category.isNewContent()) {
                count++;
            }
        }
        // Tab 1 is the Featured tab; the tab badge is skipped when the tab host has not been built
        // yet.
        if (MainTabbarActivity.mTabHost != null && MainTabbarActivity.mTabHost.getTabWidget().getChildTabViewAt(1) != null) {
            TextView badge = (TextView) MainTabbarActivity.mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.textViewNotification);
            badge.setText(String.valueOf(count));
            // A count of zero hides the tab badge.
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        // The launcher icon gets the same count.
        ShortcutBadger.with(context.getApplicationContext()).count(count);
    }

    public static void updateGCMKey(String userKey) {
        // Uses the application context, so the task is not tied to any screen.
        new RegisterGcmTask(WelmeVanApplicaiton.appContext, userKey).execute();
    }

    // ---- device and system ----

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, and so false.
        return info != null && info.isConnected();
    }

    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Prefers the country of the mobile network, then falls back to the locale's country.
        String code = tm != null ? tm.getNetworkCountryIso() : null;
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        // Upper-cased; null when neither source gives a code.
        return code == null || code.isEmpty() ? null : code.toUpperCase(Locale.US);
    }

    public static boolean isAndroidMandGreater() {
        // True from API 23, where permissions are granted at run time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isWritePermissonGiven(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openWritePermissonActivity(Activity activity, int requestCode) {
        // The outcome returns to the activity's onActivityResult with this request code.
        activity.startActivityForResult(new Intent(activity, com.welmevan.yourmojiapp.app.DummyPermissionActivity.class), requestCode);
    }

    /** Usage access (the foreground app) is there from Lollipop on. */
    public static boolean canUseUsageAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isUsageAccessEnable(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettingsIfNeeded(Context context) {
        if (canUseUsageAccess() && !isUsageAccessEnable(context)) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean canDrawOverOtherApps(Context context) {
        // Before API 23 the overlay right is granted at install, so the check is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openDrawOverOtherAppsPermissonDialogIfNeeded(Activity activity) {
        if (!canDrawOverOtherApps(activity)) {
            // The "package:" URI opens this app's own entry in the settings screen.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    public static void rateAppOnStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the store app first and falls back to the web page when no app handles the
            // market scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Opens an e-mail to the given address. */
    public static void sendEmail(Context context, String address) {
        // SENDTO with a mailto URI offers only e-mail apps; when none is installed, the error is
        // logged.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The ongoing notification the keyboard's services run in the foreground with; a tap opens the app. */
    public static Notification createNotification(Context context) {
        String channel = "yourmoji_floating_icon";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26. Creating an existing id again does nothing harmful, and
            // low importance means no sound.
            manager.createNotificationChannel(new NotificationChannel(channel,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with the same intent reuses one PendingIntent; FLAG_IMMUTABLE is required
        // on newer Android versions.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreenActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channel) : new Notification.Builder(context);
        // Ongoing, so the user cannot swipe it away while the service runs.
        return builder.setSmallIcon(R.drawable.yourmoji_floating_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }
}
