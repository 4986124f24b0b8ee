package com.welmevan.yourmojiapp.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.server.BrowseAllDataResponse;
import com.welmevan.yourmojiapp.server.FetchBrowseAllData;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains Location related code
 * 
 */
public class LocationHandler implements LocationListener, BrowseAllDataResponse {

	/**
	 * Shared instance of this handler
	 */
	public static LocationHandler locationHandler;
	LocationManager locationManager;
	Context context;

	/**
	 * The last known Location
	 */
	Location lastKnownLocation;
	/**
	 * Latitude
	 */
	double latitude;
	/**
	 * Longitude
	 */
	double longitude;
	/**
	 * True if location has been found
	 */
	boolean foundLocation = false;
	WelmeVanApplicaiton welmeVanApplicaiton;

	public LocationHandler(Context context, WelmeVanApplicaiton welmeVanApplicaiton) {
		this.context = context;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		this.welmeVanApplicaiton = welmeVanApplicaiton;
	}

	/**
	 * Returns the one shared handler. The arguments are used only when it is first created, so
	 * later calls with another context or application get the existing instance.
	 */
	public static LocationHandler getInstance(Context context, WelmeVanApplicaiton welmeVanApplicaiton) {
		if (locationHandler == null) {
			locationHandler = new LocationHandler(context, welmeVanApplicaiton);
		}
		return locationHandler;
	}

	/**
	 * 
	 * @return true if GPS or network location is enabled
	 */
	public boolean isLocationSericesEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Gets the last known location
	 *
	 * @return the first last known location of an enabled non-passive provider, or null
	 */
	public Location getLocation() {

		// Only enabled providers are listed. The first non-passive one that has a cached fix wins,
		// in list order, not by accuracy or age.
		List<String> locationProviders = locationManager.getProviders(true);

		Location bestLocation = null;
		if (locationProviders != null) {
			for (String provider : locationProviders) {
				if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
					bestLocation = locationManager.getLastKnownLocation(provider);
					if (bestLocation != null) {

						// The stored coordinates and lastKnownLocation change only when a fix is
						// found. With none, they keep their old values and null is returned.
						longitude = bestLocation.getLongitude();
						latitude = bestLocation.getLatitude();
						lastKnownLocation = bestLocation;
						break;
					}
				}
			}
		}
		return bestLocation;

	}

	/**
	 * Removes an update request
	 */
	public void removeUpdates() {
		// Any exception from unregistering is printed and swallowed, so callers never see it.
		try {
			locationManager.removeUpdates(this);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestUpdates() {}

	@Override
	public void onLocationChanged(Location location) {
		// if location has been updated then update the last known location
		if (lastKnownLocation == null || lastKnownLocation.distanceTo(location) > 5) {
			lastKnownLocation = location;
			// update the sponsored data when location changes
			fetchBrowseAll();
			foundLocation = true;
		}

		// remove the updates once we found a location
		removeUpdates();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Fetch the sponsored data
	 */
	public void fetchBrowseAll() {
		// Set before the request starts and cleared in onBrowseAllDataResponse, so other code can
		// see a fetch is pending.
		CategoriesData.featuredFetchInProgress = true;
		FetchBrowseAllData fetchBrowseAllData = new FetchBrowseAllData(context, this, welmeVanApplicaiton);
		fetchBrowseAllData.execute("https://api.emoji-service.example/ws/category/sponsoredList");
	}

	@Override
	public void onBrowseAllDataResponse(ArrayList<FeaturedCategory> categoryItemsFeatured) {
		CategoriesData.featuredFetchInProgress = false;
		// A null or empty result still clears the in-progress flag, but it keeps the previous
		// featured list and sends no broadcast.
		if (categoryItemsFeatured != null && categoryItemsFeatured.size() > 0) {
			CategoriesData.categoryItemsFeatured = categoryItemsFeatured;
			Intent intent = new Intent("featured_fetched_broadcast");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

}
