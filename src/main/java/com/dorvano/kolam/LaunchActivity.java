/*
 * Configures a gallery launch screen: it gives the primary gallery key and an ordered map of
 * related galleries, and while supplying the key it also starts the Mobile Ads library and saves
 * the ad unit id from resources.
 */
package com.dorvano.kolam;

import com.dorvano.gallerylibrary.ui.BaseLaunchActivity;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.google.android.gms.ads.MobileAds;

import java.util.LinkedHashMap;
import java.util.Map;

public class LaunchActivity extends BaseLaunchActivity {

    @Override
    protected String getPrimaryKey() {
        MobileAds.initialize(this, initializationStatus -> { });
        SharedDataStore.putString("ADD_UNIT_IT",getResources().getString(R.string.ad_id));
        return "gallary_kolam_v1";
    }
    @Override
    protected Map<String,String> getRelatedItems() {
        // LinkedHashMap keeps the entries in the order they are put for anything that iterates
        // them.
        Map<String,String> relatedItems = new LinkedHashMap<>();
        relatedItems.put("Kolam designs","gallary_kolam_v1");
        relatedItems.put("Rangoli designs","gallary_rangoli");
        return relatedItems;
    }
}
