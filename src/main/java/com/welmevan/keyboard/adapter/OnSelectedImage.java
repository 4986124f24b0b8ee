package com.welmevan.keyboard.adapter;

import com.welmevan.keyboard.model.PhotoGallery;

import java.util.List;

/**
 * Interface to notify other component (like toolbar) that user has selected an image
 */
public interface OnSelectedImage {
    /**
     * index is the chosen image's position within containerList.
     */
    void onSelectedGridImage(List<PhotoGallery> containerList, int index);
}
