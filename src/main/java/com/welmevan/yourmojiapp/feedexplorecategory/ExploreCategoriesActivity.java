/*
 * Screen that slides up from the bottom and hosts a single CategoriesListFragment in its
 * container. It fires an explore-viewed analytics event on creation, and a timed event runs from
 * each resume to the matching pause. After recreation it reuses the fragment that the fragment
 * manager restored under tag "0" rather than adding a second one. getMainFragement hands that
 * fragment to the navigation interface.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.ActivityFragmentNavigation;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.base.FragmentNavigation;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;

public class ExploreCategoriesActivity extends BasePermissionActivity implements ActivityFragmentNavigation {

    CategoriesListFragment categoriesListFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_feed);

        overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim);
        new YourMojiFlurryAllEvents.FlurryEventExploreFeedViewed().fire();

        // The restored fragment carries tag "0" because it was added while the back stack was
        // empty, and String.valueOf(0) gives "0".
        if(categoriesListFragment==null && savedInstanceState!=null){
            Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag("0");
            if(restoredFragment instanceof CategoriesListFragment){
                categoriesListFragment = (CategoriesListFragment) restoredFragment;
            }
        }
        // Runs on first creation, or when no matching fragment was restored.
        if(categoriesListFragment==null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            categoriesListFragment = CategoriesListFragment.newInstance(true,false,false,false,false,false,true,false,false,FlurryHelper.SourceView.SourceViewFeedExplore);
            // The tag is the current back-stack count, which is 0 on a new activity and so matches
            // the lookup above.
            fragmentTransaction.add(R.id.frag_wrapper_container,categoriesListFragment,String.valueOf(fragmentManager.getBackStackEntryCount()));
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the slide-down exit animation replaces the default
        // transition.
        ExploreCategoriesActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim);
    }

    @Override
    public FragmentNavigation getMainFragement() {
        return categoriesListFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh timed event is started on every resume, so each visible span is measured on its
        // own.
        flurryEventExploreFeedViewedTimed = new YourMojiFlurryAllEvents.FlurryEventExploreFeedViewedTimed();
        flurryEventExploreFeedViewedTimed.startFire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The event is cleared after it ends, so a later pause cannot end the same event again.
        if(flurryEventExploreFeedViewedTimed!= null) {
            flurryEventExploreFeedViewedTimed.endFire();
            flurryEventExploreFeedViewedTimed = null;
        }

    }

    YourMojiFlurryAllEvents.FlurryEventExploreFeedViewedTimed flurryEventExploreFeedViewedTimed;
}
