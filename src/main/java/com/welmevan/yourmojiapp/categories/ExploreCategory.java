package com.welmevan.yourmojiapp.categories;

import android.os.Parcel;

/** A category of the Explore list: a server image, or a local drawable for the built-in ones. */
public class ExploreCategory extends ServerCategory {
    private String imageUrl;
    private int localImageName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLocalImageName() {
        return localImageName;
    }

    public void setLocalImageName(int localImageName) {
        this.localImageName = localImageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeInt(localImageName);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        imageUrl = in.readString();
        localImageName = in.readInt();
    }
}
