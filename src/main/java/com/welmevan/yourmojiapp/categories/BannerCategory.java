/*
 * Adds a banner type and an image address to the base category fields and writes both to a parcel
 * after the class name, id and name that the base writes.
 */
package com.welmevan.yourmojiapp.categories;

import android.os.Parcel;

/** A page of the banner carousel; its type decides what a tap does. */
public class BannerCategory extends ServerCategory {
    private String bannerType;
    private String imageUrl;

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // readFromParcel reads these back in this same order, so a new field must go at the same
        // place in both methods.
        dest.writeString(bannerType);
        dest.writeString(imageUrl);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        bannerType = in.readString();
        imageUrl = in.readString();
    }
}
