/*
 * Holds one thumbnail entry: its element type, image URL, key, item id and the BomWelmevanBase it
 * belongs to, all set in the constructor. Only the key has a setter, so every other value stays as
 * constructed, and nothing here checks for null arguments.
 */
package com.welmevan.yourmojiapp.model;

public class ElementThumbnail {

    public enum ElementType {
        ElementTypeWelmevan,
        ElementTypeBackground,
        ElementTypeBom
    }

    private ElementType mElementType;
    private String mImageURL, mKey, mItemID;
    private BomWelmevanBase mBomWelmevan;

    public ElementThumbnail(ElementType elementType, String imageURL,String key, String itemID, BomWelmevanBase bomWelmevan) {
        this.mElementType = elementType;
        this.mImageURL = imageURL;
        this.mKey = key;
        this.mItemID = itemID;
        this.mBomWelmevan = bomWelmevan;
    }

    public ElementType getElementType() {
        return mElementType;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public BomWelmevanBase getBomWelmevan() {
        return mBomWelmevan;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getItemID() {
        return mItemID;
    }

}
