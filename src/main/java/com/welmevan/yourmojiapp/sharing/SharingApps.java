/*
 * Keeps one process-wide list of share targets and rebuilds it on demand from the installed apps
 * that can receive an image share. loadSharingItems clears the list and adds the default messaging
 * app if one is found. It then adds four fixed entries for Instagram, Twitter, Facebook and
 * saving, followed by each scanned app that is neither covered nor filtered out. Callers get the
 * same list object from getShareAppItems, so a later reload changes what earlier readers hold.
 */
package com.welmevan.yourmojiapp.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharingApps {
  static SharingApps sharingApps;
  ArrayList<ShareAppItem> shareAppItems = new ArrayList<>();
  /**
   * Ordered package names plus the Camera key used by the Save entry; the GIF list is a ten-name
   * subset of these fifteen.
   */
  public ArrayList<String> shareAppPriorityPngs = new ArrayList<>(
      Arrays.asList("com.android.mms", "com.whatsapp", "com.twitter.android",
          "com.facebook.katana", "com.snapchat.android", "com.facebook.orca",
          "com.viber.voip", "com.instagram.android", "jp.naver.line.android",
          "com.tencent.mm", "com.kakao.talk", "kik.android",
          "org.telegram.messenger", "com.bbm", "Camera"));
  public ArrayList<String> shareAppPriorityGifs = new ArrayList<>(
      Arrays.asList("com.android.mms", "com.whatsapp", "com.twitter.android",
          "com.facebook.orca", "com.viber.voip", "com.tencent.mm",
          "com.kakao.talk", "org.telegram.messenger", "com.bbm", "Camera"));

  /**
   * Created lazily on the first call and then shared by every caller, including the package-change
   * receiver.
   */
  public static SharingApps getInstance() {
    if (sharingApps == null) {
      sharingApps = new SharingApps();
    }
    return sharingApps;
  }

  public ArrayList<ShareAppItem> getShareAppItems() {
    return shareAppItems;
  }

  public void loadSharingItems(Context context) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_TEXT, "");
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> pkgAppsList =
        pm.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
    // Cleared after the query and before any adds, so each reload replaces the list rather than
    // appending to it.
    shareAppItems.clear();
    ShareAppItem defaultShareAppItem = Utility.getShareAppItemFromDefaultMessagingApp(context);
    if (defaultShareAppItem != null) {
      shareAppItems.add(defaultShareAppItem);
    }
    ShareAppItem instagram = new ShareAppItem(
        ContextCompat.getDrawable(context, R.drawable.share_icon_instagram),
        "com.instagram.android", "Instagram");
    shareAppItems.add(instagram);
    ShareAppItem twitter = new ShareAppItem(
        ContextCompat.getDrawable(context, R.drawable.share_icon_twitter),
        "com.twitter.android", "Twitter");
    shareAppItems.add(twitter);
    ShareAppItem facebook = new ShareAppItem(
        ContextCompat.getDrawable(context, R.drawable.share_icon_facebook),
        "com.facebook.katana", "Facebook");
    shareAppItems.add(facebook);
    // The Save entry uses the string Camera in place of a package name.
    ShareAppItem save = new ShareAppItem(
        ContextCompat.getDrawable(context, R.drawable.share_icon_save),
        "Camera", "Save");
    shareAppItems.add(save);

    for (int i = 0; i < pkgAppsList.size(); i++) {
      String packageName = pkgAppsList.get(i).activityInfo.packageName;
      // The fixed entries above already cover Instagram, Facebook and Twitter, and com.android.mms
      // is dropped as well.
      if (!(packageName.equals("com.android.mms") || packageName.equals(
          "com.instagram.android") || packageName.equals("com.facebook.katana")
          || packageName.equals("com.twitter.android"))) {
        Drawable icon = pkgAppsList.get(i).loadIcon(pm);
        boolean shouldSkipApp = false;
        // The package match here ignores case, but the label must equal Tango exactly; the BBM
        // check below matches both exactly.
        if (packageName.equalsIgnoreCase("com.sgiggle.production")) {
          String appName = pkgAppsList.get(i).activityInfo.loadLabel(pm).toString();
          if (appName.equals("Tango")) {
            shouldSkipApp = true;
          }
        }
        if (packageName.equals("com.bbm")) {
          String appName = pkgAppsList.get(i).activityInfo.loadLabel(pm).toString();
          if (appName.equals("BBM Groups")) {
            shouldSkipApp = true;
          }
        }
        if (!shouldSkipApp) {
          // Scanned icons pass through Utility.resize, while the fixed entries use their drawables
          // unchanged.
          ShareAppItem shareAppItem = new ShareAppItem(Utility.resize(icon, context), packageName,
              pkgAppsList.get(i).activityInfo.loadLabel(pm).toString());
          shareAppItems.add(shareAppItem);
        }
      }
    }
  }
}
