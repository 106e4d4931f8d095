/*
 * Plays the stream at the "StreamURI" extra in a VideoView with standard media controls. A
 * non-cancelable loading dialog titled with "MovieName" shows until the player is prepared, and
 * the activity finishes when playback completes. On a fresh start, onPrepared starts playback and
 * seeks to "StartPosition" when it is positive. savedPosition carries the playhead across pauses
 * and recreation: onPause and onSaveInstanceState update it, and the "Position" key restores it. A
 * nonzero savedPosition makes onPrepared pause instead of start.
 */
package com.dorvano.tablet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvano.tablet.util.LogUtil;
import com.deepsgamestudios.commonlibrary.R;

public class NativePlayerActivity extends Activity {

	private VideoView videoView;
	private ProgressDialog loadingDialog;
	private MediaController mediaController;
	/**
	 * In milliseconds, the unit VideoView.seekTo takes; 0 or a missing extra means play from the
	 * beginning.
	 */
	private int startPosition = 0;
	/**
	 * Zero means a fresh start. Pausing at 45000 ms, for example, stores 45000; onResume then
	 * seeks there, and a later onPrepared pauses instead of starting.
	 */
	private int savedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nativeplayer);
		// The launching intent must carry extras, because this read sits outside the try below.
		String MovieName = getIntent().getExtras().getString("MovieName");
		if (mediaController == null) {
			mediaController = new MediaController(this);
		}
		videoView = findViewById(R.id.video_view);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle(MovieName);
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		try {
			startPosition = getIntent().getExtras().getInt("StartPosition", 0);
			videoView.setMediaController(mediaController);
			Uri video = Uri.parse(getIntent().getExtras().getString("StreamURI"));
			videoView.setVideoURI(video);
		} catch (Exception ex) {
			// A bad or missing URI is only logged here, so the loading dialog stays until
			// onPrepared dismisses it.
			LogUtil.print(ex, "Native Player is not playing");
		}

		videoView.requestFocus();

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				NativePlayerActivity.this.finish();
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					loadingDialog.dismiss();
					if (savedPosition == 0) {
						videoView.start();
						if (startPosition > 0) {
							videoView.seekTo(startPosition);
						}
					} else {
						// Holds the player at the position sought in onResume or
						// onRestoreInstanceState, so the user resumes from the controller.
						videoView.pause();
					}
				} catch (Exception ex) {
					LogUtil.print(ex, "Unable to load the stream Exception");
				} catch (Error ex) {
					LogUtil.print(ex, "Unable to load the stream Error");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the key written in onSaveInstanceState; a missing key gives 0, which counts as a
		// fresh start.
		savedPosition = savedInstanceState.getInt("Position");
		videoView.seekTo(savedPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Seeks back to where playback was paused, with or without a StartPosition.
		if (savedPosition != 0) {
			videoView.seekTo(savedPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedPosition = videoView.getCurrentPosition();
		savedInstanceState.putInt("Position", videoView.getCurrentPosition());
		// Pausing keeps the stream from playing on while the activity is being stopped or
		// recreated.
		videoView.pause();
	}
}
