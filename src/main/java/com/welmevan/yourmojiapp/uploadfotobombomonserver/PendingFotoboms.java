/*
 * Process-wide queue of BomWelmevanData items, persisted to a single file so pending uploads
 * survive restarts. The constructor loads the saved list, and addWelmevanWithPrivacy appends,
 * rewrites the whole file and starts an upload when online. startUploadingifNeeded sends the head
 * item, one at a time under the isUploading guard, to CreateAndUploadWelmevanTask. The outcome
 * must come back through onWelmevanCreated or onWelmevanProcessingFinish, which removes the item
 * on success or forced delete, saves the file and moves on to the next item.
 */
package com.welmevan.yourmojiapp.uploadfotobombomonserver;

import android.content.Context;

import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.CreateAndUploadWelmevanTask;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PendingFotoboms {
	/**
	 * Cleared only in onWelmevanProcessingFinish, so if an upload never reports back, no further
	 * upload starts in this process.
	 */
	private boolean isUploading = false;
	private BomWelmevanData mWelmevanToUpload = new BomWelmevanData();
	/**
	 * Set from the loaded list at construction; adding or removing items here does not update it.
	 */
	public int pendingBomCount = 0;
	private static PendingFotoboms sPendingFotoboms;
	private ArrayList<BomWelmevanData> fotobomsArray;
	private Context mContext;
	private WelmeVanApplicaiton welmeVanApplicaiton;

	private PendingFotoboms() {
		fotobomsArray = loadAllData();
		if(fotobomsArray!=null) {
			pendingBomCount = fotobomsArray.size();
		}

		if (fotobomsArray == null) {
			fotobomsArray = new ArrayList<BomWelmevanData>();
		}

	}

	/**
	 * Created on first call, which is also when the saved queue file is read.
	 */
	public static PendingFotoboms getInstance() {
		if (sPendingFotoboms == null) {
			sPendingFotoboms = new PendingFotoboms();
		}
		return sPendingFotoboms;
	}

	public void addWelmevanWithPrivacy(BomWelmevanData bomWelmevanData, Context context, WelmeVanApplicaiton welmeVanApplicaiton) {
		// The item is saved before any upload is attempted, so it stays in the file while offline.
		fotobomsArray.add(bomWelmevanData);
		mContext = context;
		this.welmeVanApplicaiton = welmeVanApplicaiton;
		writeBomsWelmevanToFile();
        if (Utility.isOnline(context)) {
            startUploadingifNeeded(welmeVanApplicaiton);
        }
	}

	private void writeBomsWelmevanToFile() {
		FileOutputStream fos = null;
		ObjectOutputStream os = null;

		// Create the pending folder and file if they don't exist yet.
		String welmevanFolderPath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.PENDING_FOTOBOMS);
		File welmevanFolder = new File(welmevanFolderPath);
		if (!welmevanFolder.exists()) {
			welmevanFolder.mkdirs();
		}
		// The whole queue lives in this one file: an int count followed by each object in list
		// order.
		File bombsWithTag = new File(welmevanFolder, "fotobomstoupload");
		if (!bombsWithTag.exists()) {
			try {
				bombsWithTag.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
		    // FileOutputStream truncates the file, so every save rewrites the full list.
		    fos = new FileOutputStream(bombsWithTag);
			os = new ObjectOutputStream(fos);
			// The count comes first so that loadAllData knows how many readObject calls to make.
			os.writeInt(fotobomsArray.size());
			for (BomWelmevanData welmevan : fotobomsArray) {
                os.writeObject(welmevan);
			}
			// The flush pushes buffered object data into fos before fos is closed directly;
			// without it the tail of the list could be lost.
			os.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private ArrayList<BomWelmevanData> loadAllData() {
		// Falls back to the application's static context when none has been given yet, as during
		// construction.
		if (mContext == null) {
			mContext = WelmeVanApplicaiton.appContext;
		}
		FileInputStream fis = null;
		ObjectInputStream is = null;
		ArrayList<BomWelmevanData> fotoboms = new ArrayList<BomWelmevanData>();

		String welmevanFolderPath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.PENDING_FOTOBOMS);
		File welmevanFolder = new File(welmevanFolderPath);
		File bombsWithTag = new File(welmevanFolder, "fotobomstoupload");
		// A file created empty by createNewFile, or holding only the 4-byte stream header, is
		// skipped and an empty list is returned.
		if (bombsWithTag.exists() && (bombsWithTag.length() > 4)) {

			try {
				fis = new FileInputStream(bombsWithTag);
				is = new ObjectInputStream(fis);
				// If a read fails partway, the catch sits outside the loop, so the items read
				// before the failure are still returned.
				int numberOfObjects = is.readInt();
				for (int i=0;i<numberOfObjects;i++) {
                    BomWelmevanData bomWelmevanData = (BomWelmevanData) is.readObject();
                    fotoboms.add(bomWelmevanData);
				}
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fotoboms;
	}

	public  void startUploadingifNeeded(WelmeVanApplicaiton welmeVanApplicaiton) {
        // Only the head item is handled, and only one at a time; an empty list or an upload in
        // progress makes this a no-op.
        if (!isUploading && fotobomsArray.size() > 0) {
            isUploading = true;
            mWelmevanToUpload = fotobomsArray.get(0);

            if (this.welmeVanApplicaiton == null) {
                this.welmeVanApplicaiton = welmeVanApplicaiton;
            }

            String filePath = null;
            File file = null;
            String safeFileName = mWelmevanToUpload.getWelmevanOrBomName();
            filePath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.FOTOBOMS);
            // fileExists here only means a name is present, not that the file is on disk.
            boolean fileExists = safeFileName!=null&&!safeFileName.isEmpty();

            if (!fileExists) {
                filePath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING);
                fileExists = safeFileName!=null&&!safeFileName.isEmpty();
            }
            if (fileExists) {
                file = new File(filePath, safeFileName);
            }

            // A named file missing from the fotoboms folder is dropped as a forced delete, which
            // saves the list and may start the next item before the delete call here runs.
            if (fileExists && !file.exists()) {
                onWelmevanProcessingFinish(false, true);
                if (fileExists) {
                    file.delete();
                }
            } else {
                // Items with no name, or whose file is present, go to the task, whose result must
                // reach onWelmevanCreated or onWelmevanProcessingFinish to clear isUploading.
                CreateAndUploadWelmevanTask createWelmevanTask = new CreateAndUploadWelmevanTask(mWelmevanToUpload, mContext) {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                    }
                };
                createWelmevanTask.execute();
            }
        }
	}

	/**
	 * BomWelmevanData does not override equals, so removal matches by identity. mWelmevanToUpload
	 * must be the same instance that was taken from the list.
	 */
	private void removeUploadedObject() {
		if (mWelmevanToUpload != null) {
			fotobomsArray.remove(mWelmevanToUpload);
			mWelmevanToUpload = null;
			writeBomsWelmevanToFile();
		}
	}

	public void onWelmevanCreated(boolean isWelmevanCreated) {
		onWelmevanProcessingFinish(isWelmevanCreated, false);
	}

	/**
	 * An item that failed without a force delete stays at the head of the list and is picked again
	 * on the next call to startUploadingifNeeded.
	 */
	public void onWelmevanProcessingFinish(boolean isWelmevanProcessed, boolean isForceDelete) {
		if (isWelmevanProcessed || isForceDelete) {
			removeUploadedObject();
		}

		// Cleared even on failure, so a later startUploadingifNeeded retries the same head item.
		mWelmevanToUpload = null;
		isUploading = false;
		// Only a success or a forced delete chains to the next item; after a failure, uploads wait
		// until something calls startUploadingifNeeded again, such as adding an item while online.
		if (isWelmevanProcessed || isForceDelete) {
			startUploadingifNeeded(welmeVanApplicaiton);
		}
	}
}
