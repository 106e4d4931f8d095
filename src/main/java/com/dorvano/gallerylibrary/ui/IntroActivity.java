/*
 * Three-slide introduction built on AppIntro2, with the status bar hidden and a skip button shown.
 * The done and skip callbacks both store IS_INTRO_SHOWN as true and close the activity. That is
 * the flag HomeActivity checks to stop relaunching the intro and to begin showing the agreement.
 * Each launch reports a dg_introduction analytics action.
 */
package com.dorvano.gallerylibrary.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorvano.gallerylibrary.R;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro2 {
    /**
     * Finishing right after the flag is saved returns to whichever screen started the intro.
     */
    private void markIntroShown() {
        SharedDataStore.putBoolean("IS_INTRO_SHOWN", true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(false);
        showSkipButton(true);
        // Only this slide passes two colours beyond the background; the other two give just the
        // background colour.
        addSlide(AppIntroFragment.newInstance("Best designs to inspire", getString(R.string.intro_slide1), R.drawable.bk1, getResources().getColor(R.color.intro_slide_bk1), getResources().getColor(R.color.black_full), getResources().getColor(R.color.black_full)));
        addSlide(AppIntroFragment.newInstance("Quality & Storage", getString(R.string.intro_slide2), R.drawable.bk2, getResources().getColor(R.color.intro_slide_bk2)));
        addSlide(AppIntroFragment.newInstance("Online / Offline", getString(R.string.intro_slide3), R.drawable.bk3, getResources().getColor(R.color.intro_slide_bk3)));
        // Adds 40 pixels of bottom padding to the library's bottom bar view.
        findViewById(R.id.bottom).setPadding(0, 0, 0, 40);
        Analytics.reportAction("dg_introduction");
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        markIntroShown();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        markIntroShown();
    }
}
