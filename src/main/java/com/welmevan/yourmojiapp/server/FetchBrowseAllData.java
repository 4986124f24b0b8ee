/*
 * Fetches the browse-all category list from a server and turns it into FeaturedCategory objects
 * for a caller. onPreExecute reads the device location on the UI thread. doInBackground posts a
 * JSON request built from shared preferences, the country code and that location. onPostExecute
 * parses the reply, counts entries marked as new, shows that count on the second tab and on the
 * launcher badge, then hands the list to the BrowseAllDataResponse. The shouldPopularLocal
 * preference decides both whether the request asks for popular and whether a local popular entry
 * heads the list.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.categories.DeeplinkCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.GeneralCategory;
import com.welmevan.yourmojiapp.categories.LocationCategory;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.categories.PromotedCategory;
import com.welmevan.yourmojiapp.location.LocationHandler;
import com.welmevan.yourmojiapp.logging.Logger;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchBrowseAllData extends AsyncTask<String, Void, String> {

	BrowseAllDataResponse mBrowseAllDataResponse = null;
	private Context mContext;
	private String data = null;
	/**
	 * Set in onPreExecute before the background thread reads it in downloadUrl; stays null when
	 * there is no application object or location services are off.
	 */
	Location location = null;

	WelmeVanApplicaiton welmeVanApplicaiton;

	public FetchBrowseAllData(Context context,
			BrowseAllDataResponse browseAllDataResponse,
			WelmeVanApplicaiton welmeVanApplicaiton) {
		mContext = context;
		this.mBrowseAllDataResponse = browseAllDataResponse;
		this.welmeVanApplicaiton = welmeVanApplicaiton;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (welmeVanApplicaiton != null) {
			LocationHandler locationHandler = LocationHandler.getInstance(
					mContext, welmeVanApplicaiton);

			if (locationHandler.isLocationSericesEnabled()) {
				locationHandler.requestUpdates();

				location = locationHandler.getLocation();
			}
		}
	}

	@Override
	protected String doInBackground(String... uri) {
		try {
			data = downloadUrl(uri[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null only when no URL argument was passed, since uri[0] then throws before downloadUrl
		// runs; otherwise the reply body, or an empty string when the request failed or the status
		// was not 200.
		return data;
	}

	private String downloadUrl(String strUrl) throws IOException {

		String data = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			// Both limits are 30 seconds; a timeout lands in the outer catch and leaves data as an
			// empty string.
			urlConnection.setReadTimeout(30000); // milliseconds
			urlConnection.setConnectTimeout(30000);
			urlConnection
					.setRequestProperty("Content-Type", "application/json");
			urlConnection.setDoOutput(true);

			JSONObject sendObj = new JSONObject();

			// The internationalization flag is sent only together with a country code.
			if (Utility.getCountryCode(mContext) != null) {
				sendObj.put("internationalization", "1");
				sendObj.put("countryCode", Utility.getCountryCode(mContext));
			}

			final String userKey = Utility.getSharedString(mContext,
					mContext.getString(R.string.fotobomer_user_key));
			sendObj.put("userkey", userKey);

			if (location != null) {
				double longi = location.getLongitude();
				double lat = location.getLatitude();
				sendObj.put("long", longi);
				sendObj.put("lat", lat);
			}

			// When the popular entry is built locally in onPostExecute, the server is not asked
			// for it.
			if (!Utility.getSharedBooleanDefaultFalse(mContext,
					"shouldPopularLocal")) {
				sendObj.put("popular", 1);
			}

			DataOutputStream dos = new DataOutputStream(
					urlConnection.getOutputStream());
			// Encoded with the platform default charset; writing to the output stream is what
			// sends the POST body.
			byte buffer[] = sendObj.toString().getBytes();
			dos.write(buffer);
			urlConnection.connect();

			int response = urlConnection.getResponseCode();

			// Any other status leaves data as an empty string, which onPostExecute treats the same
			// as no reply.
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

	/**
	 * Incremented while parsing in onPostExecute and then shown in both the tab badge and the
	 * launcher badge.
	 */
	int newContentCount=0;

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		ArrayList<FeaturedCategory> listCategories = new ArrayList<FeaturedCategory>();

		// A null or empty result skips parsing, so the callback still receives an empty list and
		// both badges show 0.
		if (!TextUtils.isEmpty(result) && result.length() != 0) {
			try {
				JSONObject root = new JSONObject(result);

				JSONArray jCategories = root.getJSONArray("category");
				int categoriesLength = jCategories.length();

				if (categoriesLength != 0) {

					// The local popular entry is added only when the server sent at least one
					// category. Example: the flag is set and 3 server entries arrive, 2 of them
					// with categoryType, giving a list of 3 with the local popular entry first.
					if (Utility.getSharedBooleanDefaultFalse(mContext,"shouldPopularLocal")) {
						FeaturedCategory stat = new FeaturedCategory();
						stat.setCategoryName(mContext.getResources().getString(
								R.string.main_tabbar_activity_popular_text));
						stat.setLocalImageName(R.drawable.popular_dummy);
						stat.setCategoryId("popular");
						listCategories.add(stat);
					}
					
					for (int i = 0; i < categoriesLength; i++) {

						FeaturedCategory categories = null;
						JSONObject jMedia = jCategories.getJSONObject(i);
						
						// Entries without categoryType leave categories null and are skipped, and
						// they are not counted as new content; unrecognised types become
						// GeneralCategory.
						if (jMedia.has("categoryType")) {
							final String categoryType = jMedia.getString("categoryType");
							switch (categoryType) {
							
							case "PopularCategory":
								categories=new PopularCategory();
								break;
							
							case "PromotedCategory":
								categories=new PromotedCategory();
								break;
								
							case "DeeplinkEnabledCategory":
								categories=new DeeplinkCategory();
								break;
								
							case "LocationCategory":
								categories=new LocationCategory();
								break;
							
							default:
								categories=new GeneralCategory();
								break;
								
							}
						}
						
						boolean isNewContent = false;
						// newContent arrives as a string; a non-numeric value throws
						// NumberFormatException, which ends the loop in the outer catch and keeps
						// only the entries added before it.
						if (jMedia.has("newContent")) {
							isNewContent = (Integer
									.parseInt(jMedia.getString("newContent")) == 1);
						}
						
						if (isNewContent && categories != null) {
							newContentCount++;
						}
						
						if (categories != null) {
							categories.setDeeplinkURL(null);
							if (jMedia.has("deeplink")) {
								categories.setDeeplinkURL(jMedia.getString("deeplink"));
							}
							categories.setCategoryName(jMedia
									.getString("category"));
							categories.setCategoryId(jMedia
									.getString("category_id"));
							categories.setBannerImageURL(jMedia
									.getString("second_imgurl"));

							categories.setNewContent(isNewContent);
							
							String desc = "";
							// A literal "null" string from the server is treated like a missing
							// description.
							if (jMedia.has("description")
									&& !jMedia.getString("description").equals(
											"null")) {
								desc = jMedia.getString("description");
							}
							categories.setCategoryDescription(desc);
							
							categories.setAlreadyAdded(false);
							if (jMedia.has("alreadyAdded")) {
								categories
										.setAlreadyAdded(jMedia.getString(
												"alreadyAdded").equals("1"));
							}
							listCategories.add(categories);
						}
					}
				}

			} catch (Exception e) {
				// A missing required key (category, category_id, second_imgurl) also ends parsing
				// here; entries already added are still delivered.
				e.printStackTrace();
			}
		}
		
		// The tab badge is updated only when the tab host, its widget and the tab at index 1 all
		// exist; the launcher badge and the callback run regardless.
		if (MainTabbarActivity.mTabHost != null
				&& MainTabbarActivity.mTabHost.getTabWidget() != null
				&& MainTabbarActivity.mTabHost.getTabWidget().getChildTabViewAt(
						1) != null) {
			TextView textViewNotificationCount = (TextView) MainTabbarActivity.mTabHost
					.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.textViewNotification);
			// The text holds the count even when it is 0, but the view is then hidden.
			textViewNotificationCount.setText("" + newContentCount);
			if (newContentCount > 0) {
				textViewNotificationCount.setVisibility(View.VISIBLE);
			}else {
				textViewNotificationCount.setVisibility(View.GONE);
			}
			
		}
		ShortcutBadger.with(mContext).count(newContentCount);
		mBrowseAllDataResponse.onBrowseAllDataResponse(listCategories);
	}

}
