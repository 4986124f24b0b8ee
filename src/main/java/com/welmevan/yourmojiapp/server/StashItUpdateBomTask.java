/*
 * Sends the user key and an item id to the stash endpoint and returns a status string for the
 * caller. The reply is cut to start at its first "{" and parsed. The method returns "complete" or
 * "alreadyStashed" for those statuses and null for any other. When parsing fails the cut text
 * comes back instead, and a failed request gives null or the raw reply.
 */
package com.welmevan.yourmojiapp.server;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class StashItUpdateBomTask extends AsyncTask<String, Void, String>{
	private String strUserKey = null;
	private String bomId = null;
	
	public StashItUpdateBomTask(String strUserKey, String bomId){
		this.strUserKey = strUserKey;
		this.bomId = bomId;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String responseString = null;
		HttpURLConnection connection = null;
		try {
			JSONObject jObjFileInfo = new JSONObject();
			// With org.json, putting a null value leaves that key out of the body.
			jObjFileInfo.put("userkey", strUserKey);
			jObjFileInfo.put("bomb_id", bomId);

			String request = "https://api.emojiservice.example/ws/source/teststash/";

			URL url = new URL(request);
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("POST");
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.write(jObjFileInfo.toString().getBytes());
			wr.close();

			connection.connect();
			if(connection.getResponseCode() == 200){
				try{
					InputStream inputstream = connection.getInputStream();
					responseString = Utility.convertingInputToString(inputstream);
					inputstream.close();
					String responseStr = responseString;			

					try{
						// Skip anything the server sends before the JSON body
						responseStr = responseStr.substring(
							    responseStr.indexOf("{"), responseStr.length());
					
						// Example: "xx{"status":"complete"}" is cut to the JSON object and returns
						// "complete". With no "{", indexOf gives -1, substring throws, and the
						// catch returns the uncut text.
						JSONObject jMain = new JSONObject(responseStr);
						if(jMain != null){
							String status = jMain.getString("status");
							if(status.equals("complete")){
								return "complete";
							}
							else if(status.equals("alreadyStashed")){
								return "alreadyStashed";
							}
							else
								return null;
						}
					} catch(Exception e){
						e.printStackTrace();
						// The text is returned as it is, so callers must tell it apart from the
						// three status results.
						return responseStr;
					}
				} catch(Exception e){
					e.printStackTrace();
				}	            
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}
        // Holds null for a non-200 code or a failed request, or the raw reply if an error came
        // after it was read.
        return responseString;
	}
}
