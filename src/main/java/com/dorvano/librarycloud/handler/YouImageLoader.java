/*
 * Implements ImageLoader with Glide. When a maxres thumbnail fails, a replacement URL is looked up
 * on one background thread and loaded into the same view. The view shows the error drawable until
 * that second request finishes.
 */
package com.dorvano.librarycloud.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorvano.tablet.handler.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images with Glide; a maxres video thumbnail that can't be loaded is replaced by the one
 * that ThumbHandler finds instead.
 */
public class YouImageLoader implements ImageLoader {

    private final ThumbHandler thumbHandler;
    private final Context context;
    /**
     * A single thread runs the fallback lookups one at a time, in the order the failures occur.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public YouImageLoader(ThumbHandler thumbHandler, Context context) {
        this.thumbHandler = thumbHandler;
        this.context = context;
    }

    @Override
    public void displayImage(ImageView imageView, Context context, int errorDrawable, String url) {
        Glide.with(context).load(url).error(errorDrawable).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Only URLs containing /maxres get a second try; any other failure keeps the error
                // drawable.
                if (url != null && url.contains("/maxres")) {
                    executor.execute(() -> {
                        String fallback = thumbHandler.getUnreachedUrl(url);
                        // When ThumbHandler gives back the same URL there is nothing different to
                        // load.
                        if (!url.equals(fallback)) {
                            // Posted to the view so the Glide request starts on the main thread;
                            // it uses the context stored at construction, not the caller's.
                            imageView.post(() -> Glide.with(YouImageLoader.this.context).load(fallback).error(errorDrawable).into(imageView));
                        }
                    });
                }
                // Returning false lets Glide go on to set the error drawable on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }
}
