/*
 * Fetches emotion categories from a server and hands them to an EmotionDataResponse as
 * EmotionCategory objects holding only a name and an id. doInBackground posts the country code and
 * user key as JSON. onPostExecute parses the category array and, after a complete non-empty parse,
 * records the time in the static emotionsLastFetchedTime.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.categories.EmotionCategory;
import com.welmevan.yourmojiapp.logging.Logger;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchEmotionData extends AsyncTask<String, Void, String> {

	/**
	 * Wall-clock milliseconds of the last reply whose non-empty category array parsed completely;
	 * 0 until then, and shared by all instances.
	 */
	public static long emotionsLastFetchedTime = 0;
	/**
	 * (60 * 60000) * 2 = 3,600,000 * 2 = 7,200,000 ms, which is two hours.
	 */
	public static final long emotionsFetchedTime = (60 * 60000) * 2;
	public static boolean mustRefresh = false;

	EmotionDataResponse mEmotionDataResponse = null;
	private Context mContext;
	private String data = null;

	public FetchEmotionData(Context context,
			EmotionDataResponse emotionDataResponse) {
		mContext = context;
		this.mEmotionDataResponse = emotionDataResponse;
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

		return data;
	}

	private String downloadUrl(String strUrl) throws IOException {

		String data = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setReadTimeout(30000); // milliseconds
			urlConnection.setConnectTimeout(30000);
			urlConnection
					.setRequestProperty("Content-Type", "application/json");
			urlConnection.setDoOutput(true);

			JSONObject sendObj = new JSONObject();

			if (Utility.getCountryCode(mContext) != null) {
				sendObj.put("internationalization", "1");
				sendObj.put("countryCode", Utility.getCountryCode(mContext));
			}
			
			sendObj.put("userkey", Utility.getSharedString(mContext,
					mContext.getString(R.string.fotobomer_user_key)));

			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			byte buffer[] = sendObj.toString().getBytes();
			dos.write(buffer);
			// Closing the stream before connect finishes the request body before the status is
			// read.
			dos.close();
			urlConnection.connect();

			int response = urlConnection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				try {

					InputStream is = urlConnection.getInputStream();
					data = Utility.convertStreamToString(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logStackTrace(e);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		ArrayList<EmotionCategory> listCategories = new ArrayList<EmotionCategory>();

		// A null or empty result skips parsing, and the callback then gets an empty list.
		if (!TextUtils.isEmpty(result) && result.length() != 0) {
			try {
				JSONObject root = new JSONObject(result);

				JSONArray jCategories = root.getJSONArray("category");
				int categoriesLength = jCategories.length();

				if (categoriesLength != 0) {

					for (int i = 0; i < categoriesLength; i++) {

						JSONObject jMedia = jCategories.getJSONObject(i);
						EmotionCategory categories = new EmotionCategory();

						categories.setCategoryName(jMedia
								.getString("category"));
						categories.setCategoryId(jMedia
								.getString("category_id"));

						listCategories.add(categories);

					}
					// Set only after the loop finishes, so a parse error midway leaves the
					// timestamp unchanged while the callback still gets the entries added before
					// the error.
					emotionsLastFetchedTime = System.currentTimeMillis();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mEmotionDataResponse.onEmotionDataResponse(listCategories);

	}

}
