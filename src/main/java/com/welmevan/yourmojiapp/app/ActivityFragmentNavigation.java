package com.welmevan.yourmojiapp.app;

import com.welmevan.yourmojiapp.base.FragmentNavigation;

/**
 *An interface to get Fragment objects from activity
 *Its called by fragments to get other fragment objects which are opened in this activity (same container as current fragment)
 */

public interface ActivityFragmentNavigation {

    /**
     * Returns the FragmentNavigation of the fragment in this activity's main container.
     */
    FragmentNavigation getMainFragement();

}
