/*
 * Holds one lazily created instance with a private list of service objects; deRegister removes a
 * given object and reports whether it was in the list.
 */
package com.welmevan.yourmojiapp.server;

import java.util.ArrayList;

public class NetworkManager {

	private ArrayList<Object> listOfServices = new ArrayList<Object>();

	private static NetworkManager networkManager = null;

	public static NetworkManager getInstance() {
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return networkManager;
	}

	public boolean register(Object object) {
		return true;
	}

	public boolean deRegister(Object object) {
		if (listOfServices.contains(object)) {
			listOfServices.remove(object);
			return true;
		} else {
			return false;
		}
	}

}
