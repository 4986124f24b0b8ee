/*
 * Carries an album's id, title, photo count and cover photo, all set through its setters.
 */
package com.welmevan.yourmojiapp.model;

/** A Facebook photo album: its id, title, number of photos and cover photo. */
public class FacebookAlbumModel {
    private String albumID;
    private String title;
    /**
     * The photo count; a primitive, so it reads 0 until setCount is called.
     */
    private int count;
    private String coverPhoto;

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }
}
