/*
 * Serializable record of one item queued for upload: names, tags, categories, caption, dimensions,
 * flags and images. Bitmaps are not Serializable, so the image setters turn them into PNG bytes at
 * set time, which lets PendingFotoboms write whole objects to its queue file with Java
 * serialization.
 */
package com.welmevan.yourmojiapp.uploadfotobombomonserver;

import android.graphics.Bitmap;

import com.welmevan.yourmojiapp.model.Bomb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the default
 * UID, and queue files saved earlier then fail to read with an InvalidClassException. Every field,
 * including the Bomb list, must be serializable or writing fails.
 */
public class BomWelmevanData implements Serializable{
    private String welmevanOrBomName;
	private byte[] welmevanImageByteArray;
	private byte[] targetImageByteArray;
	private ArrayList<String> alSelectedTags;
	private String targetName;
	private String privacyPolicy;
	private  ArrayList<Bomb> bomsArray;
	private ArrayList<String> categories;
	private String caption;
	private int welmevanWidth;
	private int welmevanHeight;
	private boolean isWelmevan;
	/**
	 * A serialized File keeps only its path, not the contents of the file, so the image must still
	 * be on disk when the item is read back.
	 */
	private File bomOrWelmevanImageFile;
	private File targetImageFile;
	private int isEmoji;
	private boolean isWelmevanUploaded;
	private  String usedWelmevanName;
    public String getWelmevanOrBomName() {
        return welmevanOrBomName;
    }
    public void setWelmevanOrBomName(String welmevanOrBomName) {
        this.welmevanOrBomName = welmevanOrBomName;
    }
	public byte[] getWelmevanImageByteArray() {
		return welmevanImageByteArray;
	}
	/**
	 * The stored bytes are a PNG copy taken now, so later changes to the Bitmap do not affect
	 * them; passing null clears the bytes.
	 */
	public void setWelmevanImageByteArray(Bitmap welmevan) {
		if(welmevan != null) {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect on the output.
			welmevan.compress(Bitmap.CompressFormat.PNG, 100, bs);
			this.welmevanImageByteArray = bs.toByteArray();
		} else {
			this.welmevanImageByteArray = null;
		}
	}
	public byte[] getTargetImageByteArray() {
		return targetImageByteArray;
	}
	public void setTargetImageByteArray(Bitmap target) {
		if(target != null) {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// The 85 is ignored by PNG just like the 100 above, so both images are stored
			// losslessly.
			target.compress(Bitmap.CompressFormat.PNG, 85, bs);
			this.targetImageByteArray = bs.toByteArray();
		}
		else
			this.targetImageByteArray = null;
	}
    public ArrayList<String> getAlSelectedTags() {
        return alSelectedTags;
    }
    public void setAlSelectedTags(ArrayList<String> alSelectedTags) {
        this.alSelectedTags = alSelectedTags;
    }
    public String getTargetName() {
        return targetName;
    }
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }
    public ArrayList<Bomb> getBomsArray() {
        return bomsArray;
    }

    public void setBomsArray(ArrayList<Bomb> bomsArray) {
        this.bomsArray = bomsArray;
    }
    public ArrayList<String> getCategories() {
        return categories;
    }
    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }
    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public int getWelmevanWidth() {
        return welmevanWidth;
    }
    public void setWelmevanWidth(int welmevanWidth) {
        this.welmevanWidth = welmevanWidth;
    }
    public int getWelmevanHeight() {
        return welmevanHeight;
    }
    public void setWelmevanHeight(int welmevanHeight) {
        this.welmevanHeight = welmevanHeight;
    }
    public void setWelmevanUploaded(boolean isWelmevanUploaded) {
        this.isWelmevanUploaded = isWelmevanUploaded;
    }
    public boolean isWelmevan() {
        return isWelmevan;
    }
    public void setWelmevan(boolean isWelmevan) {
        this.isWelmevan = isWelmevan;
    }
    public File getBomOrWelmevanImageFile() {
        return bomOrWelmevanImageFile;
    }
    public void setBomOrWelmevanImageFile(File bomOrWelmevanImageFile) {
        this.bomOrWelmevanImageFile = bomOrWelmevanImageFile;
    }
    public File getTargetImageFile() {
        return targetImageFile;
    }

	public int getIsEmoji() {
		return isEmoji;
	}
	public void setIsEmoji(int isEmoji) {
		this.isEmoji = isEmoji;
	}
    public String getUsedWelmevanName() {
        return usedWelmevanName;
    }

}
