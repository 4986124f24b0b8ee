/*
 * Resolves file and cache locations, copies streams to disk and streams gallery image paths. Every
 * path method goes through getStorage, which prefers the app's external files or cache directory
 * when external storage is mounted and otherwise uses internal storage. The same name can
 * therefore map to different places as the storage state changes. getImagesFromGallery returns a
 * cold Observable, so each subscription runs its own gallery query on a new thread.
 */
package com.welmevan.keyboard.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileManager {

    public static boolean isFileExist(Context context, String fileName){
        return getFile(context, fileName).exists();
    }

    public static File getFile(Context context, String fileName){
        return new File(getStorage(context, false), fileName);
    }

    public static String getFilePath(Context context, String fileName){
        return getFile(context, fileName).getPath();
    }

    public static boolean isCacheExist(Context context, String fileName){
        return getCache(context, fileName).exists();
    }

    public static File getCache(Context context, String fileName){
        return new File(getStorage(context, true), fileName);
    }

    public static String getCachePath(Context context, String fileName){
        return getCache(context, fileName).getAbsolutePath();
    }

    /**
     * isCacheStorage picks the cache directory over the files directory; the external directories
     * are used whenever the storage state is MEDIA_MOUNTED.
     */
    public static File getStorage(Context context, boolean isCacheStorage) {
        if(isExternalStorageWritable()){
            if(isCacheStorage){
                return context.getExternalCacheDir();
            }
            return context.getExternalFilesDir(null);
        }
        if(isCacheStorage){
            return context.getCacheDir();
        }
        return context.getFilesDir();
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * fileName is a full path; the file is created or truncated, then filled in 1024-byte chunks
     * until read returns -1. Only the output stream is closed, even on failure, so the caller
     * keeps ownership of inputStream and must close it.
     */
    public static void writeFile(String fileName, InputStream inputStream) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
        try {
            byte buffer[] = new byte[1024];
            int len;
            while((len = inputStream.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    public static String getFileExtension(String fileName){
        // Returns the text after the last dot: a.b.png gives png, while a name with no dot comes
        // back whole.
        String[] arrayString = fileName.split("\\.");
        return arrayString[arrayString.length - 1];
    }

    public static Observable<String> getImagesFromGallery(final Context context){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Cursor cursor;
                int columnIndex = 0;
                String[] projections = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
                // Asks for each image's file path and id, newest id first.
                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null,
                        MediaStore.Images.Media._ID + " desc");
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // After unsubscription the loop keeps walking the cursor but emits nothing,
                    // and completion is skipped.
                    if(!subscriber.isUnsubscribed()){
                        subscriber.onNext(cursor.getString(columnIndex));
                    }
                }
                cursor.close();
                if(!subscriber.isUnsubscribed()){
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.newThread()).map(new Func1<String, String>() {
            // Identity mapping; the paths pass through unchanged.
            @Override
            public String call(String s) {
                return s;
            }
        });
    }
}
