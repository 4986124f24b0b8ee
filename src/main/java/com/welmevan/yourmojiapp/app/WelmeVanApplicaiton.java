/*
 * Initialises the SDKs and singletons once in onCreate, loads the saved search history and the
 * list of cached emoji files, then follows every activity through lifecycle callbacks. Those
 * callbacks track currentActivity and previousActivity, rebuild the return bars on each resume and
 * save the search history on each pause. The public fields and the getter-setter pairs hold
 * bitmaps, lists and flags that one screen sets and another reads, for as long as the process
 * lives. Each bar is a view added to the current activity's content frame, so it is added again
 * whenever another activity resumes.
 */
package com.welmevan.yourmojiapp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.welmevan.yourmojiapp.flurry.FlurryAnalyticsManager;
import com.welmevan.yourmojiapp.location.LocationHandler;
import com.welmevan.yourmojiapp.logging.Logger;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.ElementThumbnail;
import com.welmevan.yourmojiapp.model.MagicTextProperties;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.sharing.SharingApps;
import com.welmevan.yourmojiapp.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/**
 * The application: starts the SDKs and the app's own singletons, keeps the state that screens hand
 * to each other, remembers the activity shown before the current one, and shows the bars that
 * lead back to the editor and to Messenger.
 */
public class WelmeVanApplicaiton extends Application {

    /** Branch link data: the id and the name of the emoji pack a link shares. */
    public static final String DEEP_LINK_ID = "deeplink_id";
    public static final String DEEP_LINK_NAME = "deeplink_name";
    /**
     * Key under which the search history is saved through Utility, as the text of a JSON array of
     * strings.
     */
    static final String GOOGLE_SEARCH_HISTORY = "googleSearchHistory";

    /**
     * Set in onCreate, and null before that runs.
     */
    public static Context appContext;

    /**
     * The activity resumed before currentActivity, or null once that activity is destroyed.
     */
    public Activity previousActivity;
    public Activity dummyActivityForMessengerFlow;
    public Bundle bundle;
    public boolean isEditorMode;
    public boolean isMessengerMode;
    public boolean isFloatingIconMode;
    public boolean isFromDeeplink;
    /**
     * Stays -1 until a deep link with an id sets it to 1.
     */
    public int switchTo = -1;
    public ArrayList<Bomb> bombsForOverlay = new ArrayList<>();
    public ArrayList<Bomb> bombsForShareEmojis = new ArrayList<>();
    public ArrayList<String> googleSearchHistory = new ArrayList<>();
    /**
     * File names read from the emoji cache list at start, one per line.
     */
    public ArrayList<String> cachedEmojis = new ArrayList<>();

    /**
     * The last resumed activity, which showBar attaches bars to; cleared when it is destroyed.
     */
    private Activity currentActivity;
    /**
     * Kept so that the editor bar is added again on every resume until removeReturnToEditorBar
     * clears it.
     */
    private View.OnClickListener returnToEditorListener;
    private View returnToEditorBar;
    private View returnToMessengerBar;

