package com.welmevan.yourmojiapp.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a GIF emoji to a file off the main thread: to the gallery's pictures folder when it is
 * saved, otherwise to the sharing folder. The file keeps the GIF's own bytes; apps that take the
 * GIF as a video get the same file. The file, or null when it could not be written, goes to
 * onPostExecute.
 */
public class WriteGif extends AsyncTask<Void, Void, File> {
    private final byte[] gif;
    private final boolean saveToCameraRoll;

    public WriteGif(Activity activity, GifDecoder decoder, byte[] gif, ImageView imageView, boolean isVideo,
                    boolean saveToCameraRoll) {
        this.gif = gif;
        this.saveToCameraRoll = saveToCameraRoll;
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = saveToCameraRoll
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YourMoji")
                : new File(YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.SHARING));
        dir.mkdirs();
        File file = new File(dir, "emoji_" + System.currentTimeMillis() + ".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gif);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
