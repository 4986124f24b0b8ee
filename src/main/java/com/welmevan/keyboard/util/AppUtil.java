/*
 * Works out which app is in the foreground, and whether the keyboard input method is enabled or
 * selected, using the ActivityManager fetched once in the constructor. getCurrentForegroundApp
 * picks a strategy by platform level. From level 21 up, it scans running processes marked
 * foreground and falls back to AndriodRunningProcess. Below that, it reads the top of the task
 * stack. When detection fails, both paths return the text "no foreground app". The keyboard checks
 * read the enabled input method list and the secure default input method setting.
 */
package com.welmevan.keyboard.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.welmevan.yourmojiapp.model.androidProcess.AndriodRunningProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Get package for foreground app
 */
public class AppUtil {
    /**
     * Fetched once from the context passed to the constructor and reused by every query below.
     */
    private final ActivityManager mActivityManager;

    public AppUtil(Context applicationContext){
        mActivityManager =
                (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * get foreground app
     */
    public String getCurrentForegroundApp(Context context){
        String result = "" ;
        // KITKAT_WATCH is level 20, so the process scan runs on level 21 and above; older levels
        // use the task list instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            result = getActivePackages(context);
        } else {
            result = getActivePackagesCompat();
        }

        return result;
    }

    /**
     * getActivePackages for Lollipop and above
     */
    private String getActivePackages(Context context) {
        final List<String> activePackages = new ArrayList<>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos =
                mActivityManager.getRunningAppProcesses();
        if(processInfos != null) {
            for (int i = 0; i < processInfos.size(); i++) {
                ActivityManager.RunningAppProcessInfo processInfo = processInfos.get(i);
                if (processInfo != null) {
                    // Only processes at foreground importance count, and every package hosted in
                    // such a process is added, so one process can contribute several names.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        activePackages.addAll(Arrays.asList(processInfo.pkgList));
                    }
                }
            }
        }

        List<String> result = new ArrayList<>();
        result.addAll(activePackages);

        // The first collected package is the answer unless it contains this app's own package
        // name, compared case-insensitively; an entry equal to or containing that name is treated
        // as this app and skipped.
        if(result.size()>0) {
            if (!result.get(0).toLowerCase().contains(context.getPackageName().toLowerCase())) {
                return result.get(0);
            }
        }

        // When no usable package was found, AndriodRunningProcess.getForegroundApp is asked
        // instead, and a null from it becomes "no foreground app".
        String resultForce = AndriodRunningProcess.getForegroundApp(context);

        if(resultForce == null){
            resultForce = "no foreground app";
        }

        return resultForce;
    }

    private String getActivePackagesCompat(){
        // Asks for just the single most recent task; its top activity's package is the answer, and
        // an empty list leaves the fallback text.
        final List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        String result = "no foreground app";

        if(taskInfo.size()>0) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            result = componentInfo.getPackageName();
        }

        return result;
    }

    /**
     * Returns the first running process at foreground importance, in the order the system lists
     * them, or null when there is none.
     */
    public ActivityManager.RunningAppProcessInfo getForegroundApp(){
        ActivityManager.RunningAppProcessInfo foregroundProcess = null;

        for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                foregroundProcess = process;
                break;
            }
        }

        return foregroundProcess;
    }

    /**
     * True only when some running service's process name equals packageName exactly; null or empty
     * input returns false before any query. The 9999 is the maximum number of services the system
     * is asked to return.
     */
    private boolean isRunningService(String packageName) {
        boolean result = false;
        if (packageName == null || packageName.isEmpty())
            return false;

        for (ActivityManager.RunningServiceInfo service : mActivityManager.getRunningServices(9999))
            if (service.process.equals(packageName)) {
                result = true;
                break;
            }

        return result;
    }

    /**
     * Finds the enabled input method whose service is KeyboardIME and returns true only if its id
     * also equals the secure DEFAULT_INPUT_METHOD setting, that is, only when this keyboard is the
     * one selected. Enabled but not selected gives false.
     */
    public boolean isMyKeyboardUsed(Context applicationContext){
        InputMethodManager inputMethodManager =
                (InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> infos = inputMethodManager.getEnabledInputMethodList();

        for (InputMethodInfo info : infos) {
            if (info.getServiceName().equals("com.welmevan.keyboard.service.KeyboardIME")) {

                if (info.getId().equals(Settings.Secure.getString(
                        applicationContext.getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Weaker than isMyKeyboardUsed: true as soon as KeyboardIME is in the enabled input method
     * list, whether or not it is the selected one.
     */
    public boolean isMyKeyboardEnabled(Context context){
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> infos = inputMethodManager.getEnabledInputMethodList();

        for (InputMethodInfo info : infos) {
            if (info.getServiceName().equals("com.welmevan.keyboard.service.KeyboardIME")) {
                return true;
            }
        }
        return false;
    }
}
