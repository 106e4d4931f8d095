package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Both arguments are ignored, unlike ExoPlayer, which builds its player from them.
     */
    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
