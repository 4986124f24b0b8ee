/*
 * Posts a caller-supplied JSON object to a server URL and, when the reply reports success, clears
 * the shouldUpdateGcm shared preference through the application context. Nothing is passed back to
 * a caller.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmUpdateTask extends AsyncTask<String, Integer, String> {

	private JSONObject sendingObj = null;
	private String data = null;

	public GcmUpdateTask(JSONObject params) {
		sendingObj = params;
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

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Null when no URL was passed or when reading a 200 body failed; the empty string from a
		// failed request passes this check but fails JSON parsing below.
		if (result != null) {
			JSONObject jResponse = null;
			try {
				jResponse = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (jResponse != null) {
					if (jResponse.has("status")) {
						String status = jResponse.getString("status");
						// Any other status, or a reply without status, leaves shouldUpdateGcm as
						// it was.
						if (status.equals("success")) {
							Utility.setSharedBoolean(WelmeVanApplicaiton.appContext, "shouldUpdateGcm",
									false);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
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

			// With a null object no body is written and the POST goes out empty.
			if (sendingObj != null) {
				DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
				byte buffer[] = sendingObj.toString().getBytes();
				dos.write(buffer);
				dos.close();
			}

			urlConnection.connect();

			int response = urlConnection.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				try {

					InputStream is = urlConnection.getInputStream();
					data = Utility.convertStreamToString(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here still runs the finally block, so the connection is
					// disconnected.
					return null;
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
}
