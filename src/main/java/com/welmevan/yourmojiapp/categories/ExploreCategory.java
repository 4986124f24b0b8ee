package com.welmevan.yourmojiapp.categories;

import com.welmevan.yourmojiapp.feedexplorecategory.CategoryItem;

/**
 * A category of the Explore list: a server image, or a local drawable for the built-in ones. The
 * list shows and opens it as a CategoryItem, whose title and identity are its name and id.
 */
public class ExploreCategory extends CategoryItem {
    private String categoryId;
    private String categoryName;
    private String imageUrl;
    private int localImageName;

    public ExploreCategory() {
        super(null, null);
    }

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
    public String getIdentity() {
        return categoryId;
    }

    @Override
    public String getTitle() {
        return categoryName;
    }

    @Override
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
}
