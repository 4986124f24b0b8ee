package com.welmevan.keyboard.model;

/** A category of the keyboard's Live tab, as the server lists it. */
public class Category {
    private String category_id;
    private String category;
    private String imgurl;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory() {
        return category;
    }

    public String getImgurl() {
        return imgurl;
    }
}
