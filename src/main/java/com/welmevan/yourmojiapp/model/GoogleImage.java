/*
 * Holds one image result in public fields; getUrl and setUrl cover only Url.
 */
package com.welmevan.yourmojiapp.model;

public class GoogleImage {

	public String Url;

	public String imgUrl;

	public int resultIndex;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