    private Bitmap mActivityImage;
    private Bitmap currentWelmeVanBitmap;
    private Bitmap textBitmap;
    private Bitmap textBitmap2;
    private ArrayList<ElementThumbnail> elementThumbnailsForBomIT;
    private ArrayList<Bomb> arrayOfBoms;
    private MagicTextProperties magicTextProperties;
    private int objectIndexForEditText = -1;
    private Bomb selectBomb;
    private int requestCode;
    private boolean resultCode;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DeepLinkController.getInstance().welmeVanApplicaiton = this;
        FlurryAnalyticsManager.getInstance().initialize(this);
        Branch.getAutoInstance(this);
        FacebookSdk.sdkInitialize(this);
        SharingApps.getInstance().loadSharingItems(this);
        Logger.init(this);
        String history = Utility.getSharedString(this, GOOGLE_SEARCH_HISTORY);
        // With nothing saved there is no history to load; malformed text is only printed, leaving
        // the list as far as it was filled.
        if (history != null) {
            try {
                JSONArray array = new JSONArray(history);
                for (int i = 0; i < array.length(); i++) {
                    googleSearchHistory.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        File cacheList = new File(YourMojiFileManager.getFilePathForFileType(YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING),
                Utility.EMOJI_CACHE_LIST);
        if (cacheList.exists()) {
            try {
                String names = Utility.convertStreamToString(new FileInputStream(cacheList));
                // Without this check an empty file would split into one empty name.
                if (!names.isEmpty()) {
                    cachedEmojis.addAll(Arrays.asList(names.split("\n")));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only a different activity moves current into previous. Example: A resumes, then
                // B gives previous A and current B; B resuming again after the user comes back
                // from another app leaves both as they are.
                if (currentActivity != activity) {
                    previousActivity = currentActivity;
                    currentActivity = activity;
                }
                if (returnToEditorListener != null) {
                    // The bar lives inside one activity's content, so each newly resumed activity
                    // needs its own copy; showBar removes the old one first.
                    returnToEditorBar = showBar(returnToEditorBar, "Return to editor", returnToEditorListener);
                }
                // While Messenger mode lasts, every activity other than
                // dummyActivityForMessengerFlow gets this bar; a tap finishes that activity and
                // takes the bar away.
                if (isMessengerMode && dummyActivityForMessengerFlow != null && activity != dummyActivityForMessengerFlow) {
                    returnToMessengerBar = showBar(returnToMessengerBar, "Return to Messenger", v -> {
                        dummyActivityForMessengerFlow.finish();
                        removeReturnToMessengerBar();
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The history is saved on every pause so that it survives the process being
                // killed; onCreate reads it back.
                Utility.setSharedString(WelmeVanApplicaiton.this, GOOGLE_SEARCH_HISTORY, new JSONArray(googleSearchHistory).toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping references to a destroyed activity keeps it from staying reachable and
                // from being given a bar.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (previousActivity == activity) {
                    previousActivity = null;
                }
            }
        });
    }

    /**
     * The result of Branch's session: a link to an emoji pack is queued for registration; on the
     * first launch an empty entry is queued after it, so that the device registers even when the
     * server refuses the link and drops it.
     */
    public void deepLink(JSONObject referringParams, BranchError error) {
        DeepLinkController controller = DeepLinkController.getInstance();
        String id = referringParams != null ? referringParams.optString(DEEP_LINK_ID, "") : "";
        String name = referringParams != null ? referringParams.optString(DEEP_LINK_NAME, "") : "";
        // Example: params with deeplink_id 12 and deeplink_name Cats set isFromDeeplink, make
        // switchTo 1 and queue (12, Cats).
        if (!id.isEmpty()) {
            isFromDeeplink = true;
            switchTo = 1;
            controller.addDeepLink(id, name);
        }
        // Only the result that finds foundFirstDeepLinkResult false adds the empty entry; a later
        // result without an id queues nothing and calls uploadIfNeeded instead.
        if (!controller.foundFirstDeepLinkResult) {
            controller.foundFirstDeepLinkResult = true;
            controller.addDeepLink("", "");
        } else if (id.isEmpty()) {
            controller.uploadIfNeeded();
        }
    }

    /** Fetches the featured categories again, for example after a deep link added one. */
    public void fetchBrowseAll() {
        LocationHandler.getInstance(this, this).fetchBrowseAll();
    }

    public void addReturnToEditorBar(View.OnClickListener listener) {
        // The listener is kept so that onActivityResumed can rebuild the bar on later screens.
        returnToEditorListener = listener;
        returnToEditorBar = showBar(returnToEditorBar, "Return to editor", listener);
    }

    public void removeReturnToEditorBar() {
        // Clearing the listener first stops the next resume from adding the bar back.
        returnToEditorListener = null;
        removeBar(returnToEditorBar);
        returnToEditorBar = null;
    }

    public void removeReturnToMessengerBar() {
        // The Messenger bar keeps no listener, so it returns on the next resume while
        // isMessengerMode and dummyActivityForMessengerFlow stay set.
        removeBar(returnToMessengerBar);
        returnToMessengerBar = null;
    }

    /**
     * Puts a bar with the text above the current screen, which moves down by the bar's height so
     * that none of its own controls is covered; a tap runs the listener.
     */
    private View showBar(View bar, String text, View.OnClickListener listener) {
        // An earlier copy is removed first so that its padding is undone before new padding is
        // added.
        removeBar(bar);
        if (currentActivity == null) {
            // With no resumed activity no bar is shown; the editor listener stays stored, so the
            // next resume shows that bar.
            return null;
        }
        TextView view = new TextView(currentActivity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setOnClickListener(listener);
        ViewGroup content = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        int height = Utility.dpToPx(currentActivity, 36);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        // Padding pushes the content down by the bar's height, and the negative margin pulls the
        // bar back to the top edge. Example with 36 px bars: the first sets padding 36 and margin
        // -36, so it sits at 0; a second sets padding 72 and margin -72, sits at 0 itself and
        // pushes the first down to 36, so the newest bar is on top.
        int top = content.getPaddingTop() + height;
        params.topMargin = -top;
        // The bar is drawn inside the padding, which would otherwise clip it away.
        content.setClipToPadding(false);
        content.setPadding(content.getPaddingLeft(), top, content.getPaddingRight(), content.getPaddingBottom());
        content.addView(view, params);
        return view;
    }

    private static void removeBar(View bar) {
        if (bar != null && bar.getParent() != null) {
            ViewGroup parent = (ViewGroup) bar.getParent();
            FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
            // Takes back the height this bar added to the padding.
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop() - barParams.height, parent.getPaddingRight(), parent.getPaddingBottom());
            parent.removeView(bar);
            for (int i = 0; i < parent.getChildCount(); i++) {
                ViewGroup.LayoutParams lp = parent.getChildAt(i).getLayoutParams();
                // Children with a more negative margin are bars added after this one, and raising
                // their margin by the height keeps them in place. Example: removing the first 36
                // px bar leaves padding 36, and the second bar's margin goes from -72 to -36, so
                // it stays at 0.
                if (lp instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) lp).topMargin < barParams.topMargin) {
                    ((FrameLayout.LayoutParams) lp).topMargin += barParams.height;
                    parent.getChildAt(i).setLayoutParams(lp);
                }
            }
        }
    }

    public void setIsEditorMode(boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
    }

    public Bitmap getmActivityImage() {
        return mActivityImage;
    }

    public void setmActivityImage(Bitmap mActivityImage) {
        this.mActivityImage = mActivityImage;
    }

    public void setCurrentWelmeVanBitmap(Bitmap bitmap) {
        currentWelmeVanBitmap = bitmap;
    }

    public Bitmap getCurrentWelmeVanBitmap() {
        return currentWelmeVanBitmap;
    }

    public void setTextBitmap(Bitmap bitmap) {
        textBitmap = bitmap;
    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    public void setTextBitmap2(Bitmap bitmap) {
        textBitmap2 = bitmap;
    }

    public Bitmap getTextBitmap2() {
        return textBitmap2;
    }

    public void setElementThumbnailsForBomIT(ArrayList<ElementThumbnail> elementThumbnails) {
        elementThumbnailsForBomIT = elementThumbnails;
    }

    public ArrayList<ElementThumbnail> getElementThumbnailsForBomIT() {
        return elementThumbnailsForBomIT;
    }

    public ArrayList<Bomb> getArrayOfBoms() {
        return arrayOfBoms;
    }

    public void setArrayOfBoms(ArrayList<Bomb> arrayOfBoms) {
        this.arrayOfBoms = arrayOfBoms;
    }

    public MagicTextProperties getMagicTextPropertiesForEditText() {
        return magicTextProperties;
    }

    public void setMagicTextProperties(MagicTextProperties properties) {
        magicTextProperties = properties;
    }

    public int getObjectIndexForEditText() {
        return objectIndexForEditText;
    }

    public void setObjectIndexForEditText(int index) {
        objectIndexForEditText = index;
    }

    public Bomb getSelectBomb() {
        return selectBomb;
    }

    public void setSelectBomb(Bomb bomb) {
        selectBomb = bomb;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean getResultCode() {
        return resultCode;
    }

    public void setResultCode(boolean resultCode) {
        this.resultCode = resultCode;
    }
}
