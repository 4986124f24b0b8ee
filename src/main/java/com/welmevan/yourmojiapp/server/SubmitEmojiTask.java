/*
 * Posts a JSON object to a URL on a background thread and tells a listener whether the server
 * accepted it. doInBackground takes the URL from its first parameter and calls downloadUrl, which
 * writes the object as the request body and, on HTTP 200, stores the response text in the
 * resultResponse field instead of returning it. onPostExecute then runs on the main thread, parses
 * that field and calls onSubmitEmoji once, passing true only when "status" equals "complete",
 * ignoring case.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitEmojiTask extends AsyncTask<String, Integer, String>{

	
	SubmitEmojiResponse mSubmitEmojiResponse;
	
	private JSONObject sendingObj = null;
	
	public SubmitEmojiTask(SubmitEmojiResponse response, JSONObject sendingObj)
	{
		this.mSubmitEmojiResponse = response;
		this.sendingObj = sendingObj;
	}
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		
			try {
				// params[0] is the full endpoint URL; downloadUrl returns only "" or null, and
				// onPostExecute never reads that value.
				data = downloadUrl(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return data;
	}
	
	
	private String data = null;
	/**
	 * Written by downloadUrl on the worker thread and read in onPostExecute, which AsyncTask runs
	 * after doInBackground has returned.
	 */
	private String resultResponse;
	
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		// The listener reports the status only after a 200 response that parses as JSON with a
		// "status" key. Otherwise it is called with false.
		if(resultResponse != null)
		{
			try {
				
				JSONObject jObj = new JSONObject(resultResponse);
				
				if(jObj.has("status"))
				{
					// For example, {"status":"Complete"} reports true and {"status":"failed"}
					// reports false.
					if(!jObj.getString("status").equalsIgnoreCase("complete"))
						mSubmitEmojiResponse.onSubmitEmoji(false);
					else
						mSubmitEmojiResponse.onSubmitEmoji(true);
					return;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mSubmitEmojiResponse.onSubmitEmoji(false);
	}

	private String downloadUrl(String strUrl) throws IOException
	{

		HttpURLConnection conn = null;
		
		try
		{

			URL url = new URL(strUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			
			// Without an object the POST goes out with an empty body.
			if(sendingObj!=null)
			{
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				byte[] request = (sendingObj).toString().getBytes();
				try {
					wr.write(request);
				} finally {
					wr.close();
				}
			}
			conn.connect();
			
			if( conn.getResponseCode() == 200)
			{
				try
				{
					
					resultResponse = Utility.convertStreamToString(conn.getInputStream());
				
					
				}
				catch(IllegalStateException e){
					
					e.printStackTrace();
				}catch(IOException e){
					
					
					e.printStackTrace();
					return null;
					
				}
				catch(Exception e){
					
					e.printStackTrace();
					
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, after any response body has already been copied into
			// resultResponse.
			if(conn != null)
				conn.disconnect();
		}
		
		return "";
	}
}
