/*
 * Builds one keyboard panel that holds a tab bar, an image grid, a text keypad, a search bar, an
 * emoji view and a photo drawing editor, and switches which of them is visible. Tab clicks go
 * through openPage, which sets section visibility and, for the network tabs, starts an Rx chain
 * from NetworkManager. Each network list result has its trailing pagination entry removed, is
 * wrapped in an adapter, and is handed to the grid on the main thread, but only while the keypad
 * is hidden. mCurrentRequest holds the latest subscription and is cancelled on each tab click and
 * on detach. While isEditor is set, a tab click opens a keep/discard dialog before the page
 * changes, and the Recent tab reads a local database whose connection follows this view's
 * visibility.
 */
package com.welmevan.keyboard.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmevan.keyboard.adapter.BomImageAdapter;
import com.welmevan.keyboard.adapter.CategoryGridAdapter;
import com.welmevan.keyboard.adapter.ColorAdapter;
import com.welmevan.keyboard.adapter.GridItemListener;
import com.welmevan.keyboard.model.BomNetwork;
import com.welmevan.keyboard.model.BomRequest;
import com.welmevan.keyboard.model.Category;
import com.welmevan.keyboard.model.CategoryResponse;
import com.welmevan.keyboard.model.Pagination;
import com.welmevan.keyboard.util.AttachmentUtil;
import com.welmevan.keyboard.util.WelmevanHelper;
import com.welmevan.keyboard.util.NetworkManager;
import com.welmevan.keyboard.util.RealmBomDatabaseManager;
import com.welmevan.yourmojiapp.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jess.ui.TwoWayGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements OnDiscardDialogListener so the view can be its own discard handler; setOnListener
 * stores this in mDiscardDialogListener, and openPage routes editor-mode tab clicks through it.
 */
public class WelmevanKeyboardView extends RelativeLayout implements OnDiscardDialogListener {
  private static final String TAG = WelmevanKeyboardView.class.getName();
  /**
   * Titles written into txtTitle: RECENT by setRecentTab, POPULAR and SAVED by the matching
   * openPage branches.
   */
  private static final String BUTTON_RECENT = "RECENT";
  private static final String BUTTON_POPULAR = "POPULAR";
  private static final String BUTTON_SAVE = "SAVED";

  private TextView txtSelectImage;
  private TextView txtTitleAnim;
  private VerticalTextView txtTitle;
  private RelativeLayout layoutImage;
  private RelativeLayout layoutList;
  private RelativeLayout layoutContainerAnim;
  private LinearLayout layoutEditorMenu;
  private TwoWayGridView mGridView;
  private DrawingImage imgChoosenPhoto;
  private HorizontalListView mListView;
  private KeyboardView mKeyboardView;
  private ImageButton btnDelete;
  private ImageButton btnRecent;
  private ImageButton btnLive;
  private ImageButton btnPopular;
  private ImageButton btnEditor;
  private ImageButton btnKeyboard;
  private ImageButton btnSave;
  private ImageButton btnSearch;
  private ImageButton btnBack;
  private ImageButton btnIcon;
  private ImageButton btnText;
  private ImageButton btnScratch;
  private ImageButton btnEraser;
  private ImageButton btnBrush1;
  private ImageButton btnBrush2;
  private ImageButton btnBrush3;
  private ImageButton btnBrush4;
  private ImageButton btnBrush5;
  private ImageButton btnBrush6;
  private TextView btnDone;
  private TextView tempTxtCategory;
  private RelativeLayout layoutPaintEditor;
  private View mProgressBar;
  private View searchBar;
  private EditText searchInput;
  private Button searchButton;

  private Button copyButton;
  private Button saveButton;
  private Button removeButton;
  private TextView btnCancelAction;
  private View bomActionView;

  /**
   * Last BomNetwork tapped in the grid; the copy and save actions read it, and it stays set after
   * the action panel closes.
   */
  private BomNetwork mCurrentBom;
  /**
   * Grid adapter that the action panel enables and disables; showBomsOnGallery sets it to null
   * when the grid receives an adapter of another type.
   */
  private BomImageAdapter mBomAdapter;
  /**
   * Recent items read from the local database; setRecentTab and insertBomIntoRecentTab refill it.
   */
  private List<BomNetwork> mRecentBoms;

  private OnCallInputMethodPicker mCallInputMethodListener;
  private KeyboardView.OnKeyboardActionListener mKeyboardActionListener;

  private EmojiconView mEmojiconView;

  /**
   * Id arrays filled by initView and used by the highlight helpers; the menu array also holds the
   * icon, text and scratch ids, so a tab click clears those highlights.
   */
  private int[] buttonMenuResource;
  private int[] buttonEditorResource;
  private int[] buttonBrushResource;
  /**
   * Set once a gallery photo is picked, in mPhotoGalleryListener, and cleared only by the Discard
   * button of the dialog; while true, openPage does not switch pages.
   */
  private boolean isEditor = false;

  /**
   * For delete long press function
   */
  private GestureDetector mGestureDetector;
  /**
   * mDeleteTask sends one KEYCODE_DELETE and then reposts itself 100 ms later, so once posted it
   * repeats until removeCallbacks is called. It needs mKeyboardActionListener to be set, which is
   * why onDetachedFromWindow removes the task before it nulls the listener.
   */
  private final Handler mHandler = new Handler();
  private final Runnable mDeleteTask = new Runnable() {
    @Override public void run() {
      mKeyboardActionListener.onKey(Keyboard.KEYCODE_DELETE, null);
      mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
    }
  };

