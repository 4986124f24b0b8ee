/*
 * Holds the extra fields of a Featured list entry: banner image, description, deep link address, a
 * local image resource and two per-user flags. It writes them to a parcel after the base fields
 * and reads them back in the same order, so the empty subclasses restore through this code with
 * nothing of their own.
 */
package com.welmevan.yourmojiapp.categories;

import android.os.Parcel;

/**
 * A category of the Featured list. The server's "type" picks the subclass; newContent and
 * alreadyAdded are per user.
 */
public class FeaturedCategory extends ServerCategory {
    private String bannerImageURL;
    private String categoryDescription;
    private String deeplinkURL;
    /**
     * A drawable resource id rather than a name, parcelled as an int; it reads 0 until set.
     */
    private int localImageName;
    private boolean alreadyAdded;
    private boolean newContent;

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getDeeplinkURL() {
        return deeplinkURL;
    }

    public void setDeeplinkURL(String deeplinkURL) {
        this.deeplinkURL = deeplinkURL;
    }

    public int getLocalImageName() {
        return localImageName;
    }

    public void setLocalImageName(int localImageName) {
        this.localImageName = localImageName;
    }

    public boolean isAlreadyAdded() {
        return alreadyAdded;
    }

    public void setAlreadyAdded(boolean alreadyAdded) {
        this.alreadyAdded = alreadyAdded;
    }

    public boolean isNewContent() {
        return newContent;
    }

    public void setNewContent(boolean newContent) {
        this.newContent = newContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bannerImageURL);
        dest.writeString(categoryDescription);
        dest.writeString(deeplinkURL);
        dest.writeInt(localImageName);
        // Each flag is written as 1 or 0, and readFromParcel takes only 1 as true.
        dest.writeInt(alreadyAdded ? 1 : 0);
        dest.writeInt(newContent ? 1 : 0);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // The order must match writeToParcel exactly: the base fields first (CREATOR has already
        // read the class name), then the three strings, then the three ints.
        super.readFromParcel(in);
        bannerImageURL = in.readString();
        categoryDescription = in.readString();
        deeplinkURL = in.readString();
        localImageName = in.readInt();
        alreadyAdded = in.readInt() == 1;
        newContent = in.readInt() == 1;
    }
}
