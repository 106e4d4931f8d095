/*
 * Shows one category as a grid, on tablets with a single-image pane beside it; on phones a tap
 * opens ImageViewActivity instead. setupContent reads category and position from the current
 * intent and runs on create and on each new intent, switching the grid in place once it is
 * attached. Image taps also feed a counter that requests an interstitial ad at most every few taps
 * and every 50 seconds, shown as soon as it loads.
 */
package com.dorvano.gallerylibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvano.gallerylibrary.R;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GroupViewActivity  extends BaseActivity implements GroupViewFragment.OnImageSelectedListener {

    private InterstitialAd interstitialAd;

    private final ImageViewFragment imageFragment = new ImageViewFragment();
    private final GroupViewFragment groupFragment = new GroupViewFragment();

    /**
     * Starting at 4 means the first tap only raises it to 5, so the second tap can request an ad.
     */
    private int adCounter = 4;
    private long lastAdTime = 0;

    private String category;
    private int position;

    private void showInterstitialAd() {
        // After a request the counter ends the call at 2, so the next request needs four more taps
        // and over 50,000 ms; with lastAdTime at 0 the time test passes on the first check.
        if(adCounter > 4 && (System.currentTimeMillis() - lastAdTime) > 50000) {
            adCounter = 1;
            lastAdTime = System.currentTimeMillis();
            Analytics.reportAction("dg_ad", "ad_requested");
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("47B812306EF7B0044304F6EE83DBB6C8")
                    .addTestDevice("D367F828E0F65E48F6CEB873E5FF6DA3").build();
            interstitialAd.loadAd(adRequest);
        }
        adCounter++;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_groupview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    @Override
    public void onImageSelected(String category, int position, View view) {
        // Incrementing the counter for every image click.
        showInterstitialAd();
        if(isTablet()) {
            imageFragment.selectImagePosition(position);
        } else {
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("category", category);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setupContent();
    }

    private void setupContent() {
        category = getIntent().getStringExtra("category");
        position = getIntent().getIntExtra("position", 0);

        Analytics.reportAction("dg_category", category);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("position", position);

        // Set the title in the toolbar
        setTitle(category);
        // Begin the transaction
        groupFragment.setArguments(bundle);
        // When already attached, only the category is switched, with the new arguments set above;
        // otherwise the fragment is added to the grid container.
        if(groupFragment.isAdded()) {
            groupFragment.updateCategory(category);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, groupFragment).commit();
        }

        // Tablets replace the image pane with the new arguments each time; phones hide the pane.
        if (isTablet()) {
            imageFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.single_container, imageFragment
                    , "imageview").commit();
        } else {
            findViewById(R.id.single_container).setVisibility(View.GONE);
        }

        // Made on each setupContent call; its listener shows the ad once a load finishes, so a
        // request from showInterstitialAd is displayed if it loads.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SharedDataStore.getString("ADD_UNIT_IT"
                , "donotknow"));
        // Create AdListener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
                Analytics.reportAction("dg_ad", "ad_displayed");
            }
        });
    }

}
