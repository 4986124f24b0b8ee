/*
 * Connects a SettingsListActivity to its layout by looking up thirty-two views by id and storing
 * each one in a field of the activity, then sets those fields back to null on unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument form searches
 * any root it is given. Every lookup is required, so the layout must contain each id with a view
 * of the declared class, or construction fails. unbind may be called once per binding; after it,
 * every view field of the activity is null.
 */
package com.welmevan.yourmojiapp.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

/**
 * Holds the bound activity only until unbind, and a null target marks the binding as already
 * cleared.
 */
public class SettingsListActivity_ViewBinding implements Unbinder {
  private SettingsListActivity target;

  @UiThread
  public SettingsListActivity_ViewBinding(SettingsListActivity target) {
    // The decor view is the window's root, so any view set through setContentView can be found
    // under it; the content must already be set when this runs or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsListActivity_ViewBinding(SettingsListActivity target, View source) {
    // The target is stored first so that unbind can later reach the activity whose fields were
    // filled.
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
    // string, if the id is absent under source or the view is of another class, so a renamed or
    // removed layout id fails here rather than as a later NullPointerException.
    target.relativeLayoutConnectFacebook = Utils.findRequiredViewAsType(source, R.id.relativeLayoutConnectFacebook, "field 'relativeLayoutConnectFacebook'", RelativeLayout.class);
    target.imageViewConnectFacebook = Utils.findRequiredViewAsType(source, R.id.imageViewConnectFacebook, "field 'imageViewConnectFacebook'", ImageView.class);
    target.textViewConnectFacebook = Utils.findRequiredViewAsType(source, R.id.textViewConnectFacebook, "field 'textViewConnectFacebook'", TextView.class);
    target.imageViewFacebookArrow = Utils.findRequiredViewAsType(source, R.id.imageViewFacebookArrow, "field 'imageViewFacebookArrow'", ImageView.class);
    target.relativeLayoutConnectTwitter = Utils.findRequiredViewAsType(source, R.id.relativeLayoutConnectTwitter, "field 'relativeLayoutConnectTwitter'", RelativeLayout.class);
    target.imageViewConnectTwitter = Utils.findRequiredViewAsType(source, R.id.imageViewConnectTwitter, "field 'imageViewConnectTwitter'", ImageView.class);
    target.textViewConnectTwitter = Utils.findRequiredViewAsType(source, R.id.textViewConnectTwitter, "field 'textViewConnectTwitter'", TextView.class);
    target.imageViewTwitterArrow = Utils.findRequiredViewAsType(source, R.id.imageViewTwitterArrow, "field 'imageViewTwitterArrow'", ImageView.class);
    target.relativeLayoutConnectInstagram = Utils.findRequiredViewAsType(source, R.id.relativeLayoutConnectInstagram, "field 'relativeLayoutConnectInstagram'", RelativeLayout.class);
    target.imageViewConnectInstagram = Utils.findRequiredViewAsType(source, R.id.imageViewConnectInstagram, "field 'imageViewConnectInstagram'", ImageView.class);
    target.textViewConnectInstagram = Utils.findRequiredViewAsType(source, R.id.textViewConnectInstagram, "field 'textViewConnectInstagram'", TextView.class);
    target.imageViewInstagramArrow = Utils.findRequiredViewAsType(source, R.id.imageViewInstagramArrow, "field 'imageViewInstagramArrow'", ImageView.class);
    target.relativeLayoutPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.relativeLayoutPrivacyPolicy, "field 'relativeLayoutPrivacyPolicy'", RelativeLayout.class);
    target.imageViewPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.imageViewPrivacyPolicy, "field 'imageViewPrivacyPolicy'", ImageView.class);
    target.textViewPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.textViewPrivacyPolicy, "field 'textViewPrivacyPolicy'", TextView.class);
    target.imageViewPrivacyPolicyArrow = Utils.findRequiredViewAsType(source, R.id.imageViewPrivacyPolicyArrow, "field 'imageViewPrivacyPolicyArrow'", ImageView.class);
    target.relativeLayoutTermsOfUse = Utils.findRequiredViewAsType(source, R.id.relativeLayoutTermsOfUse, "field 'relativeLayoutTermsOfUse'", RelativeLayout.class);
    target.imageViewTermsOfUse = Utils.findRequiredViewAsType(source, R.id.imageViewTermsOfUse, "field 'imageViewTermsOfUse'", ImageView.class);
    target.textViewTermsOfUse = Utils.findRequiredViewAsType(source, R.id.textViewTermsOfUse, "field 'textViewTermsOfUse'", TextView.class);
    target.imageViewTermsOfUseArrow = Utils.findRequiredViewAsType(source, R.id.imageViewTermsOfUseArrow, "field 'imageViewTermsOfUseArrow'", ImageView.class);
    target.relativeLayoutCopyright = Utils.findRequiredViewAsType(source, R.id.relativeLayoutCopyright, "field 'relativeLayoutCopyright'", RelativeLayout.class);
    target.imageViewCopyright = Utils.findRequiredViewAsType(source, R.id.imageViewCopyright, "field 'imageViewCopyright'", ImageView.class);
    target.textViewCopyright = Utils.findRequiredViewAsType(source, R.id.textViewCopyright, "field 'textViewCopyright'", TextView.class);
    target.imageViewCopyrightArrow = Utils.findRequiredViewAsType(source, R.id.imageViewCopyrightArrow, "field 'imageViewCopyrightArrow'", ImageView.class);
    target.relativeLayoutInvite = Utils.findRequiredViewAsType(source, R.id.relativeLayoutInvite, "field 'relativeLayoutInvite'", RelativeLayout.class);
    target.imageViewInvite = Utils.findRequiredViewAsType(source, R.id.imageViewInvite, "field 'imageViewInvite'", ImageView.class);
    target.textViewInvite = Utils.findRequiredViewAsType(source, R.id.textViewInvite, "field 'textViewInvite'", TextView.class);
    target.imageViewInviteArrow = Utils.findRequiredViewAsType(source, R.id.imageViewInviteArrow, "field 'imageViewInviteArrow'", ImageView.class);
    // The three switches and the version label are single views with no row container around them.
    target.switchCutout = Utils.findRequiredViewAsType(source, R.id.switchCutout, "field 'switchCutout'", Switch.class);
    target.switchFloatingIcon = Utils.findRequiredViewAsType(source, R.id.switchFloatingIcon, "field 'switchFloatingIcon'", Switch.class);
    target.switchShouldPopularLocal = Utils.findRequiredViewAsType(source, R.id.switchShouldPopularLocal, "field 'switchShouldPopularLocal'", Switch.class);
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
  }

  /**
   * Drops the activity's references to its views so these fields no longer hold the view tree.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is nulled; a
    // second call finds null and throws, so each binding is unbound exactly once.
    SettingsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added to one list must be
    // added to the other as well.
    target.relativeLayoutConnectFacebook = null;
    target.imageViewConnectFacebook = null;
    target.textViewConnectFacebook = null;
    target.imageViewFacebookArrow = null;
    target.relativeLayoutConnectTwitter = null;
    target.imageViewConnectTwitter = null;
    target.textViewConnectTwitter = null;
    target.imageViewTwitterArrow = null;
    target.relativeLayoutConnectInstagram = null;
    target.imageViewConnectInstagram = null;
    target.textViewConnectInstagram = null;
    target.imageViewInstagramArrow = null;
    target.relativeLayoutPrivacyPolicy = null;
    target.imageViewPrivacyPolicy = null;
    target.textViewPrivacyPolicy = null;
    target.imageViewPrivacyPolicyArrow = null;
    target.relativeLayoutTermsOfUse = null;
    target.imageViewTermsOfUse = null;
    target.textViewTermsOfUse = null;
    target.imageViewTermsOfUseArrow = null;
    target.relativeLayoutCopyright = null;
    target.imageViewCopyright = null;
    target.textViewCopyright = null;
    target.imageViewCopyrightArrow = null;
    target.relativeLayoutInvite = null;
    target.imageViewInvite = null;
    target.textViewInvite = null;
    target.imageViewInviteArrow = null;
    target.switchCutout = null;
    target.switchFloatingIcon = null;
    target.switchShouldPopularLocal = null;
    target.textViewVersion = null;
  }
}
