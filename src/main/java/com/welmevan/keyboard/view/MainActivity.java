/*
 * Loads a list of network images into a two-way grid and lets the user preview one or send it to
 * another app. requestPopularBoms runs an Rx chain that drops the list's last entry, wraps the
 * rest in a BomImageAdapter, moves to the main thread and installs the adapter. mCurrentRequest
 * holds the live subscription: onPause and both buttons cancel it, and onResume requests again
 * only while no adapter has been shown and no request is running. Grid taps go to mListener, which
 * acts on the launch extras.
 */
package com.welmevan.keyboard.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmevan.keyboard.adapter.BomImageAdapter;
import com.welmevan.keyboard.adapter.GridItemListener;
import com.welmevan.keyboard.adapter.ImageAdapter;
import com.welmevan.keyboard.model.BomNetwork;
import com.welmevan.keyboard.model.BomRequest;
import com.welmevan.keyboard.service.FloatingIconService;
import com.welmevan.keyboard.util.AttachmentUtil;
import com.welmevan.keyboard.util.WelmevanHelper;
import com.welmevan.keyboard.util.NetworkManager;
import com.welmevan.yourmojiapp.R;
import com.jess.ui.TwoWayGridView;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MainActivity extends Activity implements View.OnClickListener {

    private Button btnShow;
    private Button btnHide;
    private TwoWayGridView mGridView;
    private WelmevanHelper mHelper;
    /**
     * Reads the launch extras on each tap, and a missing bundle or flag counts as false. From the
     * floating icon, the item's name and the NAME_PACKAGE extra go to AttachmentUtil and the
     * activity closes. Otherwise the item's bomb URL opens in the preview dialog.
     */
    private final GridItemListener mListener = (item, position) -> {
        Bundle extras = getIntent().getExtras();
        boolean isFromFloatingIcon = extras != null && extras.getBoolean("CALL_FROM_FLOATING_ICON");
        BomNetwork bombItemNetwork = (BomNetwork) item;
        if (isFromFloatingIcon){
            String packageName = extras.getString("NAME_PACKAGE");
            AttachmentUtil.attachPicture(this, bombItemNetwork.getName(), packageName);
            finish();

        } else {
            loadPhoto(bombItemNetwork.getBombUrl());
        }
    };
    private NetworkManager mNetworkManager;
    // The last entry of the list is the pagination marker, not a bom
    private final Func1<List<BomNetwork>, List<BomNetwork>> extractAndRemovePagination = bomList -> {
        // On an empty list remove(-1) throws, and RxJava's map routes that exception to
        // handleError.
        bomList.remove(bomList.size() - 1);
        return bomList;
    };

    /**
     * Every error is printed, but only Retrofit errors of kind NETWORK show a toast; HTTP and
     * conversion failures stay silent.
     */
    private final Action1<Throwable> handleError = throwable -> {
        throwable.printStackTrace();
        if (throwable instanceof RetrofitError &&
                ((RetrofitError) throwable).getKind() == RetrofitError.Kind.NETWORK)
            Toast.makeText(MainActivity.this, R.string.network_issue, Toast.LENGTH_SHORT).show();
    };
    /**
     * Runs before observeOn, so the adapter is built on the emitting thread; only setAdapter is
     * moved to the main thread.
     */
    private final Func1<List<BomNetwork>, BaseAdapter> createBomsAdapter = bomList -> new BomImageAdapter(MainActivity.this, bomList, mListener);
    private BomImageAdapter mBomAdapter;

    private final Action1<BaseAdapter> showBomsOnGallery = bomAdapter -> {
        // A non-null mBomAdapter tells onResume the boms were shown, so no further request is
        // made.
        mBomAdapter = bomAdapter instanceof BomImageAdapter
                ? (BomImageAdapter) bomAdapter : null;
        mGridView.setAdapter(bomAdapter);
    };
    private final int[] mDataImage = {R.drawable.doraemon,R.drawable.doraemon2,R.drawable.doraemon3};
    private ImageAdapter mAdapter;
    private Subscription mCurrentRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHelper = new WelmevanHelper(this);
        mNetworkManager = new NetworkManager(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending popular-bom result so showBomsOnGallery does not run after pause. The
        // request is issued again from onResume if no boms were shown yet.
        if (mCurrentRequest != null) {
            mCurrentRequest.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: if the activity is paused before the list arrives, the subscription is
        // cancelled and mBomAdapter is still null, so a fresh request starts. Right after onCreate
        // the first request is still subscribed, so no second one is added.
        if (mBomAdapter == null && (mCurrentRequest == null || mCurrentRequest.isUnsubscribed())) {
            requestPopularBoms(new BomRequest("2", mHelper.getUserName()));
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Finishes when the user leaves by choice, such as pressing Home, so the activity does not
        // stay in the back stack.
        finish();
        super.onUserLeaveHint();
    }

    private void initView() {
        btnShow = (Button) findViewById(R.id.btn_show_floating_icon);
        btnShow.setOnClickListener(this);
        btnHide = (Button) findViewById(R.id.btn_hide_floating_icon);
        btnHide.setOnClickListener(this);
        mGridView = (TwoWayGridView) findViewById(R.id.grid_image);
        requestPopularBoms(new BomRequest("2", mHelper.getUserName()));

    }

    private void loadPhoto(String imageUrl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout2 = inflater.inflate(R.layout.image_preview,
                null);

        ImageView image = (ImageView) layout2
                .findViewById(R.id.fullimage);
        // Picasso fills the view asynchronously, so the dialog can appear before the image.
        Picasso.with(MainActivity.this).load(imageUrl).into(image);
        builder.setView(layout2);
        builder.setPositiveButton("Close", (dialog, which) -> {

            dialog.dismiss();

        });
        builder.create();
        builder.show();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_floating_icon:
                Intent startIntent = new Intent(this, FloatingIconService.class);
                // Cancelling drops a grid load in progress; onResume will request again if nothing
                // was shown.
                if (mCurrentRequest != null) {
                    mCurrentRequest.unsubscribe();
                }
                // From Android O a service started this way must call startForeground soon after
                // starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }
                break;
            case R.id.btn_hide_floating_icon:
                Intent stopIntent = new Intent(this, FloatingIconService.class);
                if (mCurrentRequest != null) {
                    mCurrentRequest.unsubscribe();
                }
                stopService(stopIntent);
                break;
        }
    }
    private void requestPopularBoms(BomRequest request) {
        // The earlier subscription is not cancelled here, which is why onResume checks that it has
        // ended before calling.
        mCurrentRequest = mNetworkManager.getPopularBoms(request)
                .map(extractAndRemovePagination)
                .map(createBomsAdapter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showBomsOnGallery, handleError);
    }
}
