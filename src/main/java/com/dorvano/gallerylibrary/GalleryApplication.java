/*
 * Holds the gallery's two shared stores: a local favorites store made in onCreate and a
 * DataProvider made later by initDataSore. The provider is handed the favorites store, so onCreate
 * must run before initDataSore or the provider gets null.
 */
package com.dorvano.gallerylibrary;

import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.gallerylibrary.types.ImageItem;
import com.dorvano.librarycloud.CloudApplication;
import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.datastore.LocalDataStore;

import java.util.Map;

public class GalleryApplication extends CloudApplication {

    private DataProvider dataProvider;
    private LocalDataStore<ImageItem> favStore;

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public LocalDataStore<ImageItem> getFavInstance() {
        return favStore;
    }

    /**
     * Called from the launch screen's background task; each call replaces the provider and
     * rebuilds every key's data from the cloud cache.
     */
    public void initDataSore(String primary, Map<String, String> related) {
        dataProvider = new DataProvider(related, primary, getThumbHandler(),
                TabletApplication.getContext(), cloudDataStore, getFavInstance());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        favStore = new LocalDataStore<>("favorite", gson, ImageItem.class);
    }
}
