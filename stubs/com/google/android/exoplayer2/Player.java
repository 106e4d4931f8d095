package com.google.android.exoplayer2;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    void addListener(EventListener listener);

    void stop();

    void release();
}
