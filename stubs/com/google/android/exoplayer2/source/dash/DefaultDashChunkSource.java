package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
