package com.welmevan.yourmojiapp.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The activities tell the fragment on top when it goes behind
 * another one and when it comes back.
 */
public class BaseFragment extends Fragment implements FragmentNavigation {

    @Override
    public void fragmentWillDisappear() {
    }

    @Override
    public void fragmentWillReAppear() {
    }
}
