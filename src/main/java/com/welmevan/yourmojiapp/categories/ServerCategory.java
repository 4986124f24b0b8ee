package com.welmevan.yourmojiapp.categories;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the category models the server sends. A parcel starts with the concrete class name, so
 * one CREATOR brings back the same kind of category; each kind writes and reads its own fields.
 */
public class ServerCategory implements Parcelable {
    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }

    protected void readFromParcel(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
    }

    public static final Creator<ServerCategory> CREATOR = new Creator<ServerCategory>() {
        @Override
        public ServerCategory createFromParcel(Parcel in) {
            try {
                ServerCategory category = (ServerCategory) Class.forName(in.readString()).newInstance();
                category.readFromParcel(in);
                return category;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ServerCategory[] newArray(int size) {
            return new ServerCategory[size];
        }
    };
}
