/*
 * Callback receiving the integer mode that GoogleSearchModeTask reads.
 */
package com.welmevan.yourmojiapp.server;

public interface GoogleModeResponse {

	public void onGoogleModeResponse(int mode);
}
