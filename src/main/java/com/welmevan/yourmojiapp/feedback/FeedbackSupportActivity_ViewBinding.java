/*
 * Binds FeedbackSupportActivity's view fields by looking up each id in a source view and casting
 * it to the field's type, and clears them again in unbind. ButterKnife.bind(activity) reaches this
 * class through the constructor that takes only the target. unbind may run once; a second call
 * throws.
 */
package com.welmevan.yourmojiapp.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class FeedbackSupportActivity_ViewBinding implements Unbinder {
    private FeedbackSupportActivity target;

    @UiThread
    public FeedbackSupportActivity_ViewBinding(FeedbackSupportActivity target) {
        // Uses the window's decor view as the source, so ids are searched in the whole hierarchy
        // set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackSupportActivity_ViewBinding(FeedbackSupportActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when an id is missing or its view
        // has another type; the quoted field name goes into that message.
        target.relativeLayoutCreateEmojiTutorial = Utils.findRequiredViewAsType(source, R.id.relativeLayoutCreateEmojiTutorial, "field 'relativeLayoutCreateEmojiTutorial'", RelativeLayout.class);
        target.textViewCreateEmojiTutorial = Utils.findRequiredViewAsType(source, R.id.textViewCreateEmojiTutorial, "field 'textViewCreateEmojiTutorial'", TextView.class);
        target.imageViewCreateEmojiTutorialArrow = Utils.findRequiredViewAsType(source, R.id.imageViewCreateEmojiTutorialArrow, "field 'imageViewCreateEmojiTutorialArrow'", ImageView.class);
        target.relativeLayoutSuggest = Utils.findRequiredViewAsType(source, R.id.relativeLayoutSuggest, "field 'relativeLayoutSuggest'", RelativeLayout.class);
        target.textViewSuggest = Utils.findRequiredViewAsType(source, R.id.textViewSuggest, "field 'textViewSuggest'", TextView.class);
        target.imageViewSuggestArrow = Utils.findRequiredViewAsType(source, R.id.imageViewSuggestArrow, "field 'imageViewSuggestArrow'", ImageView.class);
        target.relativeLayoutLetUsKnow = Utils.findRequiredViewAsType(source, R.id.relativeLayoutLetUsKnow, "field 'relativeLayoutLetUsKnow'", RelativeLayout.class);
        target.textViewLetUsKnow = Utils.findRequiredViewAsType(source, R.id.textViewLetUsKnow, "field 'textViewLetUsKnow'", TextView.class);
        target.imageViewLetUsKnowArrow = Utils.findRequiredViewAsType(source, R.id.imageViewLetUsKnowArrow, "field 'imageViewLetUsKnowArrow'", ImageView.class);
        target.relativeLayoutRate = Utils.findRequiredViewAsType(source, R.id.relativeLayoutRate, "field 'relativeLayoutRate'", RelativeLayout.class);
        target.textViewRate = Utils.findRequiredViewAsType(source, R.id.textViewRate, "field 'textViewRate'", TextView.class);
        target.imageViewRateArrow = Utils.findRequiredViewAsType(source, R.id.imageViewRateArrow, "field 'imageViewRateArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackSupportActivity target = this.target;
        // A null target means the bindings were already released, so a repeated unbind fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.relativeLayoutCreateEmojiTutorial = null;
        target.textViewCreateEmojiTutorial = null;
        target.imageViewCreateEmojiTutorialArrow = null;
        target.relativeLayoutSuggest = null;
        target.textViewSuggest = null;
        target.imageViewSuggestArrow = null;
        target.relativeLayoutLetUsKnow = null;
        target.textViewLetUsKnow = null;
        target.imageViewLetUsKnowArrow = null;
        target.relativeLayoutRate = null;
        target.textViewRate = null;
        target.imageViewRateArrow = null;
    }
}
