package com.welmevan.yourmojiapp.logging;

import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.util.S3UtilityManager;

import java.io.File;

public class StoreImageToS3 {

	public StoreImageToS3() {
	}

	/**
	 * Blocks the calling thread until the transfer ends. Returns the object URL for bucket and
	 * key, or null if the upload reports FAILED or CANCELED or the thread is interrupted.
	 */
	public String sendToS3(File sourceFile, String keyName) {

		AWSCredentialsProvider credentialsProvider = S3UtilityManager.getInstance().getAWSCredentialsProvider();

		AWSConfiguration configuration = S3UtilityManager.getInstance().getAWSConfiguration();

		AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);


		TransferUtility transferUtility = TransferUtility.builder()
				.context(WelmeVanApplicaiton.appContext)
				.awsConfiguration(configuration)
				.s3Client(s3)
				.build();

		// keyName is the key by which the file is stored in the Amazon S3 bucket.
		TransferObserver observer = transferUtility.upload(
				keyName, 		/* The key for the uploaded object */
				sourceFile   /* The file where the data to upload exists */
		);


		String url="";

		// poll the transfer state until the upload finishes or fails
		while(true){
			observer.refresh();
			switch (observer.getState()) {
				case WAITING:
					Log.d("Testing","Waiting");
					break;

				case IN_PROGRESS:
					// An upload still marked IN_PROGRESS is treated as done once every byte is
					// sent. Counters that are still 0 do not count as done.
					if (observer.getBytesTotal() > 0 && (observer.getBytesTotal() == observer.getBytesTransferred())) {
						url =  "https://" + observer.getBucket() + ".s3.amazonaws.com/" + keyName;
						Log.d("Testing", url);
						return url;
					} else {
						Log.d("Testing", "Bytes Transferred: " + observer.getBytesTransferred()+"");
						Log.d("Testing", "Bytes Total: " + observer.getBytesTotal()+"");
					}
					break;

				case COMPLETED:
					url =  "https://" + observer.getBucket() + ".s3.amazonaws.com/" + keyName;
					Log.d("Testing", url);
					return url;

				case FAILED:
					Log.d("Testing","Upload failed");
					return null;

				case CANCELED:
					Log.d("Testing","Upload canceled");
					return null;

				case UNKNOWN:
					Log.d("Testing","unknown");
					break;

				default:
					break;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}



	}

}
