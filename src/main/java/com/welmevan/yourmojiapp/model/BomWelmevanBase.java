package com.welmevan.yourmojiapp.model;

import java.io.Serializable;

/**
 * Base of the emoji ("bom") models that the editor handles as layers.
 */
public abstract class BomWelmevanBase implements Serializable {

    public abstract int describeContents();
}
