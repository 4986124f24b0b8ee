/*
 * Builds the folder path for each kind of saved file: the first switch picks the base directory
 * and the second appends a subfolder under a shared "YourMojiData" folder. DEEP_LINK always uses
 * the app's private files directory, CREATE_BOM_CUTOUT_TOOL uses it only when external storage is
 * not writable, and every other type goes to external storage.
 */
package com.welmevan.yourmojiapp.model;

import android.os.Environment;

import com.welmevan.keyboard.util.FileManager;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;

/**
 * Class to handle all normal text/image files saving.
 */
public class YourMojiFileManager {
	public enum FileType {
		DEEP_LINK,
		PENDING_FOTOBOMS,
		CREATE_BOM_CUTOUT_TOOL,
		EMOJI_IMAGE_CACHING,
		SHARING,
		COPY,
        FOTOBOMS,
	}

	private static final boolean canUseIntenalStorage = true;

	public static String getFilePathForFileType(FileType type) {

		boolean useForceInternalStorage = false;
		switch (type) {
			case DEEP_LINK:
				useForceInternalStorage = true;
				break;
			case CREATE_BOM_CUTOUT_TOOL:
				useForceInternalStorage = !FileManager.isExternalStorageWritable();
				break;
		}
		String basePath = useForceInternalStorage ? WelmeVanApplicaiton.appContext.getFilesDir().getAbsolutePath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();

		basePath += "/YourMojiData";

		// CREATE_BOM_CUTOUT_TOOL and EMOJI_IMAGE_CACHING share the ".emojiCached" name but can sit
		// under different bases, and FOTOBOMS falls through to SHARING so both resolve to
		// ".Fotoboms".
		switch (type) {
			case DEEP_LINK:
				basePath += "/DeepLink";
				break;
			case CREATE_BOM_CUTOUT_TOOL:
                basePath += "/.emojiCached";
                break;
			case PENDING_FOTOBOMS:
				basePath += "/uploadBomFotoboms";
				break;
			case EMOJI_IMAGE_CACHING:
                basePath += "/.emojiCached";
                break;
            case FOTOBOMS:
            case SHARING:
				basePath += "/.Fotoboms";
				break;
			case COPY:
				basePath += "/.CopiedImages";
				break;
		}
		return basePath;
	}



}
