package com.welmevan.keyboard.model;

/** A photo of the device's gallery, offered to the keyboard's editor. */
public class PhotoGallery {
}
