/*
 * An EditText that, after every text change, shows the view with id search_cancel_button in its
 * parent when the field holds text and hides it otherwise.
 */
package com.welmevan.yourmojiapp.widgets.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welmevan.yourmojiapp.R;

public class SearchEditText extends EditText {

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is looked up through the parent on each change, so it must sit inside
                // that ViewGroup; before the field is attached there is no parent and the check is
                // skipped.
                ViewGroup container = (ViewGroup)getParent();
                if (container != null){
                    boolean isFound = getText() != null && getText().length() > 0;
                    // INVISIBLE rather than GONE keeps the button's space reserved in the layout
                    // while the field is empty.
                    container.findViewById(R.id.search_cancel_button).setVisibility(isFound ? VISIBLE : INVISIBLE);
                }
            }
        });
    }
}
