package com.google.android.exoplayer2.upstream;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }

    @Override
    public DataSource createDataSource() {
        // Null here, unlike ExoPlayer, which returns a new HTTP source.
        return null;
    }
}
