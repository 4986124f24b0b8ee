/*
 * Posts a JSON object to a user-update endpoint built from the user key and hands the outcome to a
 * listener. doInBackground returns "success" when a 200 response has that "status", the literal
 * text "null" for any other status, and the empty string for a non-200 reply or a caught
 * exception. onPostExecute passes this task and that string to onReceivedResponse on the main
 * thread, so the listener must tell the three results apart.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.feedstash.UploadProfilePictureResponse;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadFileToServerTask extends AsyncTask<String, Void, String> {
	
	private UploadProfilePictureResponse mUploadProfilePictureResponse = null;
	private String mUrl = null;
	private JSONObject sendingObj;
	
	public UploadFileToServerTask(UploadProfilePictureResponse activity, String userKey, JSONObject sendingObj) {
		
		this.mUploadProfilePictureResponse = activity;

		mUrl = "https://api.service.example/ws/user/testupdate/"+userKey;
		this.sendingObj=sendingObj;
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		String strLine = "";
		try{
				HttpURLConnection conn = (HttpURLConnection)new URL(mUrl).openConnection();
				conn.setRequestMethod("POST");
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setDoOutput(true);
				
				// Without an object the POST carries no body.
				if(sendingObj!=null) {
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					byte[] request = sendingObj.toString().getBytes();
					wr.write(request);
				}
				
				conn.connect();
				if( conn.getResponseCode() == 200){
					
					String strResponse = Utility.convertingInputToString(conn.getInputStream());
					JSONObject jObj = new JSONObject(strResponse);  
					
					if(jObj != null) {
						if(jObj.getString("status").equals("success")==true) {
							strLine = jObj.getString("status");
						}
						else {
							strLine = "null";
						}
						
						
					}
				}
			}
		
		catch(Exception e) {
			e.printStackTrace();
		}
			
		return strLine;
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();

	}
	
	@Override
	protected void onPostExecute(String response) {
		
		super.onPostExecute(response);
		// With no listener the result is dropped.
		if(mUploadProfilePictureResponse != null) {
			
			mUploadProfilePictureResponse.onReceivedResponse(this, response);
			
		}		
		
	}
}
