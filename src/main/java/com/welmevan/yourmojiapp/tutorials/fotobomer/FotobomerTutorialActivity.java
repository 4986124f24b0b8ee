/*
 * Reads the "tutorialInfo" extra and, on first creation only, adds the tips fragment with a fade
 * when the value is "BOM_REFINE_TIPS_TUTORIAL". Back presses do nothing, so the activity closes
 * only when the fragment reports completion through the listener callback, which calls finish.
 */
package com.welmevan.yourmojiapp.tutorials.fotobomer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;

public class FotobomerTutorialActivity extends BasePermissionActivity implements FotobomerTutorialFragmentTips.OnFotobomerTutorialFragmentTipsCompleteListener {

    private FragmentManager mFragmentManager = null;
    private String tutorialInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fotobomer_tutorial_activity_layout);

        try {
            if (getIntent().hasExtra("tutorialInfo")) {
                tutorialInfo = getIntent().getStringExtra("tutorialInfo");
            }
            // Only on a fresh start, because after recreation the fragment manager restores the
            // fragment added earlier, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                playTutorials(tutorialInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body disables back navigation, so leaving the tutorial requires the fragment's
     * completion callback.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onFotobomerTutorialFragmentTipsComplete() {

        this.finish();
    }

    public void addCreateBomTipTutorialFragment() {
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in_objectanimator, R.animator.fade_out_objectanimator);
        FotobomerTutorialFragmentTips fragmentBomCreationTips = new FotobomerTutorialFragmentTips();
        fragmentTransaction.add(R.id.fotobomertutorial_fragment1, fragmentBomCreationTips );
        fragmentTransaction.commit();
    }

    private void playTutorials(String tutorialInfo) {
        // When the extra is absent, tutorialInfo is null and this call throws a
        // NullPointerException, which the catch in onCreate prints, so no fragment is shown.
        if(tutorialInfo.equals("BOM_REFINE_TIPS_TUTORIAL")){
            addCreateBomTipTutorialFragment();
        }
    }
}
