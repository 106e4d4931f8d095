package com.dorvano.tablet.handler;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image from a URL into a view, showing the error drawable when it cannot be loaded.
 */
public interface ImageLoader {

    /**
     * In YouImageLoader the call returns at once and the image arrives later.
     */
    void displayImage(ImageView imageView, Context context, int errorDrawable, String url);
}
