/*
 * Uploads an image file to S3 on a background thread through StoreImageToS3, passing the file's
 * name, and returns the string that sendToS3 gives back.
 */
package com.welmevan.yourmojiapp.server;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.logging.StoreImageToS3;

import java.io.File;

public class UploadSourceImageToS3Task extends AsyncTask<String[], Void,String> {
	
	private File imageFile;
	private String responseUrl;
	public Dialog dialog;
	protected Context mContext;
	
	public UploadSourceImageToS3Task(Context context, File imageFile) {
		this.imageFile = imageFile;
		this.mContext = context;
	}
	
	@Override
	protected String doInBackground(final String[]... params) {
		// With no file nothing is uploaded and null is returned.
		if(imageFile != null) {
			StoreImageToS3 s3=new StoreImageToS3();
			
			imageFile.getName();
			
			responseUrl=s3.sendToS3(imageFile,imageFile.getName());
		}
					
		return responseUrl;
	}
}
