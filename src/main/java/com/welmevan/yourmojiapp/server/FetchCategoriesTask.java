/*
 * Fetches explore categories from a server and stores them in the static CategoriesData lists
 * instead of returning them to a caller. doInBackground posts the user key and, when known, the
 * country code. onPostExecute parses the category array into ExploreCategory objects and swaps
 * them into CategoriesData.serverCategorieslist only on a full parse. It then sends a local
 * BROADCAST_CATEGORIES_FETCHED broadcast.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.categories.ExploreCategory;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchCategoriesTask extends AsyncTask<String, Void, String> {

	private Context mContext;
	private String data = null;

	public FetchCategoriesTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... uri) {
		try {
			data = downloadUrl(uri[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null only when no URL was passed; downloadUrl catches its own errors and returns an
		// empty string instead.
		return data;
	}

	private String downloadUrl(String strUrl) throws IOException {

		String data = "";
		HttpURLConnection urlConnection = null;

		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setReadTimeout(30000);
			urlConnection.setConnectTimeout(30000);
			urlConnection
					.setRequestProperty("Content-Type", "application/json");
			urlConnection.setDoOutput(true);

			JSONObject sendObj = new JSONObject();

			String userKey = Utility.getSharedString(mContext,
					mContext.getString(R.string.fotobomer_user_key));
			sendObj.put("userkey", userKey);
			
			// Unlike the browse and emotion requests, no internationalization flag goes with the
			// country code.
			if (Utility.getCountryCode(mContext)!=null) {
				sendObj.put("countryCode",Utility.getCountryCode(mContext));
			}
			
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			byte buffer[] = sendObj.toString().getBytes();
			dos.write(buffer);
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();

			// On any other status data stays an empty string, which onPostExecute skips.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {

					InputStream in = urlConnection.getInputStream();

					data = Utility.convertStreamToString(in);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		ArrayList<ExploreCategory> listCategories = new ArrayList<ExploreCategory>();
		boolean fetched = false;

		if (!TextUtils.isEmpty(result) && result.length() != 0) {
			try {
				JSONObject root = new JSONObject(result);

				JSONArray jCategories = root.getJSONArray("category");
				int length = jCategories.length();

				// An empty array still reaches fetched = true, so a reply of {"category":[]}
				// clears the stored list.
				if (length != 0) {

					for (int i = 0; i < length; i++) {

						JSONObject jMedia = jCategories.getJSONObject(i);
						ExploreCategory categories = new ExploreCategory();
						categories.setCategoryId(jMedia
								.getString("category_id"));
						categories.setCategoryName(jMedia.getString("category"));
						// Each entry needs category_id, category and imgurl; a missing key throws
						// and leaves fetched false, so no entry from this reply is kept.
						categories.setImageUrl(jMedia.getString("imgurl"));
						listCategories.add(categories);

					}
				}
				fetched = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The list is replaced only after a whole reply was read, so a failed fetch or a parse
		// error keeps the previous categories. categoriesItemsArray is cleared at the same time.
		if (fetched) {
			CategoriesData.serverCategorieslist.clear();
			CategoriesData.serverCategorieslist.addAll(listCategories);
			CategoriesData.categoriesItemsArray = null;
		}
		
		// The broadcast goes out even when fetching or parsing failed, so receivers get the same
		// signal while the old list is still in place.
		if (mContext != null) {

			Context appContext=mContext.getApplicationContext();
			
			Intent refreshIntent = new Intent("BROADCAST_CATEGORIES_FETCHED");
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
					.getInstance(appContext);
			localBroadcastManager.sendBroadcast(refreshIntent);
		}

	}
}
