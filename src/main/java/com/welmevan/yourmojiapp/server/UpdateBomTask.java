/*
 * Builds a JSON description of an uploaded item and posts it to an endpoint keyed by user key and
 * upload name, returning "success" or null. doInBackground first rewrites the description into
 * hashtags and copies it into the title. It then adds the share setting, isEmoji flag, size,
 * optional country code, app type and installed version name, followed by categories, tagged users
 * and the names of BOMB-type entries. The response is trimmed to its first brace and parsed; only
 * a "status" of "complete" gives "success", while a non-200 reply, a missing upload name or any
 * exception gives null.
 */
package com.welmevan.yourmojiapp.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class UpdateBomTask extends AsyncTask<String, Void, String> {
	
	private String strUserKey,strUploadedBomName,strDescription,strTitle, strPrivacy;
	private  ArrayList<String> alSelectedTags;
	private  ArrayList<String> alSelectedCategories;
	int width, height;
	private ArrayList<Bomb> alBoms;
	private int isEmoji;
	Context mContext;
	
	
	public UpdateBomTask(Context mContext, String strUserKey, String strUploadedBomName,  ArrayList<String> alSelectedCategories, 
			String isMakeWelmeVanPublic, ArrayList<String> alSelectedTags, String strDesc, String strTitle, ArrayList<Bomb> alBoms,
			int isEmoji, int width, int height) {
		
		this.mContext=mContext;
		this.strUserKey=strUserKey;
		this.strUploadedBomName=strUploadedBomName;
		this.alSelectedCategories=alSelectedCategories;
		this.strPrivacy=isMakeWelmeVanPublic;
		this.alSelectedTags=alSelectedTags;
		this.strDescription=strDesc;
		this.strTitle=strTitle;
		this.alBoms=alBoms;
		this.isEmoji=isEmoji;
		this.width=width;
		this.height=height;
	}

	@Override
	protected String doInBackground(String... params) {
		String strLine = null; 
		try {
				if(strUploadedBomName != null) {
					JSONObject jObj = new JSONObject();
					
					// A null description throws here, and the outer catch makes the result null.
					if(!strDescription.equals("")) {
						
						// Turn every word of the description into a hashtag
						String strTagReplacedDesc = strDescription;
						// Example: "happy cat day" splits into three words and becomes "#happy
						// #cat #day"; the space is added only between words, so there is no
						// trailing space.
						String[] strArray = strTagReplacedDesc.split("\\s+");
						strTagReplacedDesc = "";
						for(int i=0; i<strArray.length; i++){
							String strAppendString = (i == strArray.length -1)? "" : " ";
							strTagReplacedDesc= strTagReplacedDesc+"#"+strArray[i] + strAppendString;
						}
						strDescription = strTagReplacedDesc;
					}
					
					// The title given to the constructor is replaced, so the server gets the same
					// text for title and description.
					strTitle = strDescription;
					jObj.put("description", strDescription);
					jObj.put("title", strTitle);
					jObj.put("share", strPrivacy);
					jObj.put("isEmoji", isEmoji);
					JSONArray jArray = new JSONArray();
					jObj.put("width", width);
					jObj.put("height", height);
					
					// The internationalization flag and the country code are sent together, and
					// only when a code is available.
					if(Utility.getCountryCode(mContext) != null) {
												
						jObj.put("internationalization", "1");
						jObj.put("countryCode", Utility.getCountryCode(mContext));
					}
					
					jObj.put("appType", "yourmoji");
					
					PackageInfo pInfo = null;
					// If the package lookup fails, appVersion is sent as an empty string.
					String version = "";
					try {
						pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
						version = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
							
					jObj.put("appVersion", version);
					
					if(alSelectedCategories != null) {
						for(int i= 0; i<alSelectedCategories.size(); i++)
						{
							jArray.put(alSelectedCategories.get(i));
						}
					
						jObj.put("category", jArray);
						
					}
					
					JSONArray jArrayTags = new JSONArray();
					if(alSelectedTags != null) {
						for(int i= 0; i<alSelectedTags.size(); i++)
						{
							// Each tag is wrapped in an object, e.g. ["42"] becomes
							// [{"user_id":"42"}].
							JSONObject jsonObject=new JSONObject();
							jsonObject.put("user_id", alSelectedTags.get(i));
							jArrayTags.put(jsonObject);
						}
					
						jObj.put("tags", jArrayTags);
						
					}
					
					JSONArray jArrayBoms = new JSONArray();
					if(alBoms != null) {
						for(int i= 0; i<alBoms.size(); i++)
						{
							
							// Entries of any other type are left out of the bombs array.
							if(alBoms.get(i).getType().equals("BOMB"))
							{
								jArrayBoms.put(alBoms.get(i).getName());	
							}
						}
					
						jObj.put("bombs", jArrayBoms);
						
					}
					
					
					String urlString =  "https://api.service.example/ws/source/testnewmakelocal/" + strUserKey + "/" + strUploadedBomName;
					URL url = new URL(urlString);
					
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setRequestMethod("POST");
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setDoOutput(true);				
					
					try {
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					byte[] request = jObj.toString().getBytes();
					try {
						wr.write(request);
					} finally {
						wr.close();
					}
					conn.connect();
					
					
					if( conn.getResponseCode() == 200){
						
						strLine = Utility.convertingInputToString(conn.getInputStream());
					}
					
					if(strLine != null) {
						// Drops any text before the first brace; with no brace, substring throws
						// and the result becomes null.
						strLine = strLine.substring(strLine.indexOf("{"), strLine.length());
						jObj = new JSONObject(strLine);  
					
						if(jObj != null) {
							if(jObj.getString("status").equals("complete")==true){
								strLine = "success";
							}
							else {
								strLine = null;
							}
						}
					}
					} finally {
						conn.disconnect();
					}
	
				}
			} 
			catch(Exception e) {
					e.printStackTrace();
					strLine = null;
			}
			
		return strLine;
		
	}
}
