/*
 * Switches a screen between an image ViewPager and an ExoPlayer view and plays DASH video there,
 * keeping audio focus in step with playback. update decides which view is shown: a null video id
 * releases the player and returns to the pager, any other id builds a media source from a DASH
 * manifest obtained from the provider and starts playback. The player is created lazily and reused
 * until released; an isPlaying flag shared by the focus listener, player callbacks and lifecycle
 * methods avoids repeated focus requests.
 */
package com.dorvano.gallerylibrary.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dorvano.librarycloud.handler.YouDashProvider;
import com.dorvano.tablet.metrics.Analytics;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class VideoPlayer implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    private final Activity activity;
    private final PlayerView playerView;
    private final ViewPager viewPager;
    private final AudioManager audioManager;
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private final YouDashProvider dashProvider = new YouDashProvider();
    /**
     * Null until update receives a video id, and set back to null by onStop or by update with a
     * null id.
     */
    private ExoPlayer player;
    private boolean isPlaying = false;

    @TargetApi(Build.VERSION_CODES.O)
    public VideoPlayer(Activity activity, PlayerView playerView, ViewPager viewPager) {
        this.activity = activity;
        this.playerView = playerView;
        this.viewPager = viewPager;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private void startPlayback() {
        // Acts only when the player is not yet in STATE_READY, e.g. right after prepare; a ready
        // player is left untouched.
        if (player.getPlaybackState() != Player.STATE_READY) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            player.setPlayWhenReady(true);
            isPlaying = true;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Regaining focus resumes through startPlayback; any kind of loss, including the duckable
        // one, pauses; other codes are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                startPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onPause();
                break;
        }
    }

    public void onPause() {
        // Only a ready player is paused, so a buffering or absent player is left as is.
        if (player != null && player.getPlaybackState() == Player.STATE_READY) {
            player.setPlayWhenReady(false);
            isPlaying = false;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                // Focus is requested once as playback begins buffering or becomes ready; the flag
                // stops repeat requests on later state changes.
                if (!isPlaying) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    isPlaying = true;
                }
                break;
            case Player.STATE_ENDED:
                // The player is released and focus abandoned before the hosting activity is
                // closed.
                onStop();
                activity.finish();
                break;
            default:
                break;
        }
    }

    public void onResume() {
        // Resumes only when the video view is showing and a player exists, so returning to the
        // image pager does not restart audio.
        if (playerView.getVisibility() == View.VISIBLE && player != null) {
            player.setPlayWhenReady(true);
            isPlaying = true;
        }
    }

    public void onStop() {
        if (player != null) {
            // Nulling after release keeps later calls from using the released player and makes
            // repeated onStop calls no-ops.
            player.stop();
            player.release();
            player = null;
            audioManager.abandonAudioFocus(this);
            isPlaying = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void update(String videoId, int position) {
        // A null id means the current page is an image: hide the video view, release the player
        // and show the pager at the given position.
        if (videoId == null) {
            playerView.setVisibility(View.GONE);
            if (player != null) {
                player.release();
                player = null;
                audioManager.abandonAudioFocus(this);
            }
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setVisibility(View.GONE);
            // The player is built once and reused across videos; this instance registers itself
            // for state changes.
            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector());
                player.addListener(this);
            }
            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);
            MediaSource mediaSource = buildMediaSource(videoId);
            // buildMediaSource has already reported the failure and closed the activity, so
            // nothing is prepared.
            if (mediaSource == null) {
                return;
            }
            player.prepare(mediaSource);
            startPlayback();
        }
    }

    private MediaSource buildMediaSource(String videoId) {
        String dashManifest = dashProvider.parseAsDASH(videoId);
        // A missing manifest is reported to analytics, shown as a short toast and ends the
        // activity.
        if (dashManifest == null) {
            Analytics.reportAction("dg_video_player", String.format("Unable to play [%s] video.", videoId));
            Toast.makeText(activity, "Unable to play this video now.", Toast.LENGTH_SHORT).show();
            activity.finish();
            return null;
        }
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.70 Safari/537.36", bandwidthMeter);
        // Media segments are fetched over HTTP through this factory, which shares the instance's
        // bandwidth meter.
        DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(httpDataSourceFactory);
        // The manifest is served from memory, so the manifest URI below is never fetched.
        DataSource.Factory ytdataSourceFactory = () -> {
            // The manifest string is converted with the platform default charset each time a data
            // source is created.
            byte[] bytes = dashManifest.getBytes();
            return new ByteArrayDataSource(bytes);
        };
        return new DashMediaSource.Factory(chunkSourceFactory, ytdataSourceFactory)
                .createMediaSource(Uri.parse("https://youtube.com/dontcare"));
    }
}