  private Context mContext;
  private NetworkManager mNetworkManager;
  private WelmevanHelper mWelmevanHelper;
  /**
   * Single slot for the running subscription; each new request overwrites it, so only the latest
   * one can be cancelled.
   */
  private Subscription mCurrentRequest;
  /**
   * Pagination taken from the last list response by extractAndRemovePagination.
   */
  private Pagination mPagination;
  private String mUserName;
  /**
   * Mirrors keypad visibility and is written only by showKeypadLayout. Result callbacks and the
   * end of the grid fade skip grid updates while it is true.
   */
  private boolean mKeyboardActive;
  private OnDiscardDialogListener mDiscardDialogListener;
  /**
   * Read through isInSearchMode; showSearchBar keeps it in step with the search bar's visibility.
   */
  private boolean inSearchMode;
  /**
   * Chooses the action panel's mode: Remove when true, Save when false.
   */
  private boolean mInSavedPage;
  /**
   * insertBomIntoRecentTab refreshes the visible list only while this is true.
   */
  private boolean mInRecentBomsPage;
  private RealmBomDatabaseManager mBomDatabaseManager;

  /*
   * Listener to tab button;
   * */
  private final View.OnClickListener onNavButtonClickListener = new View.OnClickListener() {
    // Cancels the previous tab's request so its late result cannot replace the new page's grid. It
    // then clears both page flags and turns drawing off before openPage. openPage sets a flag
    // again only for the Recent and Saved branches, so in editor mode both flags stay false while
    // the dialog is shown.
    @Override
    public void onClick(View view) {
      if (mCurrentRequest != null) {
        mCurrentRequest.unsubscribe();
      }
      mInSavedPage = false;
      mInRecentBomsPage = false;
      imgChoosenPhoto.setEdit(false);
      openPage(view.getId());
    }
  };

