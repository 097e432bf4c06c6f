/*
 * Wraps a VideoView that is added to the container at construction. setVideoPath starts preparing
 * at once, and onPrepared applies looping and the optional auto start. The control methods act on
 * the view until releaseMediaPlayer drops it; after that they all do nothing.
 */
package com.obbetia.voip.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays one video file full size inside a container, on the platform VideoView, and reports its
 * states to a listener: "start" when playback starts, "end" when it reaches the end, "error"
 * with the player's error code as text.
 */
public class VideoPlayer {

	public interface PlayerStateListener {
		public void onMediaPlayerStateChange(String state, String value);
	}

	private final RelativeLayout container;
	private final String path;
	private final PlayerStateListener listener;
	private final boolean loop;
	private final boolean autoStart;
	private VideoView videoView;

	public VideoPlayer(Activity activity, RelativeLayout container, String path, PlayerStateListener listener,
			boolean loop, boolean showController, boolean autoStart) {
		this.container = container;
		this.path = path;
		this.listener = listener;
		this.loop = loop;
		this.autoStart = autoStart;

		videoView = new VideoView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The view is added straight away and stays in the caller's container until
		// releaseMediaPlayer removes it.
		container.addView(videoView, params);
		if (showController) {
			MediaController controller = new MediaController(activity);
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set on each prepare because resetMediaPlayer makes a new player. A
				// looping video never reports "end".
				mp.setLooping(VideoPlayer.this.loop);
				if (VideoPlayer.this.autoStart) {
					// Without autoStart the video stays prepared and waiting until pausePlay or
					// restartMediaPlayer starts it.
					start();
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyState("end", "0");
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				notifyState("error", String.valueOf(what));
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and no "end" follows the "error".
				return true;
			}
		});
		videoView.setVideoPath(path);
		videoView.requestFocus();
	}

	private void start() {
		if (videoView != null) {
			videoView.start();
			// "start" is sent when a start is asked for, even before preparation ends, when
			// VideoView delays the actual start. Pausing sends nothing.
			notifyState("start", "0");
		}
	}

	private void notifyState(String state, String value) {
		if (listener != null) {
			listener.onMediaPlayerStateChange(state, value);
		}
	}

	/** Toggles between pause and play. */
	public void pausePlay() {
		if (videoView == null) {
			return;
		}
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			start();
		}
	}

	/** Plays the file again from its start. */
	public void restartMediaPlayer() {
		if (videoView != null) {
			// Seeking to 0 and then starting works whether the video was paused, playing or
			// finished.
			videoView.seekTo(0);
			start();
		}
	}

	/** Opens the file again, as after a pause of the screen. */
	public void resetMediaPlayer() {
		if (videoView != null) {
			videoView.stopPlayback();
			// stopPlayback releases the player and setVideoPath prepares a new one, so onPrepared
			// runs again and autoStart applies anew.
			videoView.setVideoPath(path);
		}
	}

	/** Stops playback and takes the video off the container; the player is not used after this. */
	public void releaseMediaPlayer() {
		if (videoView != null) {
			videoView.stopPlayback();
			container.removeView(videoView);
			videoView = null;
		}
	}
}
