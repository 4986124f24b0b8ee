package com.welmevan.yourmojiapp.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

public class CopyrightDisputeActivity extends BasePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and findViewById run, because both look up
        // views by id inside this layout.
        setContentView(R.layout.webview_layout);
        // The reverse pairing (no_anim, pullright_anim) is used on both exit paths below.
        overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
        initHeader();

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.loadUrl("file:///android_asset/copyright_dispute_policy.html");
        WebSettings ws = myWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new MyWebViewClient(this));
        // Software rendering for the WebView applies only from KitKat (API 19) upward; older
        // devices keep the default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    public void initHeader() {
        ImageView imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setText(getString(R.string.settings_activity_copyright_text));
        Utility.setHeaderTitlePosition(this, imageViewLeft, null, textViewHeaderTitle);
        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        // The arrow finishes the activity and applies the same exit transition as onBackPressed,
        // so both ways out animate alike.
        imageViewLeft.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
        });
    }
}
