/*
 * Maps image addresses to thumbnail URLs and substitutes lower-resolution thumbnails where the
 * largest one is missing. setup must run before getThumbUrl looks up an address containing a
 * slash, because setup fills thumbUrls from the cloud store and a 120-day local cache.
 * getUnreachedUrl adds substitutions to thumbUrls and saves the whole map back to that cache.
 */
package com.dorvano.librarycloud.handler;

import com.dorvano.librarycloud.datastore.CacheDataStore;
import com.dorvano.librarycloud.datastore.CloudDataStore;
import com.dorvano.tablet.data.DataStoreKey;
import com.dorvano.tablet.data.GsonType;
import com.dorvano.tablet.network.HttpClient;
import com.dorvano.tablet.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class ThumbHandler {

    private final CloudDataStore cloudDataStore;
    private final CacheDataStore cacheDataStore;

    public ThumbHandler(Gson gson,CloudDataStore cloudDataStore) {
        this.cloudDataStore = cloudDataStore;
        // This cache writes under the same stored key names as the application's five-day cache,
        // so both read the DB_IMAGEKEY entry, and each judges its freshness by its own number of
        // days.
        cacheDataStore = new CacheDataStore(120,gson);
    }


    private void mergeImageKeys(Map<String, String> imageAlbums) {
        // Remote entries overwrite local ones with the same key, and the merged map is uploaded
        // only when local entries added keys the remote lacked. For example, 10 remote keys plus
        // 12 local keys sharing 8 gives 14 entries, so it uploads.
        Map<String, String> realImageAlbums = cloudDataStore.getRealData(DataStoreKey.DB_IMAGEKEY,GsonType.MAP_STR);
        imageAlbums.putAll(realImageAlbums);
        if (imageAlbums.size() > realImageAlbums.size()) {
            cloudDataStore.putRealData(DataStoreKey.DB_IMAGEKEY, imageAlbums);
        }
    }


    public String getThumbUrl(String imageUrl) {
        // An address without a slash is treated as a video id and turned into the maxres thumbnail
        // URL, and null becomes an empty id. Any other address returns its recorded substitute, or
        // itself when none is recorded.
        if(imageUrl==null) {
            imageUrl = "";
        }
        if (imageUrl.contains("/") == false) {
            return String.format("https://i.ytimg.com/vi/%s/%sdefault.jpg", imageUrl, "maxres");
        } else if (thumbUrls.containsKey(imageUrl)) {
            return thumbUrls.get(imageUrl);
        }
        return imageUrl;
    }


    // Falls back from the maxres thumbnail to hq when reachable, else sd
    public String getUnreachedUrl(String imageUrl) {
        try {
            // For an address ending in vi/abc/maxresdefault.jpg the id is abc. An address lacking
            // /maxres makes substring throw, and the original address is returned.
            String videoId = imageUrl.substring(imageUrl.indexOf("vi/")+3, imageUrl.indexOf("/maxres"));
            Future<Integer> response = HttpClient.isReachable(String.format("https://i.ytimg.com/vi/%s/%sdefault.jpg", videoId, "hq"));
            // Any status below 300 counts as reachable; otherwise the sd URL is recorded without
            // being probed.
            if (response.get() < 300) {
                thumbUrls.put(imageUrl, String.format("https://i.ytimg.com/vi/%s/%sdefault.jpg", videoId, "hq"));
            } else {
                thumbUrls.put(imageUrl, String.format("https://i.ytimg.com/vi/%s/%sdefault.jpg", videoId, "sd"));
            }
            cacheDataStore.put(DataStoreKey.DB_IMAGEKEY, thumbUrls);
            return thumbUrls.get(imageUrl);
        } catch (Exception ex) {
            LogUtil.print(ex, "Unable to find image thumb-"+imageUrl);
            return imageUrl;
        }
    }



    private Map<String, String> thumbUrls;
    public void setup() {
        thumbUrls = prepareImageData();
    }
    private Map<String, String> prepareImageData() {
        try {

            // imageAlbums comes from the five-day cache, the network or the stale stored value.
            // imageCache is null once the shared entry is older than 120 days, which skips both
            // the merge and the overlay.
            Map<String, String> imageAlbums = cloudDataStore.getCacheData(DataStoreKey.DB_IMAGEKEY, GsonType.MAP_STR);
            Map<String, String> imageCache = cacheDataStore.get(DataStoreKey.DB_IMAGEKEY, GsonType.MAP_STR);
            if (imageCache != null) {
                if (cloudDataStore.isUploadExpired(DataStoreKey.DB_IMAGEKEY, 6) && HttpClient.isNetworkConnected()) {
                    mergeImageKeys(imageCache);
                }
                // The 120-day cache entries, after any remote merge, are applied last, so they
                // override the cloud values for the same address.
                imageAlbums.putAll(imageCache);
            }
            return imageAlbums;
        } catch (Exception ex) {
            LogUtil.print(ex, "ThumbHandler PrepareImageData");
            return new HashMap<>();
        }
    }

}
