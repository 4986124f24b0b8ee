/*
 * Uploads a cached file to an S3 bucket and reports the outcome as an RxJava Observable. The
 * constructor builds one TransferManager from static credentials and reuses it for every upload.
 * Each subscription runs its own blocking upload on the subscribing thread.
 */
package com.welmevan.keyboard.service;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.welmevan.keyboard.util.FileManager;

import java.io.File;

import rx.Observable;

public class AwsUploader {


    private final String mBucketName;
    private final TransferManager mTransferManager;

    public AwsUploader(String accessKey, String secretKey, String mBucketName) {
        BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(accessKey, secretKey);
        mTransferManager = new TransferManager(basicAWSCredentials);
        this.mBucketName = mBucketName;
    }

    /**
     * Nothing starts until subscription. The subscriber then blocks until the upload ends,
     * receives a single 100.0 and completes; there are no intermediate progress values.
     */
    public Observable<Double> uploadBomImage(Context context, String filename, String keyName) {
        return Observable.create(subscriber -> {
            // The file is resolved from the app cache by name, and its S3 object key is keyName.
            File bomFile = FileManager.getCache(context, filename);
            Upload upload = mTransferManager.upload(mBucketName, keyName, bomFile);
            try {
                // Blocks the subscribing thread until S3 finishes, so it should be subscribed on a
                // background scheduler.
                upload.waitForUploadResult();
            } catch (InterruptedException e) {
                // Interruption becomes onError, but only while someone is still subscribed, so
                // nothing is emitted to a disposed subscriber.
                if (!subscriber.isUnsubscribed()) subscriber.onError(e);
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(100.0);
                subscriber.onCompleted();
            }
        });
    }
}
