/*
 * Single-method callback that receives a boolean status when notified.
 */
package com.welmevan.yourmojiapp.server;

public interface MultipleBomDeleteResponse {
	
	void onMultipleBomDeleteResponse(boolean status);

}
