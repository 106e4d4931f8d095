package com.google.android.exoplayer2.upstream;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public class ByteArrayDataSource implements DataSource {

    /**
     * The bytes are ignored, unlike ExoPlayer, which serves reads from them.
     */
    public ByteArrayDataSource(byte[] data) {
    }
}
