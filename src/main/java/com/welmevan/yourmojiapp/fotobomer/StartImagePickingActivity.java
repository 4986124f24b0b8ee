/*
 * Offers five image sources (camera, device gallery, Facebook, Instagram and a Google image grid)
 * and passes the picked image on to CreateBomActivity. The social and Google grid screens, and
 * CreateBomActivity itself, are started with request code 33, and onActivityResult hands their
 * result straight back to this screen's caller and finishes. Camera and gallery first go through
 * mPermissionHelper; onWritePermissionGranted then opens the picker chosen by isFromGallery, and
 * its result (code 9 or 8) starts CreateBomActivity. The shared mApplication object carries a
 * request code and a result flag that onClick resets and onResume reads.
 */
package com.welmevan.yourmojiapp.fotobomer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.imagepicking.FacebookImagesGridActivity;
import com.welmevan.yourmojiapp.imagepicking.InstagramImagesGridActivity;
import com.welmevan.yourmojiapp.imagepicking.ShowImagesInGridActivity;
import com.welmevan.yourmojiapp.socialmedia.LoginResponseSocialMediaCallback;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginManager;
import com.welmevan.yourmojiapp.socialmedia.SocialLoginResponse;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.File;

/**
 * Activity show the options of image selection
 */
public class StartImagePickingActivity extends BasePermissionActivity implements View.OnClickListener, Utility.DialogButtonListener, SocialLoginResponse,LoginResponseSocialMediaCallback {


    /**
     * MediaStore row the camera writes into. It is saved in onSaveInstanceState and restored in
     * onCreate so that a camera result arriving after the activity is recreated can still find it.
     */
    private Uri cameraUri;
    /**
     * Set by onClick before the permission check and read in onWritePermissionGranted to pick
     * which picker to open.
     */
    private boolean isFromGallery;
    /**
     * Sent as the BANDLE_ADD_PIC_TYPE extra to every grid screen.
     */
    private int layoutSelect;
    /**
     * Id of the last clicked view; onResume only acts when it is the Google or Instagram button.
     */
    private int itemClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any other setup so a pending camera result is matched to its row.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(R.layout.create_bom_layout);
        // The screen background is drawn from a bitmap held by mApplication.
        BitmapDrawable ob = new BitmapDrawable(getResources(),  mApplication.getmActivityImage());
        findViewById(R.id.RelativeLayout_ImagePicking_Container).setBackground(ob);
        Typeface fontTypeface;
        Typeface footerTypeface;

        fontTypeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont);
        footerTypeface = AppTheme.getFontTypeFace(this, AppTheme.FontType.Footer);

        ((TextView)findViewById(R.id.textView1)).setTypeface(fontTypeface);
        ((TextView)findViewById(R.id.textView2)).setTypeface(footerTypeface);
        ((TextView)findViewById(R.id.textViewOR)).setTypeface(footerTypeface);

        initialize();
    }

    @Override
    public void onWritePermissionGranted() {
        // Runs once the permission is granted, so the picker choice must already be stored in
        // isFromGallery.
        if (isFromGallery) {
            takePictureFromGallery();
        } else {
            takePictureFromCamera();
        }
    }


    private void initialize(){

        Button google_image_button,fb_image_button,instagram_button;
        google_image_button = (Button)findViewById(R.id.google_image_button);
        fb_image_button = (Button)findViewById(R.id.fb_image_button);
        instagram_button = (Button)findViewById(R.id.instagram_button);
        ImageButton cameraButton = (ImageButton)findViewById(R.id.camera_button);
        ImageButton galleryButton = (ImageButton)findViewById(R.id.gallery_button);
        ImageButton closeButton = (ImageButton)findViewById(R.id.close_button);
        fb_image_button.setOnClickListener(this);
        google_image_button.setOnClickListener(this);
        instagram_button.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The shared request code and result flag are cleared on every click, so onResume cannot
        // act on a flag left from an earlier pick.
        itemClicked = v.getId();
        mApplication.setRequestCode(0);
        mApplication.setResultCode(false);
        switch(v.getId()){

            case R.id.fb_image_button:
                // This activity is passed as the login callback; a successful login reaches
                // onFacebookLoginComplete, which opens the same grid as the logged-in branch.
                SocialLoginManager socialLoginManager = new SocialLoginManager(this,this, this);

                if (!socialLoginManager.isLoginToFacebook()) {
                    socialLoginManager.loginToFacebook();

                } else {
                    startFBImage();
                }
                break;
            case R.id.google_image_button:
                // Code 33 means whatever this grid returns is handed straight back to this
                // screen's caller.
                Intent i = new Intent(this, ShowImagesInGridActivity.class);
                i.putExtra("BANDLE_ADD_PIC_TYPE",layoutSelect);
                startActivityForResult(i, 33);
                overridePendingTransition(R.anim.righttoleft_anim,R.anim.no_anim);

                break;
            case R.id.instagram_button:
                //register to instagram if not logged in
                String tokenID = Utility.getSharedString(this, "access_token");

                // A stored access token skips the login step; otherwise the login result arrives
                // later in onInstagramLoginResponse.
                if (!TextUtils.isEmpty(tokenID)) {

                    Intent instagramActivity = new Intent(this,
                            InstagramImagesGridActivity.class);
                    instagramActivity.putExtra("token", tokenID);
                    instagramActivity.putExtra("BANDLE_ADD_PIC_TYPE",layoutSelect);
                    startActivityForResult(instagramActivity, 33);
                    overridePendingTransition(R.anim.righttoleft_anim,R.anim.no_anim);

                }
                else{
                    SocialLoginManager socialLoginManager1 = new SocialLoginManager(this,this, this);

                    if(!socialLoginManager1.userState.isLoggedInToInstagram()){
                        socialLoginManager1.loginToInstagram();
                    }
                }



                break;
            case R.id.camera_button:
                // The camera is not opened here; takePictureFromCamera runs from
                // onWritePermissionGranted after the check.
                isFromGallery = false;
                mPermissionHelper.checkPermissions();
                break;
            case R.id.gallery_button:
                // As with the camera, the gallery opens only after the permission check calls
                // back.
                isFromGallery = true;
                mPermissionHelper.checkPermissions();
                break;
            case R.id.close_button:
                finish();
                break;
        }
    }

    private void startFBImage(){
        Intent facebookIntent = new Intent(this, FacebookImagesGridActivity.class);
        facebookIntent.putExtra("BANDLE_ADD_PIC_TYPE",layoutSelect);
        startActivityForResult(facebookIntent, 33);
        overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
    }

    private void takePictureFromCamera() {

        PackageManager pmanager = getPackageManager();
        // Devices without a camera get a toast and no row is inserted.
        if (pmanager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            ContentValues values = new ContentValues();
            // The title is the current time in milliseconds plus ".jpg", so each capture gets its
            // own name.
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis()+".jpg");
            // The row is inserted before capture; the camera app writes the full image to this URI
            // through EXTRA_OUTPUT.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            overridePendingTransition(R.anim.slideup_anim, R.anim.slidedown_anim);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 9);

            mApplication.setRequestCode(9);


        } else {
            Utility.displayToast(this, getString(R.string.no_camera_found));
        }
    }

    private void takePictureFromGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // If no app handles ACTION_PICK, ACTION_GET_CONTENT is tried with the same code 8, so both
        // paths are handled by one case in onActivityResult.
        try {
            startActivityForResult(intent, 8);

        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, 8);

        }
        // The shared request code is recorded after the picker starts, whichever intent was used.
        mApplication.setRequestCode(8);
        overridePendingTransition(R.anim.slideup_anim, R.anim.slidedown_anim);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Every result is passed to the Facebook login first, so results of the login started from
        // onClick are handled whatever their request code.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Results from the screens started here are passed back to the caller
        if (requestCode == 33 || requestCode == 34) {
            // The result code and data go back unchanged, including a cancel, and this screen
            // closes.
            setResult(resultCode, imageReturnedIntent);
            finish();
            return;
        }

        // A cancelled pick or capture leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            String selectedImagePath;
            Intent intent = new Intent(this, CreateBomActivity.class);

            switch (requestCode) {
                // A gallery result is turned into a file path and then into a FileProvider content
                // URI, which is sent both as the intent data and as the BANDLE_ADD_PIC_URL extra.
                // If the path comes back empty, nothing starts and the user stays here.
                case 8:
                    Uri selectedImageUri;
                    if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                        selectedImageUri = imageReturnedIntent.getData();
                        selectedImagePath = Utility.getPath(this, selectedImageUri);
                        if (!TextUtils.isEmpty(selectedImagePath)) {
                            Uri uri = FileProvider.getUriForFile(this, "com.welmevan.yourmojiapp.provider", new File(selectedImagePath));
                            intent.setData(uri);
                            intent.putExtra("BANDLE_ADD_PIC_URL", uri);
                            intent.putExtra("REQUEST_CODE",8);

                            startActivityForResult(intent, 33);

                        }

                    }
                    break;
                case 9:
                    // Unlike case 8, BANDLE_ADD_PIC_URL is a String path here, and
                    // CreateBomActivity starts even when no path was found, so the receiver must
                    // handle both types and a missing extra.
                    mApplication.setRequestCode(9);
                    intent.putExtra("REQUEST_CODE",9);
                    if (cameraUri != null) {
                        String path = getRealPathFromURI(cameraUri);
                        if (!TextUtils.isEmpty(path)){
                            intent.putExtra("BANDLE_ADD_PIC_URL", path);
                        }
                    }

                    startActivityForResult(intent, 33);
                    break;

            }
        } else if (requestCode == 9 && cameraUri != null) {
            // A cancelled or failed capture deletes the placeholder row so no empty image entry is
            // left behind, and the field is cleared so the row is not reused.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    /**
     * Queries every column of the content URI and returns the DATA column of the first row. A null
     * cursor gives "", which the caller treats as no path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if(cursor!=null) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String mPath = cursor.getString(idx);
            cursor.close();
            return mPath;
        }
        else return "";
    }


    @Override
    public void onOkClick() {
        //do nothing
    }

    @Override
    public void onPause() {
        // AppEventsLogger.deactivateApp is called on every pause, after the base class.
        super.onPause();

        // Call the 'deactivateApp' method to log an app event for use
        // in analytics and advertising reporting.  Do so in
        // the onPause methods of the primary Activities that an app may be launched into.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the camera row so onCreate can restore it after the process or activity is
        // recreated.
        savedInstanceState.putParcelable("cameraUri", cameraUri);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared result flag is set and the last click was the Google or Instagram
        // button, CreateBomActivity is opened on return to this screen.
        if(mApplication.getResultCode()) {
            if(itemClicked == R.id.google_image_button || itemClicked == R.id.instagram_button){
                callToCreateBomOrAddTargetScreen();
            }
        }
    }

    /**
     * Starts CreateBomActivity with no extras; code 33 hands its result back to this screen's
     * caller.
     */
    public void callToCreateBomOrAddTargetScreen(){

        Intent intent = new Intent(this, CreateBomActivity.class);
        startActivityForResult(intent, 33);
    }

    @Override
    public void onInstagramLoginResponse(String message) {
        // Only the exact message "success" opens the grid; any other message leaves the user on
        // this screen.
        if(message.equals("success")) {
            Intent instagramActivity = new Intent(this,InstagramImagesGridActivity.class);
            if(mApplication!=null) {
                // The token is read again from shared storage rather than taken from the login
                // message.
                instagramActivity.putExtra("token", Utility.getSharedString(this, "access_token"));
            }
            instagramActivity.putExtra("BANDLE_ADD_PIC_TYPE", layoutSelect);
            startActivityForResult(instagramActivity, 33);
            overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
        }
    }

    @Override
    public void onFacebookLoginComplete(boolean isSuccess) {

        // A failed Facebook login does nothing, so the user can pick another source.
        if (isSuccess) {

            startFBImage();
        }
    }
}
