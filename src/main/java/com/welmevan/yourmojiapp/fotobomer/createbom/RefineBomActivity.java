/*
 * Shows a picture whose file path arrives in the intent, fits it centred in a zoomable, erasable
 * image view, and lets the user pinch, rotate, erase with an adjustable brush and undo. Touches go
 * through scale and move detectors into the image view, and a checkbox overlay is kept sized and
 * placed over the image. When the done action passes the write-permission check, the edited bitmap
 * is saved locally, added to the app's emoji cache and queued for bom creation on a background
 * task. The screen then either jumps to the main tab or opens the editor in bom-it mode. A
 * tutorial hint can appear once the footer position is measured, and it closes on tap or zoom.
 */
package com.welmevan.yourmojiapp.fotobomer.createbom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BaseGestureActivity;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.fotobomer.FotobomerEditorActivity;
import com.welmevan.yourmojiapp.gesture.MoveGestureDetector;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.model.ElementThumbnail;
import com.welmevan.yourmojiapp.model.YourMojiFileManager;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.BomWelmevanData;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.CreateBomWelmeVan;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.CreateBomWelmevanPendingQueue;
import com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.S3UtilityManager;
import com.welmevan.yourmojiapp.util.TextViewWithImages;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.FotoImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Uses fields it does not declare (mFotoImageView, mScaleDetector, mMoveDetector, mApplication,
 * mPermissionHelper, imageViewCheckBox), so they come from BaseGestureActivity.
 */