  /*
   * Listener to Editor tabr button;
   * */
  private final View.OnClickListener onButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // setFocusedEditorButton runs for every id routed here. Ids outside the editor array, such
      // as copy or search, therefore clear all editor highlights.
      final int resId = view.getId();
      setFocusedEditorButton(resId);
      imgChoosenPhoto.setEdit(false);
      switch (resId) {
        case R.id.btn_icon:
          showPaintEditor(false);
          break;
        case R.id.btn_text:
          showPaintEditor(false);
          break;
        // Scratch mode shows the paint panel, enables drawing with black and the medium brush size
        // for both the current and the last size, fills the color strip, and highlights the second
        // brush, which matches that medium size.
        case R.id.btn_scratch:
          showPaintEditor(true);
          imgChoosenPhoto.setEdit(true);
          imgChoosenPhoto.setColor(Color.BLACK);
          imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.medium_size));
          imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.medium_size));
          showListColor();
          btnBrush2.setSelected(true);
          break;
        // Copy attaches the picture by its name and records it in the recent list; the panel
        // closes even when no item is selected.
        case R.id.copy_button:
          if (mCurrentBom != null) {
            AttachmentUtil.attachPicture(mContext, mCurrentBom.getName());
            insertBomIntoRecentTab(mCurrentBom);
          }
          hideBomActionLayout();
          break;
        case R.id.save_button:
          if (mCurrentBom != null) {
            saveABom(mCurrentBom);
          }
          hideBomActionLayout();
          break;
        case R.id.remove_button:
          hideBomActionLayout();
          break;
        case R.id.cancel_button:
          hideBomActionLayout();
          break;
        // The keypad is hidden before the request because hiding it clears mKeyboardActive, which
        // showBomsOnGallery needs to be false to show the results. Hiding the bar does not clear
        // its text, so the query read next is still what was typed.
        case R.id.search_button:
          showImageGalleryProgress(true);
          showSearchBar(false);
          showKeypadLayout(false);
          showPaintEditor(false);
          final String description = searchInput.getText().toString();
          searchBom(description);
          break;
        default:
          break;
      }
    }
  };

  /*
   * Listent to Draw Painter.
   * */
  private final View.OnClickListener onBrushButtonClickListener = view -> {
    // Highlights only the tapped brush, enables drawing, and sets both the current and the last
    // brush size from that button's integer resource; the eraser state is left unchanged.
    final int resId = view.getId();
    setFocusedButton(buttonBrushResource, resId);
    imgChoosenPhoto.setEdit(true);
    switch (resId) {
      case R.id.btn_brush_1:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.small_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.small_size));
        break;
      case R.id.btn_brush_2:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.medium_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.medium_size));
        break;
      case R.id.btn_brush_3:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.large_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.large_size));
        break;
      case R.id.btn_brush_4:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.x_large_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.x_large_size));
        break;
      case R.id.btn_brush_5:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.xx_large_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.xx_large_size));
        break;
      case R.id.btn_brush_6:
        imgChoosenPhoto.setBrushSize(getResources().getInteger(R.integer.xxx_large_size));
        imgChoosenPhoto.setLastBrushSize(getResources().getInteger(R.integer.xxx_large_size));
        break;
      default:
        break;
    }
  };
  /*
 * Listener to show brom item.
 * */
  private GridItemListener mBomItemListener = (item, position) -> {
    if (item instanceof Category) {
      requestCategoryContent((Category) item, position);
    } else if (item instanceof BomNetwork) {
      this.mCurrentBom = (BomNetwork) item;
      showBomAction(mInSavedPage);
    }
  };

  /**
   * Each list response carries a pagination wrapper as its last element. The pagination is stored
   * and the wrapper is removed in place, so only real items reach the adapter. For example, 21
   * elements means index 20 is read and removed, leaving 20. An empty list makes get(-1) throw,
   * and Rx's map passes that to handleError.
   */
  private final Func1<List<BomNetwork>, List<BomNetwork>> extractAndRemovePagination = bomNetworkList -> {
    final int paginationIndex = bomNetworkList.size() - 1;
    final BomNetwork paginationWrapper = bomNetworkList.get(paginationIndex);
    this.mPagination = paginationWrapper.getPagination();
    bomNetworkList.remove(paginationIndex);
    return bomNetworkList;
  };

  /**
   * Builds the grid adapter from the cleaned list, with mBomItemListener handling taps.
   */
  private final Func1<List<BomNetwork>, BaseAdapter> createBomsAdapter =
      bomNetworks -> new BomImageAdapter(this.mContext, bomNetworks, mBomItemListener);


  /**
   * Try to emit to gridview.
   */
  private final Action1<BaseAdapter> showBomsOnGallery = adapter -> {
    // Drops the result if the keypad is showing. Otherwise it keeps the adapter as mBomAdapter
    // only when it is a BomImageAdapter, sets it on the grid, and ends the progress state, which
    // fades the grid back in.
    if (!mKeyboardActive) {
      if (adapter instanceof BomImageAdapter) {
        this.mBomAdapter = (BomImageAdapter) adapter;
      } else {
        this.mBomAdapter = null;
      }
      mGridView.setAdapter(adapter);
      showImageGalleryProgress(false);
    }
  };

  public WelmevanKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In layout preview the context, network manager and helper are not created; onFinishInflate
    // and onDetachedFromWindow make the same check before using them.
    if (!isInEditMode()) {
      this.mContext = context;
      this.mNetworkManager = new NetworkManager(mContext);
      this.mWelmevanHelper = new WelmevanHelper(mContext);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (!isInEditMode()) {
      // Login runs asynchronously while initKeyboard continues at once. mUserName may therefore be
      // read before login finishes; the login callback updates it later.
      if (!mWelmevanHelper.isLogin()) {
        loginUser("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
      }
      initKeyboard();
    }
  }

  @SuppressWarnings("ConstantConditions")
  private void initKeyboard() {
    // The database is opened before the views and listeners are set up, because the Recent tab
    // reads from it.
    mBomDatabaseManager = new RealmBomDatabaseManager(mContext);
    mBomDatabaseManager.openConnection();
    initView();
    setOnListener();
    mUserName = mWelmevanHelper.getUserName();
  }

  @Override protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // The connection closes on GONE and reopens on VISIBLE; INVISIBLE leaves it unchanged.
    if (visibility == GONE) {
      mBomDatabaseManager.closedConnection();
    } else if (visibility == VISIBLE) {
      mBomDatabaseManager.openConnection();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // Stops the running request and the delete repeat, then drops the listeners and the context so
    // callbacks that run late have nothing to act on; the database connection is closed last.
    if (!isInEditMode()) {
      if (mCurrentRequest != null) {
        mCurrentRequest.unsubscribe();
      }
      mHandler.removeCallbacks(mDeleteTask);
      mCallInputMethodListener = null;
      mKeyboardActionListener = null;
      mBomItemListener = null;
      mPhotoGalleryListener = null;
      mDiscardDialogListener = null;
      mContext = null;
      mBomDatabaseManager.closedConnection();
      super.onDetachedFromWindow();
    }
  }

  /**
   * Init view
   */
  private void initView() {
    layoutImage = (RelativeLayout) findViewById(R.id.relative_photo_editor);
    layoutList = (RelativeLayout) findViewById(R.id.relative_list_image);
    layoutContainerAnim = (RelativeLayout) findViewById(R.id.relative_container_anim);
    layoutEditorMenu = (LinearLayout) findViewById(R.id.linear_photo_editor_menu);
    layoutPaintEditor = (RelativeLayout) findViewById(R.id.relative_paint_editor);
    txtTitleAnim = (TextView) findViewById(R.id.txt_title_anim);
    // Created in code rather than inflated. textViewAnimation adds it to layoutList only for the
    // duration of a flying title.
    tempTxtCategory = new TextView(mContext);
    txtTitle = (VerticalTextView) findViewById(R.id.txt_title_menu);
    txtTitle.setVisibility(VISIBLE);
    txtSelectImage = (TextView) findViewById(R.id.txt_select_image);
    txtSelectImage.setVisibility(GONE);
    imgChoosenPhoto = (DrawingImage) findViewById(R.id.img_choosen_photo);
    searchBar = findViewById(R.id.search_bar);
    searchInput = (EditText) findViewById(R.id.search_edit);
    searchButton = (Button) findViewById(R.id.search_button);
    // The grid id comes from the grid library's own resource class, not the app's.
    mGridView = (TwoWayGridView) findViewById(com.jess.ui.R.id.gridview);
    mListView = (HorizontalListView) findViewById(R.id.list_color);
    mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
    mProgressBar = findViewById(R.id.progressBar);
    btnDelete = (ImageButton) findViewById(R.id.btn_delete);
    btnRecent = (ImageButton) findViewById(R.id.btn_recent);
    btnLive = (ImageButton) findViewById(R.id.btn_live);
    btnPopular = (ImageButton) findViewById(R.id.btn_popular);
    btnEditor = (ImageButton) findViewById(R.id.btn_editor);
    btnKeyboard = (ImageButton) findViewById(R.id.btn_keyboard);
    btnSave = (ImageButton) findViewById(R.id.btn_save);
    btnSearch = (ImageButton) findViewById(R.id.btn_search);

    bomActionView = findViewById(R.id.bom_action_layout);
    copyButton = (Button) findViewById(R.id.copy_button);
    saveButton = (Button) findViewById(R.id.save_button);
    removeButton = (Button) findViewById(R.id.remove_button);
    btnCancelAction = (TextView) findViewById(R.id.cancel_button);

    btnBack = (ImageButton) findViewById(R.id.btn_back);
    btnIcon = (ImageButton) findViewById(R.id.btn_icon);
    btnText = (ImageButton) findViewById(R.id.btn_text);
    btnScratch = (ImageButton) findViewById(R.id.btn_scratch);
    btnDone = (TextView) findViewById(R.id.btn_done);
    btnEraser = (ImageButton) findViewById(R.id.btn_eraser);

    btnBrush1 = (ImageButton) findViewById(R.id.btn_brush_1);
    btnBrush2 = (ImageButton) findViewById(R.id.btn_brush_2);
    btnBrush3 = (ImageButton) findViewById(R.id.btn_brush_3);
    btnBrush4 = (ImageButton) findViewById(R.id.btn_brush_4);
    btnBrush5 = (ImageButton) findViewById(R.id.btn_brush_5);
    btnBrush6 = (ImageButton) findViewById(R.id.btn_brush_6);

    buttonMenuResource = new int[] {
        btnRecent.getId(), btnLive.getId(), btnPopular.getId(), btnEditor.getId(),
        btnKeyboard.getId(), btnSave.getId(), btnSearch.getId(), btnIcon.getId(), btnText.getId(),
        btnScratch.getId()
    };

    buttonEditorResource = new int[] {
        btnIcon.getId(), btnText.getId(), btnScratch.getId(), btnEraser.getId()
    };

    buttonBrushResource = new int[] {
        btnBrush1.getId(), btnBrush2.getId(), btnBrush3.getId(), btnBrush4.getId(),
        btnBrush5.getId(), btnBrush6.getId()
    };

    mEmojiconView = (EmojiconView) findViewById(R.id.keyboard_emojicon);
  }

  /**
   * Set Listener to View.
   */
  private void setOnListener() {
    // Holding the delete button repeats deletes every 100 ms until ACTION_UP or ACTION_CANCEL.
    // Removing before posting on ACTION_DOWN keeps a single chain running. Returning false leaves
    // the event to the view's own handling.
    mGestureDetector = new GestureDetector(mContext, new SingleTapConfirm());
    // On ACTION_DOWN the detector reports nothing, so the switch posts mDeleteTask right away and
    // one delete happens. On a quick tap the lift is reported as a tap-up; the postAtTime followed
    // immediately by removeCallbacks leaves nothing queued, so that tap deletes only once.
    btnDelete.setOnTouchListener((v, event) -> {
      int action = event.getAction();
      if (mGestureDetector.onTouchEvent(event)) {
        mHandler.postAtTime(mDeleteTask, SystemClock.uptimeMillis() + 100);
        mHandler.removeCallbacks(mDeleteTask);
        return true;
      }

      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mHandler.removeCallbacks(mDeleteTask);
          mHandler.post(mDeleteTask);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          mHandler.removeCallbacks(mDeleteTask);
          break;
        default:
          break;
      }
      return false;
    });
    btnRecent.setOnClickListener(onNavButtonClickListener);
    btnLive.setOnClickListener(onNavButtonClickListener);
    btnPopular.setOnClickListener(onNavButtonClickListener);
    btnEditor.setOnClickListener(onNavButtonClickListener);
    btnKeyboard.setOnClickListener(onNavButtonClickListener);
    btnSave.setOnClickListener(onNavButtonClickListener);
    btnSearch.setOnClickListener(onNavButtonClickListener);
    btnIcon.setOnClickListener(onButtonClickListener);
    btnText.setOnClickListener(onButtonClickListener);
    btnScratch.setOnClickListener(onButtonClickListener);
    btnBack.setOnClickListener(onButtonClickListener);
    btnDone.setOnClickListener(onButtonClickListener);
    searchButton.setOnClickListener(onButtonClickListener);
    copyButton.setOnClickListener(onButtonClickListener);
    saveButton.setOnClickListener(onButtonClickListener);
    removeButton.setOnClickListener(onButtonClickListener);
    btnCancelAction.setOnClickListener(onButtonClickListener);

    // At inflation time this passes whatever listener is stored, which may be null;
    // setKeyboardActionListener applies it again once the keyboard view exists.
    mKeyboardView.setOnKeyboardActionListener(mKeyboardActionListener);
    // Turning the eraser on also enables drawing; turning it off only stops erasing and leaves
    // drawing on.
    btnEraser.setOnClickListener(view -> {
      if (btnEraser.isSelected()) {
        btnEraser.setSelected(false);
        imgChoosenPhoto.setErase(false);
      } else {
        btnEraser.setSelected(true);
        imgChoosenPhoto.setEdit(true);
        imgChoosenPhoto.setErase(true);
      }
    });
    btnBrush1.setOnClickListener(onBrushButtonClickListener);
    btnBrush2.setOnClickListener(onBrushButtonClickListener);
    btnBrush3.setOnClickListener(onBrushButtonClickListener);
    btnBrush4.setOnClickListener(onBrushButtonClickListener);
    btnBrush5.setOnClickListener(onBrushButtonClickListener);
    btnBrush6.setOnClickListener(onBrushButtonClickListener);

    mDiscardDialogListener = this;
  }

  /**
   * Reads the recent list from the database synchronously, so no progress indicator is shown; the
   * adapter is built here rather than through the Rx pipeline.
   */
  private void setRecentTab() {
    hideBomActionLayout();
    showPageTitle(BUTTON_RECENT);
    showImageGalery(true);
    showSearchBar(false);
    showKeypadLayout(false);
    showImageEditorLayout(false);

    //fetch data from realm.
    mRecentBoms = fetchBomFromDatabase();
    mBomAdapter = new BomImageAdapter(mContext, mRecentBoms, mBomItemListener);
    mGridView.setAdapter(mBomAdapter);
  }

  /**
   * Not stored in mCurrentRequest, so tab clicks do not cancel it. On success the user metadata is
   * saved and mUserName is refreshed; a failed response or an error shows the same toast.
   */
  private void loginUser(String username, String password) {
    mNetworkManager.loginUser(username, password).observeOn(AndroidSchedulers.mainThread())
        .subscribe(userResponse -> {
          if (userResponse.requestSuccess()) {
            mWelmevanHelper.saveUserMetadata(userResponse.getUserInfo());
            mUserName = mWelmevanHelper.getUserName();
          } else {
            Toast.makeText(mContext, "Unable to login :(", Toast.LENGTH_SHORT).show();
          }
        }, throwable -> {
          ThrowableExtension.printStackTrace(throwable);
          Toast.makeText(mContext, "Unable to login :(", Toast.LENGTH_SHORT).show();
        });
  }

  /**
   * Maps the category response to a grid adapter whose taps open a category; it is applied only if
   * the keypad is hidden when the result arrives.
   */
  private void requestCategoryList() {
    mCurrentRequest = mNetworkManager.getCategoryList().map(CategoryResponse::getCategory)
        .map(categories -> new CategoryGridAdapter(WelmevanKeyboardView.this.mContext, categories,
            mBomItemListener)).observeOn(AndroidSchedulers.mainThread()).subscribe(baseAdapter -> {
          if (!mKeyboardActive) {
            mGridView.setAdapter(baseAdapter);
            showImageGalleryProgress(false);
          }
        }, handleError);
  }

  /**
   * Uses the same pipeline as the saved, search and category loads: remove pagination, build the
   * adapter, then show it on the main thread.
   */
  private void requestPopularBoms(BomRequest bomRequest) {
    mCurrentRequest = mNetworkManager.getPopularBoms(bomRequest).map(extractAndRemovePagination)
        .map(createBomsAdapter).observeOn(AndroidSchedulers.mainThread())
        .subscribe(showBomsOnGallery, handleError);
  }

  /**
   * Always hides the progress indicator and prints the error; a toast appears only for Retrofit
   * errors of the NETWORK kind.
   */
  private final Action1<Throwable> handleError = new Action1<Throwable>() {
    @Override
    public void call(Throwable throwable) {
      showImageGalleryProgress(false);
      ThrowableExtension.printStackTrace(throwable);
      if (throwable instanceof RetrofitError) {
        RetrofitError error = (RetrofitError) throwable;
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
          Toast.makeText(WelmevanKeyboardView.this.mContext, R.string.network_issue,
              Toast.LENGTH_SHORT).show();
        }
      }
    }
  };

  /**
   * No request starts here; the category content loads only when the title animation ends in
   * rotateMoveAnimation.
   */
  private void requestCategoryContent(Category category, int position) {
    doAnimation(category, position);
  }

  private void requestSavedBom(BomRequest bomRequest) {
    mCurrentRequest = mNetworkManager.getSavedBom(bomRequest).map(extractAndRemovePagination)
        .map(createBomsAdapter).observeOn(AndroidSchedulers.mainThread())
        .subscribe(showBomsOnGallery, handleError);
  }

  /**
   * Sends the typed text as the request description; an empty query is sent as it is.
   */
  private void searchBom(String description) {
    BomRequest bomRequest = new BomRequest();
    bomRequest.setDescription(description);
    mCurrentRequest = mNetworkManager.searchBom(bomRequest).map(extractAndRemovePagination)
        .map(createBomsAdapter).observeOn(AndroidSchedulers.mainThread())
        .subscribe(showBomsOnGallery, handleError);
  }

  public EmojiconView getEmojiconView() {
    return mEmojiconView;
  }

  public void setOnCallInputMethodPicker(OnCallInputMethodPicker callInputMethodPicker) {
    mCallInputMethodListener = callInputMethodPicker;
  }

  /**
   * Can be called before or after inflation; mKeyboardView is null until initView runs, so the
   * listener is then applied in setOnListener.
   */
  public void setKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener) {
    mKeyboardActionListener = listener;
    if (mKeyboardView != null) {
      mKeyboardView.setOnKeyboardActionListener(mKeyboardActionListener);
    }
  }

  /**
   * Open correct tab
   *
   * @param resId ID
   */
  public void openPage(int resId) {
    // In editor mode the highlight is not moved, so the current tab stays marked until the user
    // confirms Discard. Every branch checks isEditor; in editor mode it hands the id to the
    // dialog, whose Discard button clears isEditor and calls openPage again with the same id.
    if (!isEditor) {
      setFocusedButton(buttonMenuResource, resId);
    }
    switch (resId) {
      case R.id.btn_recent:
        if (!isEditor) {
          mInRecentBomsPage = true;
          setRecentTab();
          showPaintEditor(false);
          showImageGalleryProgress(false);
          showKeyboardEmoji(false);
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_recent);
        }
        break;
      case R.id.btn_live:
        if (!isEditor) {
          hideBomActionLayout();
          showImageGalleryProgress(true);
          showPaintEditor(false);
          hidePageTitle();
          showKeyboardEmoji(false);
          showSearchBar(false);
          showKeypadLayout(false);
          showImageEditorLayout(false);
          requestCategoryList();
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_live);
        }
        break;
      case R.id.btn_popular:
        if (!isEditor) {
          hideBomActionLayout();
          showImageGalleryProgress(true);
          showPaintEditor(false);
          setPageTitle(BUTTON_POPULAR);
          showSearchBar(false);
          showKeyboardEmoji(false);
          showKeypadLayout(false);
          showImageEditorLayout(false);
          requestPopularBoms(new BomRequest("2", mUserName));
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_popular);
        }
        break;
      // Resets the drawing view, hides the editor panels, and loads the device's images into the
      // grid with mPhotoGalleryListener, so a tap picks a photo to edit instead of opening an
      // item.
      case R.id.btn_editor:
        if (!isEditor) {
          hideBomActionLayout();
          showImageGalleryProgress(false);
          txtSelectImage.setVisibility(VISIBLE);
          hidePageTitle();
          showPaintEditor(false);
          showSearchBar(false);
          showKeypadLayout(false);
          showKeyboardEmoji(false);
          imgChoosenPhoto.startNew();
          layoutImage.setVisibility(GONE);
          layoutEditorMenu.setVisibility(GONE);
          mWelmevanHelper.loadImageGaleryToView(mGridView, mPhotoGalleryListener);
          showImageGalery(true);
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_editor);
        }
        break;
      // Showing the keypad sets mKeyboardActive, so any request still running will not replace the
      // grid when it finishes.
      case R.id.btn_keyboard:
        if (!isEditor) {
          hideBomActionLayout();
          showPaintEditor(false);
          showKeypadLayout(true);
          hidePageTitle();
          showImageGalery(false);
          showImageGalleryProgress(false);
          showKeyboardEmoji(false);
          showSearchBar(false);
          showImageEditorLayout(false);
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_keyboard);
        }
        break;
      case R.id.btn_save:
        if (!isEditor) {
          mInSavedPage = true;
          showPaintEditor(false);
          hideBomActionLayout();
          showImageGalleryProgress(true);
          showKeyboardEmoji(false);
          setPageTitle(BUTTON_SAVE);
          showSearchBar(false);
          showKeypadLayout(false);
          showImageEditorLayout(false);
          requestSavedBom(new BomRequest());
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_save);
        }
        break;
      // Shows the search bar and the keypad together; typed text reaches the bar through
      // appendSearchText and deleteSearchText.
      case R.id.btn_search:
        if (!isEditor) {
          hideBomActionLayout();
          showImageGalleryProgress(false);
          showPaintEditor(false);
          showSearchBar(true);
          showKeypadLayout(true);
          showKeyboardEmoji(false);
          hidePageTitle();
          showImageGalery(false);
          showImageEditorLayout(false);
        } else {
          mDiscardDialogListener.onDiscardKeepListener(R.id.btn_search);
        }
        break;
      default:
        break;
    }
  }


  @Override
  public void onDiscardKeepListener(int resId) {
    showKeepDiscardDialog(resId);
  }

  private void showKeepDiscardDialog(int resId) {
    // The dialog's window is given this view's window token and the attached-dialog type so it
    // shows over the window that holds this view; getWindowToken is null unless the view is
    // attached. FLAG_ALT_FOCUSABLE_IM is added so the dialog does not take part in input method
    // interaction.
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle(R.string.keep_discard_title);
    builder.setMessage(R.string.keep_discard_message);
    // Discard leaves editor mode and reopens the pending tab; Keep only closes the dialog, so
    // editing and the highlights stay as they were.
    builder.setPositiveButton(R.string.discard, (dialog, which) -> {
      mInSavedPage = false;
      isEditor = false;
      imgChoosenPhoto.setEdit(false);
      openPage(resId);
    });
    builder.setNegativeButton(R.string.keep, (dialog, which) -> {
      dialog.cancel();
    });
    AlertDialog alert = builder.create();
    Window window = alert.getWindow();
    WindowManager.LayoutParams wmlp = window.getAttributes();
    wmlp.token = getWindowToken();
    wmlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    window.setAttributes(wmlp);
    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    alert.show();
  }

  private void showPaintEditor(boolean isShow) {
    layoutPaintEditor.setVisibility(isShow ? VISIBLE : GONE);
  }

  private void showListColor() {
    // The click handler captures the same list the adapter shows, so a tapped position maps to the
    // color drawn at that position.
    final List<Integer> list = mWelmevanHelper.getListColor();
    ColorAdapter adapter = new ColorAdapter(mContext, list);
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener((parent, view, position, id) -> {
      imgChoosenPhoto.setColor(list.get(position));
      setFocusedColorButton(position);
    });
  }

  /* Set selected view */
  private void setFocusedColorButton(int position) {
    // Selects the tapped color's view and clears all the others, across every position the adapter
    // reports.
    int count = mListView.getAdapter().getCount();
    for (int i = 0; i < count; i++) {
      if (i == position) {
        mWelmevanHelper.getColorViewByPosition(mListView, i).setSelected(true);
      } else {
        mWelmevanHelper.getColorViewByPosition(mListView, i).setSelected(false);
      }
    }
  }

  /* Set selected view */
  private void setFocusedButton(int[] sources, int resId) {
    // Each id is resolved with findViewById; a resId that is not in the array clears every button
    // in it.
    for (int aSource : sources) {
      if (aSource == resId) {
        findViewById(aSource).setSelected(true);
      } else {
        findViewById(aSource).setSelected(false);
      }
    }
  }

  /* Set selected view editor*/
  private void setFocusedEditorButton(int resId) {
    // The eraser id selects every editor button; an id that is neither in the array nor the eraser
    // clears them all.
    for (int aSource : buttonEditorResource) {
      if (aSource == resId || resId == R.id.btn_eraser) {
        findViewById(aSource).setSelected(true);
      } else {
        findViewById(aSource).setSelected(false);
      }
    }
  }

  private void showImageEditorLayout(boolean isShown) {
    txtSelectImage.setVisibility(isShown ? VISIBLE : GONE);
    layoutImage.setVisibility(isShown ? VISIBLE : GONE);
    layoutEditorMenu.setVisibility(isShown ? VISIBLE : GONE);
    // Also detaches the floating category label that textViewAnimation may have added.
    layoutList.removeView(tempTxtCategory);
  }

  private void showKeypadLayout(boolean isShow) {
    // This is the only place mKeyboardActive changes, so keypad visibility and the gallery update
    // guard always match.
    mKeyboardActive = isShow;
    mKeyboardView.setVisibility(isShow ? VISIBLE : GONE);
  }

  public void showKeyboardEmoji(boolean isShow) {
    mEmojiconView.setVisibility(isShow ? VISIBLE : GONE);
  }

  /**
   * Also hides the category transition container and label, so a page change does not keep a
   * half-finished category transition on screen.
   */
  private void showImageGalery(boolean isShow) {
    mGridView.setVisibility(isShow ? VISIBLE : GONE);
    layoutContainerAnim.setVisibility(GONE);
    txtTitleAnim.setVisibility(GONE);
  }

  private void showPageTitle(String title) {
    txtTitle.setText(title);
    txtTitle.setVisibility(VISIBLE);
  }

  private void showSearchBar(boolean isShow) {
    inSearchMode = isShow;
    searchBar.setVisibility(isShow ? VISIBLE : GONE);
    // The bar is cleared and focused only when it is shown; hiding it keeps the text so the search
    // button can still read it.
    if (isShow) {
      searchInput.setText("");
      searchInput.requestFocus();
    }
  }

  private void setPageTitle(String title) {
    txtTitle.setVisibility(VISIBLE);
    txtTitle.setText(title);
  }

  private void hidePageTitle() {
    txtTitle.setVisibility(GONE);
  }

  /**
   * Manage the Progess on the gridview.
   */
  private void showImageGalleryProgress(final boolean visible) {
    // Cross-fades the progress indicator and the grid over 200 ms. The indicator is made visible
    // first so its fade can be seen, then set GONE at the end if it is being hidden. The grid is
    // set GONE at once and made visible again at the end only when visible is false and the keypad
    // is hidden, so every call hides the grid at least for the length of the fade.
    mProgressBar.setVisibility(View.VISIBLE);
    mProgressBar.animate().setDuration(200).alpha(visible ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
          }
        });

    mGridView.setVisibility(View.GONE);
    mGridView.animate().setDuration(200).alpha(visible ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            if (!mKeyboardActive) {
              mGridView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
          }
        });
  }

  public KeyboardView getKeyboardView() {
    return this.mKeyboardView;
  }

  public LatinKeyboard getKeyboard() {
    // The cast requires the keyboard set on the keyboard view to be a LatinKeyboard.
    return (LatinKeyboard) mKeyboardView.getKeyboard();
  }

  public boolean isInSearchMode() {
    return inSearchMode;
  }

  public void appendSearchText(String text) {
    searchInput.append(text);
  }

  public void deleteSearchText() {
    // Acts like backspace on the search text. A cursor at position 0 does nothing. For text abcd
    // with the cursor at 2, the text becomes acd and the selection moves back one. With the cursor
    // at the end of abc, the text becomes ab and the cursor goes to 2. When a range is selected,
    // only the character before its start is removed and the range shifts left by one.
    int start = searchInput.getSelectionStart();
    int end = searchInput.getSelectionEnd();
    String inputText = searchInput.getText().toString();
    int length = inputText.length();
    if (start == 0) {
      return;
    }
    if (length != start) {
      String firstString = inputText.substring(0, start);
      String endString = inputText.substring(start, length);
      int firstLength = firstString.length() - 1;

      firstString = firstString.substring(0, firstLength);
      if (firstLength > -1) {
        searchInput.setText(firstString.concat(endString));
        searchInput.setSelection(start - 1, end - 1);
      }
    } else {
      int allLength = inputText.length() - 1;
      if (allLength > -1) {
        inputText = inputText.substring(0, allLength);
        searchInput.setText(inputText);
        searchInput.setSelection(allLength);
      }
    }
  }

  private void doAnimation(final Category category, final int position) {
    // The tapped cell's title flies toward the center while the grid slides up and shrinks and the
    // transition container slides in from below. The container's animation end starts the
    // rotation, which then loads the category. Both slides use the grid's height as measured
    // before the collapse begins.
    textViewAnimation(position);
    showViewAnimation(mGridView, null, mGridView.getMeasuredHeight());
    showViewAnimation(layoutContainerAnim, category, mGridView.getMeasuredHeight());
  }

  private void showViewAnimation(final View view, final Category category, float height) {
    // The grid call passes a null category, so its title is empty and only the container call goes
    // on to the rotation.
    final String categoryTitle = (category != null) ? category.getCategory() : "";
    TranslateAnimation animation = null;
    Animation resize = null;
    if (view == mGridView) {
      // The grid moves up by the full height while the resize animation shrinks its layout height
      // each frame. For example, with a measured height of 400 px at interpolated time 0.25, that
      // frame sets 400 - 100 = 300 px; at time 1 the grid is set GONE instead.
      animation = new TranslateAnimation(0, 0, 0, -height);
      resize = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
          } else {
            view.getLayoutParams().height =
                view.getMeasuredHeight() - (int) (view.getMeasuredHeight() * interpolatedTime);
            view.requestLayout();
          }
        }

        @Override
        public boolean willChangeBounds() {
          return true;
        }
      };
    } else {
      animation = new TranslateAnimation(0, 0, height, 0);
    }
    // The 200 ms start offset lets the flying title move ahead of both slides, which then run for
    // 300 ms.
    animation.setStartOffset(200);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (view == mGridView) {
          view.setVisibility(GONE);
        }
        if (view == layoutContainerAnim) {
          // The container becomes visible and starts the rotation only for a non-empty category
          // title.
          if (!"".equals(categoryTitle)) {
            view.setVisibility(VISIBLE);
            rotateMoveAnimation(category);
          }
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    if (view == mGridView && resize != null) {
      // Passing false to AnimationSet lets each child keep its own interpolator; resize is always
      // set for the grid, so the grid gets both the slide and the shrink.
      AnimationSet as = new AnimationSet(false);
      as.addAnimation(animation);
      as.addAnimation(resize);
      view.startAnimation(as);
    } else {
      view.startAnimation(animation);
    }
  }

  private void rotateMoveAnimation(final Category category) {
    final String categoryTitle = (category != null) ? category.getCategory() : "";
    // The title label is sized from 218 by 35 dp and turned -90 degrees about its center while it
    // moves left by (screen width - label height) / 2. For example, if getPixelFromDip returns 654
    // and 105 on a 1080 px wide screen, the pivot is (327, 52) and the shift is 487 px. The halves
    // use integer division before conversion to float.
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    int screen_w = metrics.widthPixels;

    int text_w = (int) mWelmevanHelper.getPixelFromDip(218);
    int text_h = (int) mWelmevanHelper.getPixelFromDip(35);
    float center_x = text_w / 2;
    float center_y = text_h / 2;
    int temp_X = (screen_w - text_h) / 2;

    txtTitleAnim.setVisibility(VISIBLE);
    txtTitleAnim.setText(categoryTitle.toUpperCase());
    txtTitleAnim.setHeight(text_h);
    txtTitleAnim.setWidth(text_w);
    RotateAnimation rotate = new RotateAnimation(0, -90, center_x, center_y);
    rotate.setDuration(400);
    TranslateAnimation trans = new TranslateAnimation(0, -temp_X, 0, 0);
    trans.setDuration(400);
    AnimationSet as = new AnimationSet(false);
    as.addAnimation(rotate);
    as.addAnimation(trans);
    final String captionSave = categoryTitle;
    as.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // After the turn, the label and container are hidden, the grid and a title with the
        // category name are shown, and the category's items are requested by its id through the
        // shared list pipeline.
        txtTitleAnim.setVisibility(GONE);
        layoutContainerAnim.setVisibility(GONE);
        mGridView.setVisibility(VISIBLE);
        txtTitle.setVisibility(VISIBLE);
        setPageTitle(captionSave.toUpperCase());
        showImageGalleryProgress(true);
        final BomRequest request =
            new BomRequest(category.getCategory_id(), WelmevanKeyboardView.this.mUserName);
        mCurrentRequest = mNetworkManager.getCategory(request)
            .map(WelmevanKeyboardView.this.extractAndRemovePagination)
            .map(WelmevanKeyboardView.this.createBomsAdapter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(showBomsOnGallery, handleError);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    // setAnimation rather than startAnimation: the set starts when the label, just made visible,
    // is next drawn.
    txtTitleAnim.setAnimation(as);
  }

  private void textViewAnimation(int position) {
    // Copies the tapped cell's title into the floating label, places it at the cell's position
    // inside layoutList, and animates it by the offset to the point (width / 2 - 50, height / 2).
    // Each branch gives target minus start, and equal values give 0. For example, a start x of 300
    // with a layout width of 1000 gives a target of 450 and a move of 150. If the label is still
    // attached from an earlier tap, no new animation is set; it detaches itself when the animation
    // ends.
    View curView = mWelmevanHelper.getGridViewByPosition(mGridView, position);
    float from_x = curView.getX();
    float from_y = curView.getY();
    float to_x = 0;
    float to_y = 0;
    String categoryTitle =
        ((TextView) curView.findViewById(R.id.category_title)).getText().toString();

    tempTxtCategory.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    tempTxtCategory.setText(categoryTitle);
    tempTxtCategory.setTextSize(15);
    tempTxtCategory.setTextColor(getResources().getColor(R.color.font_red_title));
    tempTxtCategory.setX(from_x);
    tempTxtCategory.setY(from_y);
    if (tempTxtCategory.getParent() == null) {
      layoutList.addView(tempTxtCategory);
      to_x = layoutList.getWidth() / 2 - 50;
      to_y = layoutList.getHeight() / 2;

      if (from_x < to_x) {
        to_x = to_x - from_x;
      } else if (from_x > to_x) {
        to_x = to_x - from_x;
      } else {
        to_x = 0;
      }
      if (from_y < to_y) {
        to_y = to_y - from_y;
      } else if (from_y > to_y) {
        to_y = to_y - from_y;
      } else {
        to_y = 0;
      }

      TranslateAnimation anim = new TranslateAnimation(0, to_x, 0, to_y);
      anim.setDuration(500);
      anim.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          layoutList.removeView(tempTxtCategory);
        }
      });
      tempTxtCategory.setAnimation(anim);
    }
  }

  private void showBomAction(boolean inSavedPage) {
    // While the panel is open, item clicks and the grid are disabled so another tap cannot replace
    // mCurrentBom; on the Saved page Remove is shown in place of Save.
    if (mBomAdapter != null) {
      mBomAdapter.setItemClickEnable(false);
      mBomAdapter.notifyDataSetChanged();
      mGridView.setEnabled(false);
    }
    if (inSavedPage) {
      removeButton.setVisibility(View.VISIBLE);
      saveButton.setVisibility(View.GONE);
    } else {
      removeButton.setVisibility(View.GONE);
      saveButton.setVisibility(View.VISIBLE);
    }
    bomActionView.setVisibility(View.VISIBLE);
  }

  private void hideBomActionLayout() {
    // Called on every tab change as well as after each action, so the grid is always re-enabled
    // when the panel closes.
    if (mBomAdapter != null) {
      mBomAdapter.setItemClickEnable(true);
      mBomAdapter.notifyDataSetChanged();
      mGridView.setEnabled(true);
    }

    bomActionView.setVisibility(View.GONE);
  }

  private void saveABom(BomNetwork bomNetwork) {

  }

  private void insertBomIntoRecentTab(BomNetwork bomNetwork) {
    // The database updates its recent list first; only when the Recent tab is showing is the list
    // read again and the adapter notified.
    mBomDatabaseManager.adjustRecentBoms(bomNetwork);
    if (mInRecentBomsPage) {
      mRecentBoms = fetchBomFromDatabase();
      mBomAdapter.notifyDataSetChanged();
    }
  }

  private List<BomNetwork> fetchBomFromDatabase() {
    return mBomDatabaseManager.getRecentBoms();
  }

  /**
   * Gallery items are file path strings. Picking one shows the editor with the icon tool selected,
   * hides the gallery, and sets isEditor so later tab taps ask before leaving. Picasso loads the
   * file center-cropped to 300 by 300 into the drawing view.
   */
  private GridItemListener mPhotoGalleryListener = (item, position) -> {
    layoutImage.setVisibility(VISIBLE);
    layoutEditorMenu.setVisibility(VISIBLE);
    txtSelectImage.setVisibility(GONE);
    mGridView.setVisibility(GONE);
    btnIcon.setSelected(true);
    btnText.setSelected(false);
    btnScratch.setSelected(false);
    isEditor = true;
    String picturePath = (String) item;
    Picasso.with(mContext)
        .load("file://" + picturePath)
        .resize(300, 300)
        .centerCrop()
        .into(imgChoosenPhoto);
  };

  /**
   * Returning true from onSingleTapUp makes the detector report the lift of a quick tap as
   * handled, which the delete button's touch listener uses to stop the repeat.
   */
  private static class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
      return true;
    }
  }
}
