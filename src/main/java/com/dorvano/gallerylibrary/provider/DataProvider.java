/*
 * Turns cached cloud data into category lists and per-category image lists, kept per cloud key.
 * The constructor loads every related key, and also the primary key when no related entry points
 * to it. Each load reads a map of category name to encoded strings and merges it into
 * categoriesByKey and imagesByCategory. Later reads go through remoteDb, the key now selected,
 * which setRemoteDb switches without reloading; favorites skip this cache and come from the local
 * store.
 */
package com.dorvano.gallerylibrary.provider;

import android.content.Context;

import com.dorvano.gallerylibrary.types.CategoryItem;
import com.dorvano.gallerylibrary.types.ImageItem;
import com.dorvano.librarycloud.datastore.CloudDataStore;
import com.dorvano.librarycloud.handler.ThumbHandler;
import com.dorvano.tablet.data.GsonType;
import com.dorvano.tablet.datastore.LocalDataStore;
import com.dorvano.tablet.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataProvider {

    private final CloudDataStore cloudStore;
    private final Map<String, String> relatedItems;
    private final LocalDataStore<ImageItem> favStore;

    /**
     * Cloud key to its category list; a key not yet loaded, or whose first load failed, has no
     * entry, so getCategory returns null for it.
     */
    private final Map<String, List<CategoryItem>> categoriesByKey = new HashMap<>();
    /**
     * Cloud key to a map from category title to that category's image list.
     */
    private final Map<String, Map<String, List<ImageItem>>> imagesByCategory = new HashMap<>();

    private final ThumbHandler thumbHandler;
    /**
     * Key whose data getCategory and getImageList return; it starts as the primary key.
     */
    private String remoteDb;

    public DataProvider(Map<String, String> related, String remote, ThumbHandler thumbHandler
            , Context context, CloudDataStore cloudStore, LocalDataStore<ImageItem> favStore) {

        this.favStore = favStore;
        this.cloudStore = cloudStore;
        this.thumbHandler = thumbHandler;
        this.remoteDb = remote;
        this.relatedItems = related;

        // Loading the primary key here only when no related value matches it keeps it from loading
        // twice, which would append every image a second time.
        if(!relatedItems.containsValue(remote)) {
            loadRemoteData(remote);
        }

        for (String key: relatedItems.values()) {
            loadRemoteData(key);
        }

    }


    /**
     * Merges one key's cache into any lists already stored for it rather than replacing them. Any
     * exception, such as an item with no "##" making thumb[1] fail, is logged; a key not loaded
     * before then gets no entry.
     */
    private void loadRemoteData(String cloudKey) {
        try{
            List<CategoryItem> categories;
            if(categoriesByKey.containsKey(cloudKey)) {
                categories = categoriesByKey.get(cloudKey);
            } else {
                categories = new ArrayList<>();
            }

            Map<String, List<ImageItem>> imagesMap;
            if(imagesByCategory.containsKey(cloudKey)) {
                imagesMap = imagesByCategory.get(cloudKey);
            } else {
                imagesMap = new HashMap<>();
            }

            // The cached value is a map from category name to a list of encoded item strings.
            Map<String, List<String>> remoteData =
                    cloudStore.getCacheData(cloudKey, GsonType.MAP_LIST_STR);
            for (String category : remoteData.keySet()) {
                List<ImageItem> images = new ArrayList<>();
                if (imagesMap.containsKey(category)) {
                    images = imagesMap.get(category);
                }
                // Each entry is "<thumb key>##<title>"; a key without a slash is also used as the video id
                for(String item:remoteData.get(category)) {
                    // For "abc123##Sunset", thumb[0] "abc123" gives the thumb URL and the video id
                    // and thumb[1] gives the title; for "dir/pic.jpg##Sunset" the video id is
                    // null, and any segment after a second "##" is dropped.
                    String[] thumb = item.split("##");
                    images.add(new ImageItem(thumbHandler.getThumbUrl(thumb[0]), thumb[1],
                            thumb[0].contains("/") ? null: thumb[0]));
                }

                // CategoryItem equality is by title alone, so a category already listed is kept,
                // with its first count and thumbnail, while its image list still grows.
                CategoryItem categoryItem = new CategoryItem(images, category);
                if (!categories.contains(categoryItem)) {
                    categories.add(categoryItem);
                }
                imagesMap.put(categoryItem.getCategoryTitle(), images);
            }

            categoriesByKey.put(cloudKey, categories);
            imagesByCategory.put(cloudKey, imagesMap);
        } catch (Exception ex) {
            LogUtil.print(ex, "Unable to prepare remote data");
        }
    }

    public List<CategoryItem> getCategory() {
        return categoriesByKey.get(remoteDb);
    }

    public LocalDataStore<ImageItem> getFavInstance() {
        return favStore;
    }

    public List<ImageItem> getImageList(String category) {
        // Any title starting with "favorite" in any case, such as "Favorite" sent from the drawer,
        // returns the stored favorites.
        if (category.toLowerCase().startsWith("favorite")) {
            return favStore.getItems();
        }

        // An unknown category gives null; a remoteDb with no loaded entry makes the outer get null
        // and this line throw.
        return imagesByCategory.get(remoteDb).get(category);
    }

    public Map<String, String> getRelatedItems() {
        return relatedItems;
    }

    /**
     * Only changes which loaded key is read; reads find data only for a key loaded in the
     * constructor.
     */
    public void setRemoteDb(String remote) {
        this.remoteDb = remote;
    }
}
