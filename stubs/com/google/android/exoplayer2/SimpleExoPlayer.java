package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for ExoPlayer 2 (the served versions lack the calls made here): a plain player that
 * decodes and renders nothing.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new ArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        // Only moves to buffering and tells the listeners. Unlike ExoPlayer, this stub never
        // reaches ready or ended, and stop below sets idle without notifying anyone.
        setState(STATE_BUFFERING);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void stop() {
        playbackState = STATE_IDLE;
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
