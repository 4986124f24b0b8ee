/*
 * Posts updated share, description, size, category and tag values for a stored item to an endpoint
 * keyed by user key and folder name. doInBackground builds and writes the JSON body. On HTTP 200
 * it parses the response from its first brace and returns "success" when "status" is "complete",
 * or null for any other status. With no folder name, a non-200 reply or a caught exception, it
 * returns the empty string.
 */
package com.welmevan.yourmojiapp.server;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi") 
public class UpdateWelmevanTask extends AsyncTask<String, Void, String> {
	
	private String userKey,strFilename,strShare,strDescription;
	private int width, height;
	private ArrayList<String> alCategories;
	private ArrayList<String> alTags;		


	public UpdateWelmevanTask(ArrayList<String> categories, String strShare, String strDescription, ArrayList<String> tags, String strFoldername, String strUserKey, int width, int height) {
		
		// The folder name becomes the last path segment of the URL, and a null name skips the
		// request entirely.
		this.strFilename = strFoldername;
		this.userKey = strUserKey;
		this.strShare = strShare;
		this.alCategories = categories;
		this.alTags = tags;
		this.strDescription =strDescription;
		this.width = width;
		this.height = height;
	}

	@Override
	protected String doInBackground(String... params) {
		String strLine = ""; 
		try {
			if(strFilename != null) {
				 
					String urlString = "https://api.service.example/ws/target/testnewupdate/" + userKey + "/" + strFilename;
					JSONObject jObj=new JSONObject();
					jObj.put("share", strShare);
					jObj.put("description", strDescription);
					jObj.put("width", width);
					jObj.put("height", height);
					
				      int i = 0;
				      if(alCategories != null) {
				      for(i=0;i<alCategories.size();i++){
				    	  // accumulate stores one value as a plain string and switches to an array
				    	  // from the second value on, e.g. ["a"] sends "category":"a" while
				    	  // ["a","b"] sends ["a","b"].
				    	  jObj.accumulate("category", alCategories.get(i));
				      }
				      }
				      i = 0;
				      if(alTags != null) {
				      for(i=0;i<alTags.size();i++){
				    	  jObj.accumulate("tags", alTags.get(i));				    	 
				      }
				      }
					URL url = new URL(urlString);
					
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setRequestMethod("POST");
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setDoOutput(true);				
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.write(jObj.toString().getBytes());
					wr.close();
					
					// getResponseCode sends the request and waits for the reply, so no explicit
					// connect call is needed here.
					if( conn.getResponseCode() == 200){
						
						String strResponse = Utility.convertingInputToString(conn.getInputStream());
					
						if( strResponse != null ){
							strResponse = strResponse.substring(strResponse.indexOf("{"), strResponse.length());
						}
						
						jObj = new JSONObject(strResponse);  
					
						if(jObj != null) {
							strLine = jObj.getString("status").equals("complete")==true ? "success" : null;
						}
					}
				
			}
		
		} 
		catch(Exception e){
			e.printStackTrace();
		}
			
		return strLine;
		
	}
}
