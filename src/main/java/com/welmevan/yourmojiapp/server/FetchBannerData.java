/*
 * Fetches banner entries by POSTing a JSON body to the URL given to execute, and delivers them as
 * a list of BannerCategory objects to a BannerDataResponse. downloadUrl runs off the main thread
 * and returns the raw body, or an empty string on failure. onPostExecute parses the banners array
 * on the main thread. The callback is called exactly once on every path, with an empty list when
 * nothing usable arrived.
 */
package com.welmevan.yourmojiapp.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welmevan.yourmojiapp.categories.BannerCategory;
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

public class FetchBannerData extends AsyncTask<String, Void, String>
{

    /**
     * Holds the body from downloadUrl. It is null only if downloadUrl throws.
     */
    private String data = null;
    BannerDataResponse mBannerDataResponse = null;
    /**
     * The Activity is used only to look up the country code for the request body.
     */
    private Activity mContext;

    public FetchBannerData(Activity context, BannerDataResponse response)
    {
        mContext = context;
        mBannerDataResponse = response;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url)
    {
        // params comes from the execute() call: params[0] is the url.
        try
        {
            data = downloadUrl(url[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the reply body on HTTP 200 and an empty string on any other status or caught error.
     * finally closes the stream and disconnects on every path.
     */
    private String downloadUrl(String myurl) throws IOException
    {
        InputStream in = null;
        HttpURLConnection conn = null;
        String content = "";

        try
        {
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            // The body is an empty object when no country code is available. Otherwise it carries
            // internationalization set to 1 and the countryCode.
            JSONObject obj = new JSONObject();
            if (Utility.getCountryCode(mContext) != null)
            {
                obj.put("internationalization", "1");
                obj.put("countryCode", Utility.getCountryCode(mContext));
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(obj.toString().getBytes());

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK)
            {
                try
                {
                    in = conn.getInputStream();
                    content = Utility.convertStreamToString(in);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Logger.logStackTrace(e);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleanup runs even when connecting or reading throws. A failed close is only printed,
            // so the connection is still disconnected.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return content;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        // Starts empty and is delivered as-is on every early return and after any parse error.
        ArrayList<BannerCategory> bannerCategories = new ArrayList<BannerCategory>();
        // Covers both the empty string from a failed download and null from a thrown one. Either
        // way the listener gets an empty list.
        if(TextUtils.isEmpty(result))
        {
            mBannerDataResponse.onBannerDataResponse(bannerCategories);
            return;
        }

        if (result.length() == 0)
        {
            mBannerDataResponse.onBannerDataResponse(bannerCategories);
            return;
        }

        try
        {
            JSONObject responseObj = new JSONObject(result);

            // getJSONArray throws when banners is missing or is not an array. The catch below then
            // lets the empty list be delivered.
            JSONArray fetchedBannerArray = responseObj.getJSONArray("banners");

            if (fetchedBannerArray.length() == 0)
            {
                mBannerDataResponse.onBannerDataResponse(bannerCategories);
                return;
            }

            for (int arrayindex = 0; arrayindex < fetchedBannerArray.length(); arrayindex++)
            {
                JSONObject categoryobj = fetchedBannerArray.getJSONObject(arrayindex);

                // Entries with no categoryID key, or with a JSON null there, are skipped.
                if (!categoryobj.has("categoryID"))
                {
                    continue;
                }

                if (categoryobj.isNull("categoryID"))
                {
                    continue;
                }

                BannerCategory category = new BannerCategory();
                // The other three keys are required. A missing one throws, the loop stops, and the
                // entries gathered so far are still delivered. For example, with three banners
                // where the second lacks imageurl, only the first is returned.
                category.setCategoryName(categoryobj.getString("categoryName"));
                category.setCategoryId(categoryobj.getString("categoryID"));
                category.setImageUrl(categoryobj.getString("imageurl"));
                category.setBannerType(categoryobj.getString("banner_type"));

                bannerCategories.add(category);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs after a full loop or after any exception, so partial results still reach the
        // listener.
        mBannerDataResponse.onBannerDataResponse(bannerCategories);
    }
}
