/*
 * Runs the emoji editor screen. onCreate wires the toolbar buttons and a horizontal filter strip,
 * and marks editor mode both on the application object and in shared preferences. Each onResume
 * drops the return bar and turns whatever emojis other screens left on the application into
 * layers. Text and bubble layers come back through onActivityResult from the text screen, which
 * shares its bitmap, style and target index with this activity through the application object.
 * Saving renders the view to a bitmap, writes it to a file and queues the upload; both saving and
 * going back clear editor mode.
 */
package com.welmevan.yourmojiapp.fotobomer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.squareup.picasso.Picasso;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.ElementThumbnail;
import com.welmevan.yourmojiapp.model.FTBFilterImage;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.BomWelmevanData;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.CreateBomWelmevanPendingQueue;
import com.welmevan.yourmojiapp.util.S3UtilityManager;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji editor: the emojis handed over (as ElementThumbnails, and the bitmap of the first)
 * become layers of a FotobomerDrawingView, where they are moved, scaled, turned, flipped and
 * erased. Text and bubbles come from AddTextOrBubbleTextActivity; a filter changes the selected
 * layer. While the editor is open the app is in editor mode, so the other screens offer the way
 * back here and hand more emojis over. Done saves the picture and uploads it on the welmevan route.
 */
public class FotobomerEditorActivity extends BasePermissionActivity implements View.OnClickListener,
        OnFilterTypeSelectionListener, FotobomerDrawingView.FotobomerDrawingViewDelegate {

    /**
     * Key of the shared boolean kept in step with the application's editor-mode flag; onCreate
     * sets it and leaveEditor clears it.
     */
    public static final String IS_EDITOR_MODE = "isEditorMode";
    /**
     * Request code for the text screen, used for new text, new bubbles and re-editing a
     * double-tapped text.
     */
    static final int REQUEST_ADD_TEXT = 19;

    FotobomerDrawingView drawingView;
    RecyclerView filterList;
    List<FTBFilterImage> filters = new ArrayList<>();
    FilterImageAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotobomer_editor);
        // Starts the client's initialisation; save later reads its configuration and credentials
        // provider for the upload.
        AWSMobileClient.getInstance().initialize(this).execute();
        drawingView = (FotobomerDrawingView) findViewById(R.id.fotobomerDrawingView);
        // Selecting an object hides the filter strip; the object type passed in is not used.
        drawingView.setDrawingObjectSelect(type -> filterList.setVisibility(View.GONE));
        drawingView.setDelegate(this);
        for (int id : new int[]{R.id.imageViewLeft, R.id.textViewRight, R.id.buttonEditorAddText, R.id.buttonEditorAddBubble, R.id.buttonEditorAddEmoji,
                R.id.buttonEditorErase, R.id.buttonEditorUndo, R.id.buttonEditorFilters}) {
            findViewById(id).setOnClickListener(this);
        }
        filterList = (RecyclerView) findViewById(R.id.recyclerViewFilters);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        for (FTBFilterImage.FotobomerFilterType type : FTBFilterImage.FotobomerFilterType.values()) {
            // Every filter type gets one entry with the same placeholder picture; its label is the
            // enum constant's name with the text FTBFilterType removed.
            filters.add(new FTBFilterImage(R.drawable.default_img, type, type.name().replace("FTBFilterType", "")));
        }
        filterAdapter = new FilterImageAdapter(this, filters);
        filterList.setAdapter(filterAdapter);
        // A tap marks the entry as selected in the adapter, redraws the strip so the highlight
        // moves, and applies that filter at once.
        filterList.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            filterAdapter.selectedIndex = position;
            filterAdapter.notifyDataSetChanged();
            OnFilterTypeSelected(filters.get(position).getFtbFilterType());
        }));
        // Both flags stay set until leaveEditor runs on save or back, so opening the feeds through
        // Add Emoji keeps them on.
        mApplication.setIsEditorMode(true);
        Utility.setSharedBoolean(this, IS_EDITOR_MODE, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar only leads back here from other screens, so it is removed whenever the editor is
        // in front.
        mApplication.removeReturnToEditorBar();
        // Runs on every resume, the first one included, so elements handed over before the editor
        // opened and those picked after Add Emoji both arrive here.
        addHandedOverElements();
    }

    /** Adds what another screen handed over since the editor was last shown, then forgets it. */
    void addHandedOverElements() {
        ArrayList<ElementThumbnail> elements = mApplication.getElementThumbnailsForBomIT();
        if (elements == null) {
            return;
        }
        // Cleared before any loading, so a later resume does not add the same elements again; a
        // failed load puts its element back into this list.
        mApplication.setElementThumbnailsForBomIT(null);
        // This bitmap, or failing that the text bitmap, is used for the first element in place of
        // loading it, and both are cleared so it is used once. Example: three elements and a
        // current bitmap give one layer from that bitmap at once and two loaded from their
        // addresses.
        Bitmap first = mApplication.getCurrentWelmeVanBitmap() != null ? mApplication.getCurrentWelmeVanBitmap() : mApplication.getTextBitmap2();
        mApplication.setCurrentWelmeVanBitmap(null);
        mApplication.setTextBitmap2(null);
        for (ElementThumbnail element : elements) {
            // An element with no image address, once the shared bitmap is used up, is skipped.
            if (first != null) {
                addLayer(first);
                first = null;
            } else if (element.getImageURL() != null) {
                // Picasso's get() blocks and cannot run on the main thread, so each load has its
                // own thread and adds its layer on the UI thread; such layers can appear in any
                // order.
                new Thread(() -> {
                    try {
                        Bitmap bitmap = Picasso.with(this).load(element.getImageURL()).get();
                        runOnUiThread(() -> addLayer(bitmap));
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            // Read again on the UI thread, since other failed loads or a new
                            // hand-over may have filled the list since it was cleared; the element
                            // is tried again on the next resume.
                            ArrayList<ElementThumbnail> pending = mApplication.getElementThumbnailsForBomIT();
                            if (pending == null) {
                                pending = new ArrayList<>();
                            }
                            pending.add(element);
                            mApplication.setElementThumbnailsForBomIT(pending);
                            Toast.makeText(this, "The emoji could not be loaded; it will be tried again.", Toast.LENGTH_SHORT).show();
                        });
                    }
                }).start();
            }
        }
    }

    void addLayer(Bitmap bitmap) {
        drawingView.setModeDefault();
        // The layer gets its own mutable ARGB_8888 copy, leaving the source bitmap untouched.
        drawingView.loadImage(this, bitmap.copy(Bitmap.Config.ARGB_8888, true), displayHeight());
        drawingView.invalidate();
    }

    /** The drawing view's height once it is laid out, the screen's before. */
    int displayHeight() {
        // Before the first layout the view's height is 0, and only then is the screen height used.
        return drawingView.getHeight() > 0 ? drawingView.getHeight() : Utility.getScreenHeightInPixels(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft:
                onBackPressed();
                break;
            case R.id.textViewRight:
                save();
                break;
            case R.id.buttonEditorAddText:
                // Set to -1 for a new object, while a double tap stores the selected object's
                // index; onActivityResult passes whichever was stored to loadTextObject.
                mApplication.setObjectIndexForEditText(-1);
                startActivityForResult(new Intent(this, AddTextOrBubbleTextActivity.class), REQUEST_ADD_TEXT);
                break;
            case R.id.buttonEditorAddBubble:
                mApplication.setObjectIndexForEditText(-1);
                startActivityForResult(new Intent(this, AddTextOrBubbleTextActivity.class)
                        .putExtra("BANDLE_ADD_BUBBLE_TYPE", R.drawable.text_bubble), REQUEST_ADD_TEXT);
                break;
            case R.id.buttonEditorAddEmoji:
                // Editor mode stays on: the feeds offer the bar back here, and a tapped emoji is
                // handed over to this editor (single task), which adds it when it shows again.
                startActivity(new Intent(this, MainTabbarActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.buttonEditorErase:
                // Puts the view in paint mode for erasing; adding a layer, adding text and opening
                // filters each switch it back to default mode first.
                drawingView.setModePaint();
                break;
            case R.id.buttonEditorUndo:
                drawingView.undo();
                break;
            case R.id.buttonEditorFilters:
                drawingView.setModeDefault();
                filterList.setVisibility(filterList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with a text bitmap on the application is used, and that bitmap
        // is cleared afterwards so it is not added twice.
        if (requestCode == REQUEST_ADD_TEXT && resultCode == RESULT_OK && mApplication.getTextBitmap() != null) {
            drawingView.setModeDefault();
            drawingView.loadTextObject(this, mApplication.getObjectIndexForEditText(), mApplication.getMagicTextPropertiesForEditText(),
                    mApplication.getTextBitmap(), displayHeight());
            drawingView.invalidate();
            mApplication.setTextBitmap(null);
        }
    }

    /** A double tap on a text or bubble opens it again in the text screen, with its style. */
    @Override
    public void drawingViewDoubleTapDetected() {
        FotobomerDrawingView.DrawingObject selected = drawingView.getSelectedDrawingObject();
        // Only text objects reopen; a double tap on an image layer does nothing.
        if (selected != null && selected.getDrawingObjectType() == FotobomerDrawingView.DrawingObjectType.DrawingObjectTypeText) {
            mApplication.setObjectIndexForEditText(drawingView.getSelectedDrawingObjectIndex());
            mApplication.setMagicTextProperties(selected.getTextData());
            startActivityForResult(new Intent(this, AddTextOrBubbleTextActivity.class), REQUEST_ADD_TEXT);
        }
    }

    /** Puts the filter on the selected layer; the first choice, no filter, takes it off again. */
    @Override
    public void OnFilterTypeSelected(FTBFilterImage.FotobomerFilterType filterType) {
        drawingView.applyImageFilter(filterType);
    }

    /** Saves the picture and queues its upload on the welmevan route, then leaves the editor. */
    void save() {
        // Selection is cleared before the view is drawn into the picture.
        drawingView.deselectAll();
        // createBitmap rejects a width or height of 0, which the view has before layout, so each
        // side is at least 1 pixel.
        Bitmap picture = Bitmap.createBitmap(Math.max(drawingView.getWidth(), 1), Math.max(drawingView.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        drawingView.draw(new Canvas(picture));
        String userKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
        File file = Utility.convertBitmapToFile(this, picture, true, userKey, true, YourMojiFileManager.FileType.FOTOBOMS);
        BomWelmevanData data = new BomWelmevanData();
        data.setBomOrWelmevanImageFile(file);
        data.setWelmevanOrBomName(file.getName());
        data.setTargetName(file.getName());
        // The same rendered bitmap is used as both the main and the target image, as the file name
        // is used for both names.
        data.setWelmevanImageByteArray(picture);
        data.setTargetImageByteArray(picture);
        data.setWelmevanWidth(picture.getWidth());
        data.setWelmevanHeight(picture.getHeight());
        data.setBomsArray(new ArrayList<Bomb>());
        data.setCaption("");
        data.setPrivacyPolicy("private");
        data.setIsEmoji(1);
        data.setWelmevan(true);
        // The upload manager gets the client's configuration and credentials just before the
        // upload is queued.
        S3UtilityManager.getInstance().setAWSConfiguration(AWSMobileClient.getInstance().getConfiguration());
        S3UtilityManager.getInstance().setAWSCredentialsProvider(AWSMobileClient.getInstance().getCredentialsProvider());
        CreateBomWelmevanPendingQueue creator = new CreateBomWelmevanPendingQueue();
        // The queue gets the application context, not this activity, which finishes right after.
        creator.setContext(getApplicationContext());
        creator.setWelmeVanApplicaiton(mApplication);
        creator.startBomCreation(false, data);
        // Editor mode is cleared before finishing, so other screens stop offering the bar back
        // here.
        leaveEditor();
        setResult(RESULT_OK);
        finish();
    }

    void leaveEditor() {
        mApplication.setIsEditorMode(false);
        Utility.setSharedBoolean(this, IS_EDITOR_MODE, false);
        mApplication.removeReturnToEditorBar();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition affects the transition that super.onBackPressed starts, so it
        // must come after that call.
        leaveEditor();
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }
}
