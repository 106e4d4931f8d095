/*
 * Exercises the cloud data layer directly against the local server: CloudDataStore reading through
 * a CacheDataStore, upload bookkeeping, ThumbHandler's image-to-thumbnail map,
 * AvailabilityProvider's merged item set and YouDashProvider's manifest. JUnit builds new fields
 * for each test. Cache and upload times live in SharedDataStore, and age() rewinds them so expiry
 * can be tested without waiting. Tests call goOffline partway through to check what each reader
 * returns once the server is gone.
 */
package com.dorvano.librarycloud;

import static com.dorvano.start.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.dorvano.AgainstLocalServer;
import com.dorvano.librarycloud.datastore.CacheDataStore;
import com.dorvano.librarycloud.datastore.CloudDataStore;
import com.dorvano.librarycloud.handler.AvailabilityProvider;
import com.dorvano.librarycloud.handler.ThumbHandler;
import com.dorvano.librarycloud.handler.YouDashProvider;
import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.data.DataStoreKey;
import com.dorvano.tablet.data.GsonType;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest extends AgainstLocalServer {

    private final Gson gson = new Gson();
    /**
     * CloudDataStore reads and writes through this cache; the tests expect an entry aged six days
     * to be past its expiry.
     */
    private final CacheDataStore cache = new CacheDataStore(5, gson);
    private final CloudDataStore cloud = new CloudDataStore(gson, cache);

    /**
     * Stores a timestamp that many days in the past under the given key. Tests use "CA_KEY_" plus
     * the data key for cache writes and "PUT_UPDATE_" plus the data key for uploads.
     */
    private static void age(String key, int days) {
        SharedDataStore.putLong(key, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
    }

    @Test
    public void cloudDataComesFromFreshCacheElseNetworkElseStaleValue() {
        // The cache is empty at first, so this fetches from the server and also fills the cache.
        Map<String, List<String>> remote = cloud.getCacheData("gallary_rangoli", GsonType.MAP_LIST_STR);
        assertEquals(List.of("Flower rangoli", "Diwali rangoli"), List.copyOf(remote.keySet()));
        assertTrue(cache.contains("gallary_rangoli"));

        // A fresh cached value wins over the server's copy.
        cache.put("gallary_rangoli", Map.of("Cached", List.of("x##y")));
        assertEquals(Set.of("Cached"), cloud.<Map<String, List<String>>>getCacheData("gallary_rangoli", GsonType.MAP_LIST_STR).keySet());

        // After aging, cache.get returns null, but offline getCacheData still returns the stale
        // value. An unknown key offline gives an empty map, not null.
        age("CA_KEY_gallary_rangoli", 6);
        assertNull(cache.get("gallary_rangoli", GsonType.MAP_LIST_STR));
        goOffline();
        assertEquals(Set.of("Cached"), cloud.<Map<String, List<String>>>getCacheData("gallary_rangoli", GsonType.MAP_LIST_STR).keySet());
        assertTrue(cloud.<Map<String, List<String>>>getCacheData("gallary_unknown", GsonType.MAP_LIST_STR).isEmpty());
    }

    @Test
    public void putRealDataUploadsAndRecordsTheUpload() {
        // A key that was never uploaded counts as expired.
        assertTrue(cloud.isUploadExpired("gallary_new", 5));
        cloud.putRealData("gallary_new", Map.of("New", List.of("a##b")));

        // The upload reaches the server and records its time, so the key is no longer expired
        // until aged past five days.
        assertEquals("[\"a##b\"]", server.getStored("gallary_new").getAsJsonObject().get("New").toString());
        assertFalse(cloud.isUploadExpired("gallary_new", 5));
        age("PUT_UPDATE_gallary_new", 6);
        assertTrue(cloud.isUploadExpired("gallary_new", 5));
        assertEquals(Set.of("New"), cloud.<Map<String, List<String>>>getRealData("gallary_new", GsonType.MAP_LIST_STR).keySet());
    }

    @Test
    public void thumbHandlerMergesCloudAndCachedKeysAndUploadsWhenOld() {
        // Seeds the 120-day cache with a local image-to-thumbnail pair under the same key
        // ThumbHandler reads.
        new CacheDataStore(120, gson).put(DataStoreKey.DB_IMAGEKEY, Map.of("http://x/local.png", "http://x/local_thumb.png"));
        ThumbHandler thumbs = new ThumbHandler(gson, cloud);
        thumbs.setup();

        // Server entries and cached entries both resolve. An unknown URL comes back unchanged, and
        // a bare id maps to its maxres thumbnail address.
        assertEquals(server.getUrl() + "/images/kolam3_thumb.png", thumbs.getThumbUrl(server.getUrl() + "/images/kolam3.png"));
        assertEquals("http://x/local_thumb.png", thumbs.getThumbUrl("http://x/local.png"));
        assertEquals("http://x/other.png", thumbs.getThumbUrl("http://x/other.png"));
        assertEquals("https://i.ytimg.com/vi/abc/maxresdefault.jpg", thumbs.getThumbUrl("abc"));
        assertEquals(2, server.getStored("DBYOUTUBE_imageKey").getAsJsonObject().size());

        // A second setup inside the expiry window uploads nothing, so exactly one non-getdata
        // /cloud request is seen.
        new ThumbHandler(gson, cloud).setup();
        assertEquals(1, server.getRequests().stream().filter(r -> r.startsWith("/cloud") && !r.contains("getdata")).count());
    }

    @Test
    public void unreachedMaxresThumbFallsBackToHqElseSd() {
        ThumbHandler thumbs = new ThumbHandler(gson, cloud);
        thumbs.setup();
        // An unreachable maxres thumbnail falls back to hq when the server has it, otherwise to
        // sd. URLs of any other form are returned unchanged.
        assertEquals("https://i.ytimg.com/vi/kolamVideo1/hqdefault.jpg",
                thumbs.getUnreachedUrl("https://i.ytimg.com/vi/kolamVideo1/maxresdefault.jpg"));
        assertEquals("https://i.ytimg.com/vi/noSuchVideo/sddefault.jpg",
                thumbs.getUnreachedUrl("https://i.ytimg.com/vi/noSuchVideo/maxresdefault.jpg"));
        assertEquals("http://x/not-a-thumb.png", thumbs.getUnreachedUrl("http://x/not-a-thumb.png"));

        // The chosen fallback is kept in the 120-day cache under the original maxres URL.
        Map<String, String> kept = new CacheDataStore(120, gson).get(DataStoreKey.DB_IMAGEKEY, GsonType.MAP_STR);
        assertEquals("https://i.ytimg.com/vi/kolamVideo1/hqdefault.jpg", kept.get("https://i.ytimg.com/vi/kolamVideo1/maxresdefault.jpg"));
    }

    @Test
    public void imageLoaderShowsTheFallbackOfAMissingMaxresThumb() {
        CloudApplication app = (CloudApplication) TabletApplication.getContext();
        app.appLevelSetup();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        // The loader first requests the maxres image; the test then waits until the hq fallback
        // has been requested twice.
        app.getImageLoader().displayImage(view, activity, android.R.drawable.ic_delete, "https://i.ytimg.com/vi/kolamVideo1/maxresdefault.jpg");
        waitUntil(() -> server.getRequests().stream().filter("/vi/kolamVideo1/hqdefault.jpg"::equals).count() == 2);
        assertTrue(server.getRequests().contains("/vi/kolamVideo1/maxresdefault.jpg"));
    }

    @Test
    public void availabilityMergesCloudAndLocalItemsAndSyncsThem() {
        CloudApplication app = (CloudApplication) TabletApplication.getContext();
        // The cloud map is keyed by app name; the local store holds this app's items as a JSON
        // array.
        cloud.putRealData(DataStoreKey.DB_AVALABILITY, Map.of("Other app", List.of("z"), "Kolam Designs", List.of("a")));
        SharedDataStore.putString(DataStoreKey.DB_AVALABILITY, "[\"b\"]");

        AvailabilityProvider recent = new AvailabilityProvider(cloud, app.getApplicationData(), gson);
        // The merge gives a and b. The upload is still recent, so the server keeps only a.
        assertEquals(Set.of("a", "b"), recent.getExpiredItems());
        assertEquals("[\"a\"]", server.getStored(DataStoreKey.DB_AVALABILITY).getAsJsonObject().get("Kolam Designs").toString());

        // Once the upload is aged, a new provider uploads the merged two items and leaves the
        // other app's list untouched.
        age("PUT_UPDATE_" + DataStoreKey.DB_AVALABILITY, 6);
        AvailabilityProvider expired = new AvailabilityProvider(cloud, app.getApplicationData(), gson);
        assertEquals(2, server.getStored(DataStoreKey.DB_AVALABILITY).getAsJsonObject().get("Kolam Designs").getAsJsonArray().size());
        assertEquals("[\"z\"]", server.getStored(DataStoreKey.DB_AVALABILITY).getAsJsonObject().get("Other app").toString());

        // Added items persist, so a new provider sees all four.
        expired.add("c");
        expired.addAll(Set.of("d"));
        assertEquals(Set.of("a", "b", "c", "d"), new AvailabilityProvider(cloud, app.getApplicationData(), gson).getExpiredItems());

        // An unreadable local value falls back to the cloud items, and the local store is reset to
        // an empty array.
        SharedDataStore.putString(DataStoreKey.DB_AVALABILITY, "stale");
        assertEquals(Set.of("a", "b"), new AvailabilityProvider(cloud, app.getApplicationData(), gson).getExpiredItems());
        assertEquals("[]", SharedDataStore.getString(DataStoreKey.DB_AVALABILITY));
    }

    @Test
    public void dashManifestIsBuiltFromTheHostsFormats() {
        // The manifest lists the video set before the audio set, with BaseURLs pointing at the
        // local server.
        String dash = new YouDashProvider().parseAsDASH("kolamVideo1");
        assertTrue(dash, dash.contains("mediaPresentationDuration=\"PT95S\""));
        assertTrue(dash, dash.contains("<Representation bandwidth=\"4200000\" id=\"137\" codecs=\"avc1.640028\" mimeType=\"video/mp4\" width=\"1920\" height=\"1080\">"
                + "<BaseURL>" + server.getUrl() + "/media/kolamVideo1/137.mp4</BaseURL><SegmentBase indexRange=\"741-1020\"><Initialization range=\"0-740\" />"));
        assertTrue(dash, dash.contains("<Representation bandwidth=\"130000\" id=\"140\" codecs=\"mp4a.40.2\" mimeType=\"audio/mp4\"><BaseURL>"));
        assertTrue(dash, dash.indexOf("contentType=\"video\"") < dash.indexOf("contentType=\"audio\""));

        // An unknown video id, or any id while offline, gives null instead of a manifest.
        assertNull(new YouDashProvider().parseAsDASH("noSuchVideo"));
        goOffline();
        assertNull(new YouDashProvider().parseAsDASH("kolamVideo1"));
    }
}
