/*
 * Holds the emoji-of-the-day data: three image URLs, a caption, an id and a size, filled from the
 * server reply and read by EmojiOfTheDay.
 */
package com.welmevan.yourmojiapp.emojioftheday;

public class EOD {
    private String bombUrl;
    private String eodText;
    /**
     * The stash request sends this id; while it is null, the save buttons do nothing.
     */
    private String id;
    /**
     * Loaded before bombUrl into the same image view, so the full image replaces this one once it
     * arrives.
     */
    private String bombTbUrl;
    private String attachedUrl;
    /**
     * Width and height are written straight into layout params of the image showing attachedUrl,
     * so they are pixels.
     */
    private int eod_Width;
    private int eod_height;

    public int getEod_height() {
        return eod_height;
    }

    public void setEod_height(int eod_height) {
        this.eod_height = eod_height;
    }

    public int getEod_Width() {
        return eod_Width;
    }

    public void setEod_Width(int eod_Width) {
        this.eod_Width = eod_Width;
    }

    public String getBombTbUrl() {
        return bombTbUrl;
    }

    public void setBombTbUrl(String bombTbUrl) {
        this.bombTbUrl = bombTbUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBombUrl() {
        return bombUrl;
    }

    public void setBombUrl(String bombUrl) {
        this.bombUrl = bombUrl;
    }

    public String getEodText() {
        return eodText;
    }

    public void setEodText(String eodText) {
        this.eodText = eodText;
    }

    public String getAttachedUrl() {
        return attachedUrl;
    }

    public void setAttachedUrl(String attachedUrl) {
        this.attachedUrl = attachedUrl;
    }

}
