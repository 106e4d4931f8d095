package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);
}
