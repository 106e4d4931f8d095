/*
 * Sums up one category for the list: its image count and a thumbnail item made from one of its
 * images plus the category title. Equality is by title only, which DataProvider uses to avoid
 * listing a category twice.
 */
package com.dorvano.gallerylibrary.types;

import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.network.HttpClient;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class CategoryItem implements Serializable {
    private static final Random RAND = new Random();
    private final int count;
    private final ImageItem thumbItem;

    public CategoryItem(List<ImageItem> images, String title) {

        int index = 0;
        // A random image becomes the thumbnail only once the intro has been shown and the network
        // is up; otherwise the first image is used, and an empty list throws in both cases.
        if(SharedDataStore.getBoolean("IS_INTRO_SHOWN", false) &&
                HttpClient.isNetworkConnected()) {
            index = RAND.nextInt(images.size());
        }
        ImageItem item = images.get(index);
        thumbItem = new ImageItem(item.getImageUrl(), title, null);

        count = images.size();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CategoryItem) {
            return ((CategoryItem) o).getCategoryTitle().equals(getCategoryTitle());
        }
        return false;
    }

    public String getCategoryTitle() {
        return thumbItem.getTitle();
    }

    public String getCategoryType() {
        return thumbItem.getImageUrl().startsWith("https://i.ytimg.com") ? "videos" : "items";
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return thumbItem.getImageUrl();
    }
}
