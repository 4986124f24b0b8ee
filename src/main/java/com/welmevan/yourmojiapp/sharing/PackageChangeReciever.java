/*
 * Rebuilds the shared list of share targets whenever this receiver gets any broadcast, whatever
 * its action.
 */
package com.welmevan.yourmojiapp.sharing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReciever extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    SharingApps.getInstance().loadSharingItems(context);
  }
}
