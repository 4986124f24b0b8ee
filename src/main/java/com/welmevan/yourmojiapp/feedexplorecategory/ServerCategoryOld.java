/*
 * Plain data holder for a category's name, id, admin flag and image URL, with a getter and setter
 * for each field and no other logic.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

public class ServerCategoryOld {
    private String mCategoryName;
    private String mCategoryId;
    private boolean mAdminCategory;
    private String mImageUrl;

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void setmCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategoryId() {
        return mCategoryId;
    }

    public void setmCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public boolean ismAdminCategory() {
        return mAdminCategory;
    }

    public void setmAdminCategory(boolean mAdminCategory) {
        this.mAdminCategory = mAdminCategory;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
