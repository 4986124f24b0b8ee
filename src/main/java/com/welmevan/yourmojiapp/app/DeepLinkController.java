/*
 * Keeps a queue of deep links that must be reported to the server, stores it in deeplink.txt and
 * sends its head inside a device registration request. Adding a link or calling saveAllData
 * rewrites the whole queue on disk, then uploadIfNeeded starts a RegisterTask for the first entry
 * unless one is already in flight. The isUploading flag and the list head are the shared state:
 * removeFirstIndex clears the flag and drops the head, so the next uploadIfNeeded sends the
 * following entry.
 */
package com.welmevan.yourmojiapp.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.welmevan.yourmojiapp.googlepushnotification.GcmUtil;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.server.RegisterTask;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkController {

    private static DeepLinkController ourInstance;
    public WelmeVanApplicaiton welmeVanApplicaiton;

    public static String DEVICE_APP_ID = "deviceAppID";

    public ArrayList<DeepLinkInfo> deepLinkInfos = new ArrayList<DeepLinkInfo>();
    public boolean foundFirstDeepLinkResult = false;
    public boolean isUploading = false;

    /**
     * Creates the single instance on first use; that first call also loads any saved queue from
     * disk through the constructor.
     */
    public static DeepLinkController getInstance() {
        if (ourInstance == null) {
            ourInstance = new DeepLinkController();
        }

        return ourInstance;
    }

    DeepLinkController() {
        readDeepLinkDataFromFile();
    }

    /**
     * Appends to the tail, so links go out in arrival order; the file is rewritten before the
     * upload attempt so the link is kept even if no request starts.
     */
    public void addDeepLink(String deepLinkID, String deepLinkName) {

        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(deepLinkID, deepLinkName);
        deepLinkInfos.add(deepLinkInfo);

        writeDeepLinkDataToFile();
        uploadIfNeeded();
    }

    /**
     * Rewrites deeplink.txt from scratch with no append: an Integer header, 1 if
     * foundFirstDeepLinkResult is true and 0 otherwise, then every DeepLinkInfo in list order. For
     * example, two queued links with the flag false give 0 followed by two objects.
     * readDeepLinkDataFromFile expects exactly this layout.
     */
    public void writeDeepLinkDataToFile() {
        String filePath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.DEEP_LINK);
        File directory = new File(filePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, "deeplink.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
            int foundFirst = 0;
            if (foundFirstDeepLinkResult) {
                foundFirst = 1;
            }
            // The int is boxed to an Integer here, which is why the reader casts the first object
            // to Integer.
            outputStream.writeObject(foundFirst);
            for (int i = 0; i < deepLinkInfos.size(); i++) {
                outputStream.writeObject(deepLinkInfos.get(i));
            }

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the restored entries to deepLinkInfos, so it relies on the list being empty, as it
     * is when the constructor runs.
     */
    private void readDeepLinkDataFromFile() {
        String filePath = YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.DEEP_LINK);
        File directory = new File(filePath);
        File file = new File(directory, "deeplink.txt");
        // A file of 4 bytes or less cannot hold the serialization stream header plus the Integer
        // flag, so it is not read.
        if (file.exists() && file.length() > 4) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream oin = new ObjectInputStream(fis);
                Integer foundFirst = (Integer) oin.readObject();
                // A null header leaves foundFirstDeepLinkResult at its default of false.
                if (foundFirst != null) {
                    foundFirstDeepLinkResult = (foundFirst == 1);
                }
                // Reads until the end of the stream ends the loop with an exception
                DeepLinkInfo deepLinkInfo = (DeepLinkInfo) oin.readObject();
                while (deepLinkInfo != null) {
                    deepLinkInfos.add(deepLinkInfo);
                    deepLinkInfo = (DeepLinkInfo) oin.readObject();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Clears the in-flight flag even when the list is already empty. The file is not rewritten
     * here, so the dropped entry stays on disk until the next write.
     */
    public void removeFirstIndex() {
        isUploading = false;
        if (deepLinkInfos.size() > 0) {
            deepLinkInfos.remove(0);
        }
    }

    public void saveAllData() {
        writeDeepLinkDataToFile();
        uploadIfNeeded();
    }

    /**
     * Only the first entry is sent; the isUploading check stops a second request from starting
     * while one is in flight.
     */
    public void uploadIfNeeded() {
        if (deepLinkInfos != null && deepLinkInfos.size() > 0 && !isUploading) { //We have some deep links to upload to server.
            registerUser(deepLinkInfos.get(0));
        }
    }

    public void registerUser(DeepLinkInfo deepLinkInfo){
        // Without Play Services no registration id is fetched, and the null passed on makes
        // getJsonObject leave out device_token.
        if (GcmUtil.checkPlayServices(WelmeVanApplicaiton.appContext)) {
            String registrationId = GcmUtil.getRegistrationId(WelmeVanApplicaiton.appContext);
            registerApi(registrationId, deepLinkInfo);
        }else{
            registerApi(null, deepLinkInfo);
        }
    }

    /**
     * Builds the register request body, adding optional keys only when present. For example, a
     * null deviceToken and an empty deeplinkId give a body without device_token and deeplink_id. A
     * JSONException is printed, and the partly filled object is still returned.
     */
    public JSONObject getJsonObject(String deviceType, String appType, String os, String osVersion, String deviceAppId, String deviceToken, String deeplinkId, String appVersion ){
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("deviceType", deviceType);
            jObj.put("appType", appType);
            jObj.put("OSType", os);
            jObj.put("OSVersion", osVersion);
            jObj.put("appVersion", appVersion);
            if (!deviceAppId.isEmpty()){
                jObj.put("deviceAppId", deviceAppId);
            }
            if(deeplinkId != null && !deeplinkId.isEmpty()) {
                jObj.put("deeplink_id", deeplinkId);
            }
            if (deviceToken != null){
                jObj.put("device_token", deviceToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj;
    }

    public void registerApi(String registrationId, DeepLinkInfo deepLinkInfo){
        String deviceType = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String appType = "yourmoji";
        String os = "android";

        // welmeVanApplicaiton must be assigned before this runs, since its context is used here.
        Context context = welmeVanApplicaiton.getApplicationContext();
        // Stays empty if the package lookup fails, and appVersion is then sent as an empty string.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String deviceAppId;
        // The id is made once, as a random UUID followed by ANDROID_ID, then saved in shared
        // preferences and reused by every later registration.
        if (Utility.getSharedString(WelmeVanApplicaiton.appContext, DEVICE_APP_ID) == null) {
            deviceAppId = UUID.randomUUID().toString() + Settings.Secure.getString(WelmeVanApplicaiton.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            Utility.setSharedString(WelmeVanApplicaiton.appContext, DEVICE_APP_ID, deviceAppId);
        } else {
            deviceAppId = Utility.getSharedString(WelmeVanApplicaiton.appContext, DEVICE_APP_ID);
        }

        JSONObject jObj = getJsonObject(deviceType, appType, os, osVersion, deviceAppId, registrationId, deepLinkInfo.getDeepLinkID(), versionName);
        if (jObj != null) {
            // Set before the task starts so that any uploadIfNeeded call in the meantime does
            // nothing; it stays true until removeFirstIndex clears it.
            isUploading = true;
            RegisterTask task = new RegisterTask(jObj, welmeVanApplicaiton);
            task.execute(new String[]{"https://api.app.example/ws/user/register"});
        }
    }
}
