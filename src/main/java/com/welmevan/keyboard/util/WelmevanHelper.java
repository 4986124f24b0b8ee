/*
 * Keyboard-side helpers bound to one Context. They keep login state and user metadata through
 * PreferenceHelper, load gallery images into a grid, find the view for an item position in a grid
 * or color list, convert dip to pixels and build the text sticker color palette.
 */
package com.welmevan.keyboard.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.welmevan.keyboard.adapter.GalleryImageAdapter;
import com.welmevan.keyboard.adapter.GridItemListener;
import com.welmevan.keyboard.components.HorizontalListView;
import com.welmevan.keyboard.model.User;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WelmevanHelper {

    private final Context mContext;

    public WelmevanHelper(Context context){
        mContext = context;
    }

    /**
     * Logged in means a stored user key other than the EMPTY_STATE default; saveUserMetadata is
     * what writes it.
     */
    public boolean isLogin(){
        return !PreferenceHelper.getString(mContext, Constants.USER_KEY, Constants.EMPTY_STATE)
                .equals(Constants.EMPTY_STATE);
    }

    public String getUserName(){
        // Returns the EMPTY_STATE text, not null, when no name has been saved.
        return PreferenceHelper.getString(mContext, Constants.USERNAME_KEY, Constants.EMPTY_STATE);
    }

    public void saveUserMetadata(User user){
        PreferenceHelper.putString(mContext, Constants.USERNAME_KEY, user.getUserName());
        PreferenceHelper.putString(mContext, Constants.USER_KEY, user.getUserkey());
    }

    /**
     * Import image from user gallery.
     */
    public void loadImageGaleryToView(TwoWayGridView listView, GridItemListener listener) {
        final GalleryImageAdapter adapter = new GalleryImageAdapter(mContext, listener);
        // publish().autoConnect(2) shares one gallery query between buffer and its debounce boundary
        // and starts it once both subscribed, so no path is sent before buffer listens.
        Observable<String> observable = FileManager.getImagesFromGallery(mContext).publish().autoConnect(2);
        // Paths are grouped into lists that are released each time 200 ms pass without a new path.
        // Each list is added to the adapter on the main thread, so the grid fills in batches while
        // the query runs, and the last batch is released when the query completes.
        observable.buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> images) {
                        adapter.addImages(images);
                    }
                });
        // The adapter is attached right away while still empty and grows as batches arrive.
        listView.setAdapter(adapter);
    }

    /**
     * Get view of GridView item
     * @return the view
     */
    public View getGridViewByPosition(TwoWayGridView gridView, int position) {
        // Visible positions map directly onto child views; any other position gets a new,
        // unattached view from the adapter with no recycled view. For example, with first visible
        // 10 and 6 children, position 12 returns child 2 and position 20 is built fresh.
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return gridView.getAdapter().getView(position, null, gridView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    /**
     * Convert DIP to Pixel
     */
    public float getPixelFromDip(float dipValue){
        // Scales by the screen density: at density 2.0, 10 dip gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Get view of Colors item
     * @return the view
     */
    public View getColorViewByPosition(HorizontalListView colorListView, int position) {
        // Same visible-child lookup as getGridViewByPosition, applied to the horizontal color
        // list.
        final int firstListItemPosition = colorListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + colorListView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return colorListView.getAdapter().getView(position, null, colorListView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return colorListView.getChildAt(childIndex);
        }
    }

    /**
     * This method will get the color List for Text Sticker
     */
    public List<Integer> getListColor(){
        // Builds 71 colors: black, then seven groups of five from the first loop, then seven
        // groups of five from the second.
        List<Integer> colorList = new ArrayList<>();
        int colorR = 0;
        int colorG = 0;
        int colorB = 0;
        colorList.add(Color.BLACK);
        // Group i chooses which channels climb in steps of 51, reaching 255 on the fifth step.
        // Group 0 raises all three (grays), 1 red, 2 green, 3 blue, 4 red and green, 5 red and
        // blue, 6 green and blue. Unchosen channels stay 0, so group 1 runs from (51,0,0) to
        // (255,0,0).
        for(int i=0;i<7;i++){
            colorR = 0;
            colorG = 0;
            colorB = 0;
            for(int h=0;h<5;h++) {
                if (i == 0 || i == 1 || i == 4 || i == 5) {
                    colorR += 51;
                }
                if (i == 0 || i == 2 || i == 4 || i == 6) {
                    colorG += 51;
                }
                if (i == 0 || i == 3 || i == 5 || i == 6) {
                    colorB += 51;
                }
                colorList.add(Color.rgb(colorR, colorG, colorB));
            }
        }
        // Same channel groups, but unchosen channels are held at 127 instead of 0, giving lighter
        // tints: group 1 runs from (51,127,127) to (255,127,127), and group 0 repeats the five
        // grays.
        for(int i=0;i<7;i++){
            colorR = 0;
            colorG = 0;
            colorB = 0;
            for(int h=0;h<5;h++) {
                if (i == 0 || i == 1 || i == 4 || i == 5) {
                    colorR += 51;
                }else{
                    colorR = 127;
                }
                if (i == 0 || i == 2 || i == 4 || i == 6) {
                    colorG += 51;
                }else{
                    colorG = 127;
                }
                if (i == 0 || i == 3 || i == 5 || i == 6) {
                    colorB += 51;
                }else{
                    colorB = 127;
                }
                colorList.add(Color.rgb(colorR, colorG, colorB));
            }
        }
        return colorList;
    }
}
