/*
 * Value type for one gallery image: thumbnail URL, title and an optional video id. Both equality
 * and ordering go by image URL.
 */
package com.dorvano.gallerylibrary.types;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ImageItem implements Serializable, Comparable {

    private final String imageUrl;
    private final String title;
    private final String videoId;

    public ImageItem(String imageUrl, String title, String videoId) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.videoId = videoId;
    }

    @Override
    public int compareTo(@NonNull Object that) {
        ImageItem other = (ImageItem) that;
        // With a URL it orders by URL; otherwise it gives 0 when equals holds and 1 in any other
        // case, never a negative value.
        if (imageUrl != null) {
            return imageUrl.compareTo(other.imageUrl);
        } else {
            return !equals(that) ? 1 : 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            return ((ImageItem) o).imageUrl.equals(imageUrl);
        }
        return false;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        // Titles over 40 characters are cut to 40 plus "...", so a 50-character title comes back
        // as 43 characters.
        if (title.length() > 40) {
            return title.substring(0, 40) + "...";
        }

        return title;
    }

    public String getVideoId() {
        return videoId;
    }

}
