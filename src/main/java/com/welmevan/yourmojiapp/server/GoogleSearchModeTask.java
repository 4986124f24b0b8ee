/*
 * Asks a server for an integer mode with an empty-body POST and passes it to a GoogleModeResponse.
 * doInBackground returns the raw reply, and onPostExecute parses it. The callback runs only when
 * the reply is JSON with a mode key.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSearchModeTask extends AsyncTask<String, Void, String> {

	private String data = null;

	GoogleModeResponse googleModeResponse;

	public GoogleSearchModeTask(GoogleModeResponse googleModeResponse) {
		this.googleModeResponse = googleModeResponse;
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

			// Nothing is written before connect, so the request carries only the Content-Type
			// header and no body.
			urlConnection.connect();

			int response = urlConnection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				try {

					InputStream is = urlConnection.getInputStream();
					data = Utility.convertStreamToString(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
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

		// A failed request yields an empty string, which fails parsing, so the callback is not
		// called and the caller gets no failure signal.
		if (result != null) {
			JSONObject jResponse = null;
			try {
				jResponse = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (jResponse != null) {
					if (jResponse.has("mode")) {
						// getInt also accepts a numeric string such as "2"; a non-numeric value
						// throws and is only logged.
						int mode = jResponse.getInt("mode");
						googleModeResponse.onGoogleModeResponse(mode);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
