/*
 * Builds the application-wide Gson, cache and cloud store objects and wires a thumbnail handler
 * into the image loader. The Gson instance is shared by the five-day cache, the cloud store and
 * the thumbnail handler, and the cloud store uses the five-day cache. The handler is created in
 * onCreate and loaded later in appLevelSetup.
 */
package com.dorvano.librarycloud;

import com.dorvano.librarycloud.datastore.CacheDataStore;
import com.dorvano.librarycloud.datastore.CloudDataStore;
import com.dorvano.librarycloud.handler.ThumbHandler;
import com.dorvano.librarycloud.handler.YouImageLoader;
import com.dorvano.tablet.TabletApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CloudApplication extends TabletApplication {

    public final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    public final CacheDataStore cacheDataStore = new CacheDataStore(5,gson);
    public final CloudDataStore cloudDataStore = new CloudDataStore(gson,cacheDataStore);
    private ThumbHandler thumbHandler;


    @Override
    public void appLevelSetup() {
        super.appLevelSetup();
        thumbHandler.setup();
    }


    public ThumbHandler getThumbHandler() {
        return thumbHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thumbHandler = new ThumbHandler(gson,cloudDataStore);
        super.setImageLoader(new YouImageLoader(thumbHandler,TabletApplication.getContext()));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
