/*
 * Glide target for the wallpaper button in ImageViewFragment. It receives the decoded bitmap and
 * sets it as the device wallpaper through WallpaperManager. If that fails, it logs the error
 * instead of throwing.
 */
package com.dorvano.gallerylibrary.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorvano.tablet.util.LogUtil;

class WallpaperTarget extends SimpleTarget<Bitmap> {
    final ImageViewFragment fragment;

    WallpaperTarget(ImageViewFragment fragment) { this.fragment = fragment; }

    @Override
    public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        try {
            // Any exception from getting the manager or setting the bitmap is logged, and the
            // wallpaper stays as it was.
            WallpaperManager wpm = WallpaperManager.getInstance(fragment.getActivity());
            wpm.setBitmap(resource);
        } catch (Exception ex) {
            LogUtil.print(ex, "Unable to set wallpaper");
        }
    }
}
