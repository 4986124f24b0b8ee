/*
 * Shows the bundled terms-of-use HTML page in a WebView, sliding in from the right on open and
 * pulling out to the right on exit. onCreate sets the layout, plays the entry animation and builds
 * the header, then loads the page. The header's back arrow and the system back button both close
 * the screen with the same exit animation.
 */
package com.welmevan.yourmojiapp.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

public class TermsOfUseActivity extends BasePermissionActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_layout);
    overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
    initHeader();
    WebView webView = findViewById(R.id.webView);
    // The page comes from the app's assets folder, so it loads without network access.
    webView.loadUrl("file:///android_asset/terms_of_use.html");
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new MyWebViewClient(this));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
  }

  public void initHeader() {
    ImageView imageViewLeft = findViewById(R.id.imageViewLeft);
    TextView textViewHeaderTitle = findViewById(R.id.textViewHeaderTitle);
    textViewHeaderTitle.setVisibility(View.VISIBLE);
    textViewHeaderTitle.setText(
        getString(R.string.settings_activity_terms_of_use_text));
    Utility.setHeaderTitlePosition(this, imageViewLeft, null,
        textViewHeaderTitle);
    textViewHeaderTitle.setTypeface(
        AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
    imageViewLeft.setVisibility(View.VISIBLE);
    imageViewLeft.setImageResource(R.drawable.header_back_arrow);
    // This calls finish directly rather than onBackPressed, so the exit transition is set here
    // too, matching the back button.
    imageViewLeft.setOnClickListener((view) -> {
      finish();
      overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    });
  }
}
