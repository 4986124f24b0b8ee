/*
 * Holds one category entry for the explore screens: a title, an identity, an image given as a
 * resource id or a URL, selection and new-content flags, and an optional description, banner type,
 * deep link and category type. Each constructor fills a different subset of these fields, and the
 * rest keep their defaults: the local-image flag true, an empty image URL and a null description.
 * Implementing Parcelable lets an item travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryItem implements Parcelable {
    private String title;
    private String identity;
    private int image;
    private boolean isSelected = false;
    /**
     * Defaults to true, so the constructors that take no image flag treat the item as using a
     * local image.
     */
    private boolean mIsLocalImage = true;
    private String imageUrl = "";
    private String mDescription = null;
    private CategoryType categoryType;

    /**
     * Uses the caller's flag and URL, so a remote image is described by passing false together
     * with its URL.
     */
    public CategoryItem(String title, String identity, boolean mIsLocalImage, String imageUrl) {
        this.title = title;
        this.identity = identity;
        this.mIsLocalImage = mIsLocalImage;
        this.imageUrl = imageUrl;
    }

    public CategoryItem(String title, String identity) {
        this.title = title;
        this.identity = identity;
    }

    /**
     * Sets the int image, not drawable; mIsLocalImage stays true and imageUrl stays empty.
     */
    public CategoryItem(String title, String identity, int image) {
        this.title = title;
        this.identity = identity;
        this.image = image;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getIdentity() {
        return identity;
    }

    public int getImage() {
        return image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean ismIsLocalImage() {
        return mIsLocalImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getmBannerType() {
        return mBannerType;
    }

    private String mBannerType;

    /**
     * Banner constructor; the local-image flag keeps its default of true even though a URL is
     * given.
     */
    public CategoryItem(String title, String identity, String imageUrl, String mBannerType) {
        this.title = title;
        this.identity = identity;
        this.imageUrl = imageUrl;
        this.mBannerType = mBannerType;
    }

    private boolean isNewContent;

    /**
     * The only constructor that sets drawable; the others leave it 0.
     */
    public CategoryItem(String title, int drawable, String identity, boolean isLocalImage, String imageUrl, String description, boolean isNewContent, CategoryType categoryType) {
        this.title = title;
        this.drawable = drawable;
        this.identity = identity;
        this.mIsLocalImage = isLocalImage;
        this.imageUrl = imageUrl;
        this.mDescription = description;
        this.isNewContent = isNewContent;
        this.categoryType = categoryType;
    }

    public CategoryItem(String title, String identity, boolean isLocalImage, String imageUrl, String description, boolean isNewContent, CategoryType categoryType) {
        this.title = title;
        this.identity = identity;
        this.mIsLocalImage = isLocalImage;
        this.imageUrl = imageUrl;
        this.mDescription = description;
        this.isNewContent = isNewContent;
        this.categoryType = categoryType;
    }

    public boolean isNewContent() {
        return isNewContent;
    }

    public void setIsNewContent(boolean newContent) {
        isNewContent = newContent;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    private String deepLink;

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    private int drawable;

    public int getDrawable() {
        return drawable;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a nonzero byte means true.
     * Reordering one side without the other would shift every later field into the wrong member.
     */
    protected CategoryItem(Parcel in) {
        title = in.readString();
        identity = in.readString();
        image = in.readInt();
        isSelected = in.readByte() != 0;
        mIsLocalImage = in.readByte() != 0;
        imageUrl = in.readString();
        mBannerType = in.readString();
        isNewContent = in.readByte() != 0;
        deepLink = in.readString();
        drawable = in.readInt();
        mDescription = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR so the platform can rebuild items and arrays of items
     * from a Parcel.
     */
    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 or 0, and the order here must match the Parcel
        // constructor.
        dest.writeString(title);
        dest.writeString(identity);
        dest.writeInt(image);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (mIsLocalImage ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(mBannerType);
        dest.writeByte((byte) (isNewContent ? 1 : 0));
        dest.writeString(deepLink);
        dest.writeInt(drawable);
        dest.writeString(mDescription);
    }
}