public class RefineBomActivity extends BaseGestureActivity implements View.OnTouchListener, View.OnClickListener
{
    ImageView bigCircle;
    Dialog fotoDialog;
    /**
     * Set on the first done action and never reset here, so the save-and-queue work runs at most
     * once per activity instance.
     */
    private boolean isDoneClicked = false;
    /**
     * Intent extra keys read by this screen; callers must use the same strings.
     */
    public static final String SHOW_TUTORIAL = "showTutorial";
    public static final String IS_FROM_GOOGLE = "isFromGoogle";
    public static final String HASH_CAPTION_TAGS = "hashCaptionTags";
    private CreateBomWelmeVan createEmojiBoms;
    private ArrayList<Bitmap> emojiBomsList;
    String userKey;
    YourMojiFlurryAllEvents.FlurryAllEventBomCreated flurryAllEventBomCreated;
    /**
     * Fallback view size used by loadingBitmapToCenter when the image view has not been laid out
     * yet.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Timed analytics event that is started in onResume and ended in onPause, so each visible
     * period is timed separately.
     */
    private YourMojiFlurryAllEvents.FlurryEventRefineBomTimed mFlurryEventRefineBomTimed;
    boolean isFromGoogle = false;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_create_bom);
        overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);

        // Starts the AWS mobile client early, because headerRightBtnAction later copies its
        // configuration and credentials provider into S3UtilityManager.
        AWSMobileClient.getInstance().initialize(this).execute();
        initHeader();

        // Pictures from Google are always queued as public; every other source keeps the "private"
        // default declared at the end of the class.
        if(getIntent().hasExtra(IS_FROM_GOOGLE) && getIntent().getBooleanExtra(IS_FROM_GOOGLE, false)){
            isFromGoogle = true;
            privacy = "public";
        }
        
        bigCircle = (ImageView) findViewById(R.id.big_circle);
        // Maps the launching request code to the analytics image source; for example 9 gives
        // camera, and any code other than 4, 5, 7, 8 or 9 leaves ImageDataSourceNone.
        int requestCode = getIntent().getIntExtra("REQUEST_CODE", 0);
        FlurryHelper.ImageDataSource imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceNone;
        flurryAllEventBomCreated = new YourMojiFlurryAllEvents.FlurryAllEventBomCreated();

        if (requestCode == 8) {
            imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceGallery;
        }
        if (requestCode == 9) {
            imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceCamera;
        }
        if (requestCode == 7) {
            imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceInstagram;
        }
        if (requestCode == 4) {
            imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceGoolge;
        }
        if (requestCode == 5) {
            imageDataSource = FlurryHelper.ImageDataSource.ImageDataSourceFacebook;
        }

        flurryAllEventBomCreated.imageDataSource = imageDataSource;

        mFotoImageView = (FotoImageView) findViewById(R.id.bom_image);
        mFotoImageView.setOnTouchListener(this);
        mFotoImageView.setActivity(true);

        // Both detectors are fed every touch in onTouch, before the image matrix is rebuilt from
        // the focus, scale and rotation they update.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(),new MoveListener());

        // The checkbox must be found before initialize, because the runnable posted by
        // loadingBitmapToCenter sizes and scales it.
        imageViewCheckBox = (ImageView)findViewById(R.id.imageViewCheckBox);
        initialize();

        // The brush slider runs 0 to 30 and starts at 15. Drawing once before the listener exists
        // sizes the preview circle and eraser straight away: 15 gives a 20dp circle and a 25dp
        // eraser.
        SeekBar seek = (SeekBar) findViewById(R.id.seekbar_eraser);
    	 seek.setMax(30);
    	 drawThumbCircle(15);
         
    	 seek.setProgress(15);
    	 seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				drawThumbCircle(progress);
			}
		});
    	 
    	 // The display height is reduced by 150 pixels; endTutorial adds the same 150 back to
    	 // slide the hint fully off screen.
    	 Display display = getWindowManager().getDefaultDisplay();
         Point size = new Point();
         display.getSize(size);
         screenWidth = size.x;
         screenHeight = size.y -150;// leave room for the footer
         // Copies the app's current bom list into a new list, so the boms added while queueing do
         // not change the application's own list.
         ArrayList<Bomb> boms =  mApplication.getArrayOfBoms();
         
         pendingBoms = new ArrayList<>();
         if(boms != null)
         pendingBoms.addAll(boms);
         
         createEmojiBoms = new CreateBomWelmevanPendingQueue();

        initialize();
        final int[] pos = new int[2];
        // Posted so the footer has been laid out before its screen position is read. footerYPos is
        // only valid after this runs, which is why the tutorial is started from inside it.
        findViewById(R.id.popup_eraser).post(() -> {
            findViewById(R.id.popup_eraser).getLocationOnScreen(pos);
            footerYPos = pos[1];
            if(getIntent().hasExtra(SHOW_TUTORIAL)) {
                if (getIntent().getBooleanExtra(SHOW_TUTORIAL, false)) {
                    showTutorial();
                }
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/avenir_medium.ttf");
        TextView eraserSize = (TextView) findViewById(R.id.textViewEraserSize);
        TextView textViewUndo = (TextView) findViewById(R.id.textViewUndo);
        eraserSize.setTypeface(tf);
        textViewUndo.setTypeface(tf);
    }
    
    /**
     * Sets up the header: back arrow on the left, title in the middle, and a check icon pinned
     * top-right with a text button pinned bottom-right. All three clickable views route through
     * onClick.
     */
    public void initHeader()
    {
        ImageView imageLeft = (ImageView) findViewById(R.id.imageViewLeft);
        ImageView imageRight = (ImageView) findViewById(R.id.imageViewRight);
        TextView textViewRight = (TextView) findViewById(R.id.textViewRight);
        TextView textViewTitle = (TextView) findViewById(R.id.textViewHeaderTitle);

        imageLeft.setImageResource(R.drawable.header_back_arrow);
        imageLeft.setVisibility(View.VISIBLE);
        imageLeft.setOnClickListener(this);

        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(R.string.refine_bom_header_title);
        textViewTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));

        RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRight.topMargin= Utility.dpToPx(this, 2);
        paramsRight.rightMargin=Utility.dpToPx(this, 15);
        imageRight.setPadding(Utility.dpToPx(this, 10), Utility.dpToPx(this, 5), Utility.dpToPx(this, 10), Utility.dpToPx(this, 5));
        imageRight.setLayoutParams(paramsRight);
        imageRight.setImageResource(R.drawable.iconcheck);
        imageRight.setVisibility(View.VISIBLE);
        imageRight.setOnClickListener(this);

        paramsRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRight.bottomMargin= Utility.dpToPx(this, 2);
        textViewRight.setPadding(Utility.dpToPx(this, 25), Utility.dpToPx(this, 5), Utility.dpToPx(this, 25), Utility.dpToPx(this, 5));
        textViewRight.setLayoutParams(paramsRight);
        textViewRight.setText(R.string.refine_bom_header_right_text);
        textViewRight.setTextSize(10);
        textViewRight.setVisibility(View.VISIBLE);
        textViewRight.setOnClickListener(this);
        Utility.setHeaderTitlePosition(this, imageLeft, imageRight, textViewTitle);
    }
    
    /**
     * Decodes the picture named by the CREATED_BOM_NAME extra. If the file cannot be decoded,
     * BitmapFactory returns null and loadingBitmapToCenter leaves the view empty.
     */
    private void initialize() {	        

        String picPath = getIntent().getStringExtra("CREATED_BOM_NAME");
        Bitmap bmp = BitmapFactory.decodeFile(picPath);
        loadingBitmapToCenter(bmp);
    }

	 @Override
    protected void onPause()
    {
        // Ends the timed event and clears the reference, so a pause without a later resume does
        // not end it twice.
        if(mFlurryEventRefineBomTimed != null)
        {
            mFlurryEventRefineBomTimed.endFire();
            mFlurryEventRefineBomTimed = null;
        }
        super.onPause();
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
        mFlurryEventRefineBomTimed = new YourMojiFlurryAllEvents.FlurryEventRefineBomTimed();
        mFlurryEventRefineBomTimed.startFire();
        // In editor mode, the return bar is removed and added again on each resume with a click
        // that reopens the editor; otherwise any bar is removed.
        if (mApplication.isEditorMode) {
            mApplication.removeReturnToEditorBar();
            View.OnClickListener onClickListener = view -> {
                Intent intent = new Intent(this, FotobomerEditorActivity.class);
                startActivity(intent);
            };
            mApplication.addReturnToEditorBar(onClickListener);
        } else {
            mApplication.removeReturnToEditorBar();
        }
	}
	
	/**
	 * Reached only through onWritePermissionGranted, so the files written below are saved after
	 * write permission is granted.
	 */
	public void headerRightBtnAction() {
		if(isDoneClicked){
			return;
		}
		isDoneClicked = true;
		    // While automatic tutorials are enabled, the shared tutorial count grows by one per
		    // completed bom up to 3. For example, a count of 2 becomes 3 and switches isTutorialOn
		    // off; a count of 3 is left alone.
		    if(Utility.getSharedBooleanDefaultTrue(RefineBomActivity.this, "isTutorialAuto")){
	            if (Utility.getSharedInt(RefineBomActivity.this, "TutorialCount") < 3) {
	                Utility.setSharedInt(RefineBomActivity.this, "TutorialCount", Utility.getSharedInt(RefineBomActivity.this, "TutorialCount") + 1);
	                if(Utility.getSharedInt(RefineBomActivity.this, "TutorialCount") == 3){
	                	 Utility.setSharedBoolean(RefineBomActivity.this, "isTutorialOn", false);
	                }
	            }

	        }
       Utility.setSharedBoolean(RefineBomActivity.this, "showMyEmojiTutorial", false);
       		flurryAllEventBomCreated.fire();
         // With no current bitmap nothing is saved and the screen stays open, but isDoneClicked
         // stays true, so later done taps are ignored.
         Bitmap bmp= mFotoImageView.getCurrentBitmap();
          if(bmp != null)
          {
        	  WelmeVanApplicaiton application = ((WelmeVanApplicaiton) getApplication());
        	  application.setTextBitmap2(bmp);
      		  application.setCurrentWelmeVanBitmap(bmp);
            
      		  userKey = Utility.getSharedString(this, getString(R.string.fotobomer_user_key));
      		// The cache copy reuses the local file's name. That same name later becomes the bom
      		// name, the cached emoji entry and the bom data name.
      		final File localFile = Utility.convertBitmapToFile(RefineBomActivity.this, bmp, true, userKey, true, YourMojiFileManager.FileType.FOTOBOMS );
      		File file = Utility.saveBitmapToFileWithName(bmp, localFile.getName(),YourMojiFileManager.FileType.EMOJI_IMAGE_CACHING);
        	// create bomb
            S3UtilityManager.getInstance().setAWSConfiguration(AWSMobileClient.getInstance().getConfiguration());
            S3UtilityManager.getInstance().setAWSCredentialsProvider(AWSMobileClient.getInstance().getCredentialsProvider());

            final CreateBomWelmeVan createBF = new CreateBomWelmevanPendingQueue();
              
              // Keeps the emoji cache bounded: once it holds 15 or more names,
              // deleteEmojiFileIfNeeded runs before the new name is appended and the list is
              // written back.
              if(application.cachedEmojis.size()>=15){
	              Utility.deleteEmojiFileIfNeeded(application);	
	            }
              
              application.cachedEmojis.add(file.getName());
	 		 Utility.writeEmojisToFile(application);	
	 		 Utility.writeEmojiFile(bmp,file.getName());
              
          		// Builds and queues the bom data off the main thread. It captures the final bmp
          		// and localFile, so the bitmap must stay in use until this finishes.
          		new AsyncTask<String, Void, String>() {

          			@Override
          			protected String doInBackground(String... arg0) {
          				BomWelmevanData bomFotobomdata = new BomWelmevanData();
                                  Bomb bom = new Bomb();
                                  bom.setName(localFile.getName());
                                  bom.setType("BOMB");
          			    mApplication.setSelectBomb(bom);
          			    
          				bomFotobomdata.setBomOrWelmevanImageFile(localFile);
          				bomFotobomdata.setWelmevanOrBomName(localFile.getName());
          				bomFotobomdata.setWelmevanImageByteArray(bmp);
          				bomFotobomdata.setWelmevanHeight(bmp.getHeight());
          				bomFotobomdata.setWelmevanWidth(bmp.getWidth());
          				bomFotobomdata.setCategories(null);
          					

          				// A caption is used only when the picture came from Google and the
          				// hash-tag extra is present; every other case sends an empty caption.
          				if(isFromGoogle){
          					if(getIntent().hasExtra(HASH_CAPTION_TAGS)){
          						bomFotobomdata.setCaption(getIntent().getStringExtra(HASH_CAPTION_TAGS));
          					}
          					else{
          						bomFotobomdata.setCaption("");
          					}
          				}
          				else{
          					bomFotobomdata.setCaption("");
          				}
          					
          					
          				bomFotobomdata.setAlSelectedTags(null);
          				bomFotobomdata.setPrivacyPolicy(privacy);
          				bomFotobomdata.setWelmevanUploaded(false);
          				bomFotobomdata.setWelmevan(false);
          				createBF.setContext(WelmeVanApplicaiton.appContext);
          				createBF.setWelmeVanApplicaiton(mApplication);
                          
          				if(emojiBomsList != null && "".equals("emoji")){

          		            for(int i =0; i<emojiBomsList.size(); i++){

          		                final File downloadedFile = Utility.convertBitmapToFile(emojiBomsList.get(i),userKey,true,YourMojiFileManager.FileType.FOTOBOMS);

          		                Bomb bom1 = new Bomb();
                                                  bom1.setName(downloadedFile.getName());
                                                  bom1.setType("BOMB");
          				          mApplication.setSelectBomb(bom1);
          				          pendingBoms.add(bom1);
          				          
          						BomWelmevanData emojiBomFotobomdata = new BomWelmevanData();
          						emojiBomFotobomdata.setBomOrWelmevanImageFile(downloadedFile);
          						emojiBomFotobomdata.setWelmevanOrBomName(downloadedFile.getName());
          						emojiBomFotobomdata.setWelmevanImageByteArray(emojiBomsList.get(i));
          						emojiBomFotobomdata.setWelmevanHeight(emojiBomsList.get(i).getHeight());
          						emojiBomFotobomdata.setWelmevanWidth(emojiBomsList.get(i).getWidth());
          						emojiBomFotobomdata.setCategories(null);
          						emojiBomFotobomdata.setBomsArray(null);
          						emojiBomFotobomdata.setAlSelectedTags(null);
          						emojiBomFotobomdata.setCaption(null);
          						emojiBomFotobomdata.setPrivacyPolicy("");
          						emojiBomFotobomdata.setWelmevanUploaded(false);
          						emojiBomFotobomdata.setWelmevan(false);
          						
          						createEmojiBoms.startBomCreation(false, emojiBomFotobomdata);
          		            }

          		        }
          				 // The main bom is marked as emoji and carries the whole pending list. The
          				 // shared pending count is raised and a local broadcast lets the feed
          				 // refresh to show the queued item.
          				 bomFotobomdata.setIsEmoji(1);
                            bomFotobomdata.setBomsArray(pendingBoms);
                            createBF.startBomCreation(false, bomFotobomdata);
                            PendingFotoboms.getInstance().pendingBomCount++;
          				
                  			Intent intent1=new Intent("pendingBomsRefreshFeed");
                  	        LocalBroadcastManager.getInstance(RefineBomActivity.this).sendBroadcast(intent1);
          				
          				return "";
          			}
          		}.execute();
          	
              // Runs right after execute without waiting for the background task, so the screen
              // may finish while queueing is still in progress.
              setResult(Activity.RESULT_OK, getIntent());
              // Outside editor mode the main tabbar is told to switch to tab 3 and this screen
              // closes. In editor mode, the new bom is handed to the editor instead.
              if(!application.isEditorMode){
                  MainTabbarActivity.makeSetCurrentTab(3);
                  finish();
              } else {
                  Bomb bomb = new Bomb();
                  bomb.setName(localFile.getName());
                  bomb.setType("BOMB");
                  doBomIt(bomb, bmp);
              }

          	
          }
	}

    /**
     * Records a bom-added analytics event and writes the bitmap to a file again. It then stores a
     * one-item thumbnail list in the application, where the editor reads it, and opens the editor
     * in bom-it mode.
     */
    private void doBomIt(final Bomb bomb, Bitmap bgImage)
    {
        YourMojiFlurryAllEvents.FlurryEventBomAdded flurryEventBomAdded = new YourMojiFlurryAllEvents.FlurryEventBomAdded();
        flurryEventBomAdded.bomAddedType = FlurryHelper.BomAddedType.BomAddedTypeCreateBom;
        flurryEventBomAdded.sourceView = FlurryHelper.SourceView.SourceViewNone;
        flurryEventBomAdded.fire();

        mApplication.setCurrentWelmeVanBitmap(bgImage);

        File localFile = Utility.convertBitmapToFile(RefineBomActivity.this, bgImage, true, userKey, true, YourMojiFileManager.FileType.FOTOBOMS);
        String filePath = localFile.getAbsolutePath();

        ArrayList<ElementThumbnail> elementThumbnails = new ArrayList<>();

        ElementThumbnail tmpThumb = new ElementThumbnail(ElementThumbnail.ElementType.ElementTypeBom, filePath, userKey, bomb.getBombId(), bomb);
        elementThumbnails.add(tmpThumb);

        mApplication.setElementThumbnailsForBomIT(elementThumbnails);

        Intent tmpIntent = new Intent(RefineBomActivity.this, FotobomerEditorActivity.class);
  	  	tmpIntent.putExtra("isBomItMode","Yes");
  	  	tmpIntent.putExtra("isWelmevanMode","No");
  	  	finish();
  	  	startActivityForResult(tmpIntent, 222);
    }
	
	
	/**
	 * Both the undo label and the undo button trigger the image view's undo.
	 */
	public void menuItemButtonsListener(View v)
	{
		switch (v.getId())
		{
			case R.id.textViewUndo:
			case R.id.btn_undo:
				mFotoImageView.undo();
				break;
			
				
		}
	}
	
	/**
	 * Only an OK result is passed up to this screen's caller and closes it; cancelled or other
	 * results leave the screen open.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        if(resultCode == Activity.RESULT_OK){
        	setResult(resultCode, data);
        	finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    public void headerLeftBtnAction()
    {
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }
    
    /**
     * Reads the focus before the detectors run. A two-finger event can then use the updated focus,
     * while other events restore the old one.
     */
    @SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) 
    {

		float focX = mFotoImageView.getFocusX();
		float focY = mFotoImageView.getFocusY();    
		mScaleDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		// This listener is only attached to the foto image view, so the cast refers to the same
		// view the focus was read from.
		mFotoImageView= (FotoImageView) v;
		float adjustedFocusX = mFotoImageView.getImageWidth() * mFotoImageView.getScaleFactor() / 2;
		float adjustedFocusY = mFotoImageView.getImageHeight() * mFotoImageView.getScaleFactor() / 2;
		// For two fingers the matrix is rebuilt: scale, rotate about the scaled image centre, then
		// translate that centre onto the focus. For example, a 400x300 image at scale 0.5 rotates
		// about (100,75), and with focus (540,800) it moves by (440,725).
		if(event.getPointerCount() ==2 )
		{
			mFotoImageView.mMatrix =  mFotoImageView.getMatrixs();
			mFotoImageView.mMatrix.reset();
			mFotoImageView.mMatrix.postScale(mFotoImageView.getScaleFactor(),mFotoImageView.getScaleFactor());
			mFotoImageView.mMatrix.postRotate( mFotoImageView.getRotationDegrees(), adjustedFocusX, adjustedFocusY);
			mFotoImageView.mMatrix.postTranslate( mFotoImageView.getFocusX() - adjustedFocusX,  mFotoImageView.getFocusY() - adjustedFocusY);
			mFotoImageView.setImageMatrix(mFotoImageView.mMatrix);
			// The overlay takes the same scale but no rotation, so it follows size and position
			// only.
			imageViewCheckBox.setScaleX(mFotoImageView.mScaleFactor);
			imageViewCheckBox.setScaleY(mFotoImageView.mScaleFactor);
			
        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        	
        	params.width = mFotoImageView.getCurrentBitmap().getWidth();
            params.height = mFotoImageView.getCurrentBitmap().getHeight();

            // Margins use the unscaled bitmap size, because view scaling pivots on the view
            // centre, which keeps the overlay centred on the focus.
            params.leftMargin = (int) (mFotoImageView.mFocusX - (mFotoImageView.getCurrentBitmap().getWidth()/2));
            params.topMargin = (int) (mFotoImageView.mFocusY - (mFotoImageView.getCurrentBitmap().getHeight()/2));
            
            imageViewCheckBox.setLayoutParams(params);
		}
		else
		{
			  // With one or three or more pointers, the focus is put back to its pre-event value,
			  // so detector updates do not move the picture; the image view handles the event
			  // itself below.
			  mFotoImageView.setFocusX(focX);
			  mFotoImageView.setFocusY(focY);
		}
		mFotoImageView.onTouchEvent(event);
		 return true;
	}

	/**
	 * Does nothing for a null bitmap, which also leaves any open foto dialog showing.
	 */
	public void loadingBitmapToCenter(Bitmap bmp)
    {        
		if(bmp != null)
		{
			
			mFotoImageView.mImageHeight = bmp.getHeight();
			mFotoImageView.mImageWidth = bmp.getWidth();    
			
			// Posted so the view's own size is known. A width of 0 means layout has not happened,
			// and the screen size is used instead.
			mFotoImageView.post(() -> {
				
				int viewWidth = mFotoImageView.getWidth();
				int viewHeight = mFotoImageView.getHeight();            

				// view not laid out yet, fall back to the screen size
				if(viewWidth == 0)
				{
					viewWidth = screenWidth;
					viewHeight = screenHeight;
				}

				float scaleFactorByWidth = viewWidth / (float) bmp.getWidth();
				float scaleFactorByHeight = viewHeight / (float) bmp.getHeight();

				// Takes the smaller factor so the whole image fits. For example, a 1080x1620 view
				// and a 2000x1500 bitmap give 0.54 by width and 1.08 by height, so 0.54 is used
				// and the image shows at 1080x810.
				if (scaleFactorByWidth > scaleFactorByHeight) {
					mFotoImageView.mScaleFactor = scaleFactorByHeight;
				} else {
					mFotoImageView.mScaleFactor = scaleFactorByWidth;
				}

				// Centres the image: the focus is the view centre, and the translation moves the
				// scaled image's half size back from it.
				mFotoImageView.mFocusX = viewWidth  / (float) 2;
				mFotoImageView.mFocusY = viewHeight / (float) 2;
				float adjustedFocusX = mFotoImageView.mImageWidth * mFotoImageView.mScaleFactor / 2; 
				float adjustedFocusY = mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor / 2;

				mFotoImageView.mMatrix.reset();
				mFotoImageView.mMatrix.postScale(mFotoImageView.mScaleFactor,mFotoImageView.mScaleFactor);
				mFotoImageView.mMatrix.postTranslate(mFotoImageView.mFocusX - adjustedFocusX, mFotoImageView.mFocusY - adjustedFocusY);
				mFotoImageView.setImageBitmap(bmp);

				mFotoImageView.setImageMatrix(mFotoImageView.mMatrix);
				mFotoImageView.setScaleType(ImageView.ScaleType.MATRIX);
				// The touch listener is attached again after the bitmap changes, so gestures keep
				// reaching onTouch.
				mFotoImageView.setOnTouchListener(this);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

				params.width = bmp.getWidth();
				params.height = bmp.getHeight();

				// The overlay is placed at full bitmap size around the focus and then shrunk by
				// the same factor about its centre, so it lines up with the fitted image.
				params.leftMargin = (int) (mFotoImageView.mFocusX - (bmp.getWidth()/2));
				params.topMargin = (int) (mFotoImageView.mFocusY - (bmp.getHeight()/2));

				imageViewCheckBox.setLayoutParams(params);

				imageViewCheckBox.setScaleX(mFotoImageView.mScaleFactor);
				imageViewCheckBox.setScaleY(mFotoImageView.mScaleFactor);

				mFotoImageView.invalidate();

				// The foto dialog is closed only after a bitmap has actually been shown.
				if(fotoDialog != null && fotoDialog.isShowing())
					fotoDialog.dismiss();
			});
        }       
    }
    
	/**
	 * Copies the thumb resource to a mutable ARGB_8888 bitmap, because a Canvas can only draw into
	 * a mutable bitmap. The circle radius is progress plus 10.
	 */
	public void drawThumbCircle(int progress){
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.thumb).copy(Bitmap.Config.ARGB_8888, true);
	    
	    Canvas canvas = new Canvas(thumb);
	    Paint paint = new Paint ();
	    paint.setDither(true);
	    paint.setAntiAlias (true);
	    paint.setColor(0xFF666666 );
	    
	    float centX = (float) (canvas.getWidth()  / 2);
	    float centY = (float) (canvas.getWidth()  / 2);
	    canvas.drawCircle (centX, centY, progress + 10, paint);
	    
	    // Before the image view exists, only the thumb bitmap is drawn and no sizes are applied.
	    if(mFotoImageView != null){
	    	int size;
	    	if(progress != 0)
	    	{
	    		// Maps progress 0–30 to a 10–30dp preview with integer division. For example, 30
	    		// gives 30, 15 gives 20, and 7 gives 10+140/30 = 14.
	    		size = 10 + ((progress*20)/30);
	    	}else{
	    		size = 10;
	    	}
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	lp.width = Utility.dpToPx(this, size);
	    	lp.height = lp.width;
	    	bigCircle.setLayoutParams(lp);
	        // The eraser size runs from 10 to 40dp, always 10dp more than the slider value.
	        mFotoImageView.setErasePaint(Utility.dpToPx(this, progress + 10));
	         
	    }
	}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageViewLeft:
                headerLeftBtnAction();
                break;
            // Both done controls go through the permission check, and the save runs from
            // onWritePermissionGranted.
            case R.id.imageViewRight:
            case R.id.textViewRight:
                mPermissionHelper.checkPermissions();
                break;
        }
    }
    
    @Override
    public void onWritePermissionGranted() {
    	super.onWritePermissionGranted();
    	headerRightBtnAction();
    }
    
    /**
     * Flags the tutorial as showing, so a zoom gesture can close it through onZoomIn.
     */
    public void showTutorial() {
        isShowingTutorial = true;
        textViewTutorialStep1 = (TextViewWithImages) findViewById(R.id.textViewTutorialStep1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.linearLayoutBelowHeader);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewTutorialStep1.post(() -> {
            int height = textViewTutorialStep1.getHeight();
            // place the hint below the image, or pull it up so it stays above the footer
            if(Utility.dpToPx(this, 129) + height + ((mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor) / 2) + mFotoImageView.getFocusY() < footerYPos){
                params.topMargin = (int) (((mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor) / 2) + mFotoImageView.getFocusY());
            } else {
                params.topMargin = (int) (((mFotoImageView.mImageHeight * mFotoImageView.mScaleFactor) / 2) + mFotoImageView.getFocusY());
                // This works out to topMargin = footerYPos − hint height − 129dp, keeping the hint
                // above the footer whatever the image size.
                params.topMargin -= (params.topMargin - footerYPos) + height + Utility.dpToPx(this, 129);
            }
            params.leftMargin = Utility.dpToPx(this, 10);
            textViewTutorialStep1.setLayoutParams(params);
            textViewTutorialStep1.setVisibility(View.VISIBLE);
            textViewTutorialStep1.setOnClickListener(view -> {
                endTutorial();
            });
            // Pop-in effect: each axis scales 0.5 → 1.3 → 1 over 600ms.
            ObjectAnimator xAnim =ObjectAnimator.ofFloat(textViewTutorialStep1, "scaleX", 0.5f, 1.3f,  1f);
            ObjectAnimator yAnim =ObjectAnimator.ofFloat(textViewTutorialStep1, "scaleY", 0.5f, 1.3f,  1f);
            xAnim.setDuration(600);
            yAnim.setDuration(600);
            xAnim.start();
            yAnim.start();

        });

    }

    boolean isShowingTutorial = false;

    /**
     * Fades the hint out while sliding it down by the full display height. It becomes GONE only
     * when the fade ends, so it stays in layout during the animation.
     */
    public void endTutorial(){
        isShowingTutorial = false;
        ObjectAnimator alphaAnim =  ObjectAnimator.ofFloat(textViewTutorialStep1, "alpha",  1f, 0f);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(textViewTutorialStep1, "translationY", screenHeight + 150);
        alphaAnim.setDuration(600);
        yAnim.setDuration(600);
        alphaAnim.start();
        yAnim.start();
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textViewTutorialStep1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Screen Y of the eraser footer, set once the footer is laid out in onCreate; it stays 0 until
     * then.
     */
    int footerYPos;
    TextViewWithImages textViewTutorialStep1;

    /**
     * A zoom while the tutorial is showing also dismisses it.
     */
    @Override
    public void onZoomIn() {
        super.onZoomIn();
        if(isShowingTutorial){
            endTutorial();
        }
    }


    /**
     * Default privacy for the queued bom; onCreate changes it to "public" for Google pictures.
     */
    String privacy = "private";
    /**
     * Boms sent with the new bom's data: the application's boms at creation time plus any added
     * while queueing.
     */
    private ArrayList<Bomb> pendingBoms;
}
