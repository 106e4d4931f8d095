package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public class DashMediaSource implements MediaSource {

    private DashMediaSource() {
    }

    public static class Factory {

        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        /**
         * The URI is ignored, so unlike ExoPlayer no manifest is loaded.
         */
        public DashMediaSource createMediaSource(Uri manifestUri) {
            return new DashMediaSource();
        }
    }
}
