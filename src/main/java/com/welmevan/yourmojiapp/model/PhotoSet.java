package com.welmevan.yourmojiapp.model;

/** An Instagram photo: its full-size and thumbnail addresses. */
public class PhotoSet {
    private String url;
    private String thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
