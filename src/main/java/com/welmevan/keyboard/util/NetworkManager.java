/*
 * Wraps a generated REST service and an OkHttp client so callers get Rx observables for login, bom
 * listing, searching, saving and image downloads. Most methods pass their request straight to the
 * service. The category list, saved boms and save calls first read the stored "user key" or
 * "username" from PreferenceHelper, and send the literal "empty" when none is stored.
 * downloadBomImage instead streams a file to disk itself when subscribed, and reports a single
 * value of 100 on success.
 */
package com.welmevan.keyboard.util;

import android.content.Context;

import com.welmevan.keyboard.model.BomNetwork;
import com.welmevan.keyboard.model.BomRequest;
import com.welmevan.keyboard.model.CategoryResponse;
import com.welmevan.keyboard.model.SavedBom;
import com.welmevan.keyboard.model.SavedBomResponse;
import com.welmevan.keyboard.model.UserLoginRequest;
import com.welmevan.keyboard.model.UserResponse;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class NetworkManager {

    private final Context mContext;
    private final WelmevanService mService;
    private final OkHttpClient okCLient;

    public NetworkManager(Context context) {
        mContext = context;
        // The service interface is built once per manager, from the adapter that NetworkFactory
        // configures with this context.
        mService = NetworkFactory.createRestAdapter(mContext).create(WelmevanService
                .class);
        // A separate plain client, used only by downloadBomImage, so image downloads do not go
        // through the REST adapter.
        okCLient = new OkHttpClient();
    }

    public Observable<UserResponse> loginUser(String username, String password) {
        UserLoginRequest request = new UserLoginRequest(username, password);
        return mService.loginUser(request);
    }

    public Observable<List<BomNetwork>> getPopularBoms(BomRequest request) {
        return mService.getPopularBoms(request);
    }

    public Observable<CategoryResponse> getCategoryList() {
        final String user_key = PreferenceHelper.getString(
                mContext, "user key", "empty");
        return mService.getCategoryList(user_key);
    }

    public Observable<List<BomNetwork>> getCategory(BomRequest request) {
        return mService.getCategoryContent(request);
    }

    public Observable<List<BomNetwork>> searchBom(BomRequest request) {
        return mService.searchBoms(request);
    }

    public Observable<List<BomNetwork>> getSavedBom(BomRequest request) {
        final String username = PreferenceHelper.getString(
                mContext, "username", "empty");
        return mService.getSavedBoms(username, request);
    }

    public Observable<SavedBomResponse> saveBom(SavedBom bom) {
        final String user_key = PreferenceHelper.getString(
                mContext, "user key", "empty");
        // The bom's name field carries its id. The value is moved into the id argument and cleared
        // on the passed object before sending, so the caller's SavedBom no longer holds a name
        // after this call.
        String id = bom.getName();
        bom.setName(null);
        return mService.saveABom(user_key, id, bom);
    }

    public Observable<Float> downloadBomImage(final String url, final String destinationFile) {
        // The download runs synchronously inside the subscribe call, on whatever scheduler the
        // caller subscribes on. Nothing happens until subscription, and each subscription makes a
        // fresh request.
        return Observable.create((Subscriber<? super Float> subscriber) -> {
            Request request = new Request.Builder().url(url).build();
            Call call = okCLient.newCall(request);
            try {
                Response response = call.execute();
                // Only an exact 200 counts as success. Any other code, including other 2xx codes,
                // closes the body and errors with the code in the message, for example "Request
                // failed: 404".
                if (response.code() == 200) {
                    // Data is copied in 4 KiB chunks until read returns -1 at the end of the
                    // stream.
                    int bufferSize = 1024 * 4;

                    byte[] buffer = new byte[bufferSize];
                    int read;

                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
                        inputStream = response.body().byteStream();

                        while (((read = inputStream.read(buffer)) != -1)) {
                            outputStream.write(buffer, 0, read);
                        }
                    } catch (IOException exception) {
                        // Every emission checks isUnsubscribed, so a subscriber that has left gets
                        // no callbacks. The return skips the success signals after a write
                        // failure.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(exception);
                        }
                        return;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }

                    if (!subscriber.isUnsubscribed()) {
                        // No intermediate progress is reported; the single value 100 marks a
                        // finished download just before completion.
                        subscriber.onNext(100f);
                        subscriber.onCompleted();
                    }
                } else {
                    response.body().close();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Throwable("Request failed: " + response.code()));
                    }
                }
            } catch (IOException exception) {
                // Catches failures from execute, such as no connection, and from closing the
                // streams.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(exception);
                }
            }
        });
    }

    private float progressDownload(long duration, long startMillis) {
        return ((float) duration / startMillis) * 100;
    }


}
