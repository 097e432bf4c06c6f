/*
 * Plays a local video file, whose path arrives in the launching intent's "path" extra, inside the
 * layout's video container. onCreate checks the path and builds a VideoPlayer. onPause releases
 * the player and onResume builds it again, so it exists only while the activity is in the
 * foreground. A bright-screen wake lock is held from onStart to onStop. Player errors, completion,
 * the end state and the back key all release the player and finish the activity.
 */
package com.obbetia.voip.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;

import java.io.File;

public class SkyVideoView extends Activity {
    /**
     * Null after onPause or onDestroy; initPlayer uses this to choose between resetting and
     * building a new player.
     */
    private VideoPlayer player;
    private final String logTag = "MainActivity";
    private RelativeLayout videoContainer;
	private SkyAvengerApplication app;
	private String videoPath = null;

	/**
	 * Shows a long toast from the custom layout, anchored to the bottom center and raised 50
	 * pixels.
	 */
	private void showToast(String msg) {
		@SuppressLint("InflateParams") View mLayout = LayoutInflater.from(this).inflate(
				R.layout.custome_toast_layout, null);
		TextView mTxMsg = (TextView) mLayout.findViewById(R.id.toast_info);
		mTxMsg.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 50);
		toast.setView(mLayout);
		toast.show();
	}

	/**
	 * Same toast as showToast, but the text comes from a string resource id.
	 */
	private void showToastRes(int strId) {
		@SuppressLint("InflateParams") View mLayout = LayoutInflater.from(this).inflate(
				R.layout.custome_toast_layout, null);
		TextView mTxMsg = (TextView) mLayout.findViewById(R.id.toast_info);
		mTxMsg.setText(strId);

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 50);
		toast.setView(mLayout);
		toast.show();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);

		this.app = ((SkyAvengerApplication)this.getApplication());
		videoPath = this.getIntent().getExtras().getString("path");
		// The extension check is case-sensitive, so "clip.mp4" and "clip.MOV" pass while
		// "clip.MP4" and "clip.mov" are rejected.
		if ((null == videoPath) || (false == videoPath.endsWith(".mp4") && false == videoPath.endsWith(".3gp")
				&& false == videoPath.endsWith(".MOV")&& false == videoPath.endsWith(".avi"))) {
			showToastRes(R.string.error_path);
			finish();
			return;
		}

		File file = new File(videoPath);
		if ((null == file) || (!file.exists())) {
			showToastRes(R.string.file_not_exist);
			finish();
		}

        videoContainer = (RelativeLayout)findViewById(R.id.video);

        this.startPlayback();

    }

	private PowerManager.WakeLock wakeLock = null;

	@Override
    public void onStart() {

        super.onStart();

		// The null check keeps one lock per start; onStop releases it and clears the field, so the
		// next onStart acquires a fresh one.
		if(wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
			// keeps it lit a little longer after release.
			wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), logTag);
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
    }

	@Override
	public void onStop() {
		super.onStop();

		if(wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
    public void onPause() {
        super.onPause();

        Log.i(logTag, "onPause");

        // Clearing the field here makes the next onResume build a new player instead of resetting
        // a released one.
        if (player != null) {
            player.releaseMediaPlayer();
            player = null;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(logTag, "onResume");

		setRequestedOrientation(getResources().getConfiguration().orientation);
		this.startPlayback();
    }
    
    @Override
	public void onDestroy(){
		super.onDestroy();
		if(player!=null){
			player.releaseMediaPlayer();
			player = null;
		}
	}

    private void startPlayback() {
        this.initPlayer();
    }

    private void initPlayer() {
        // setup video player
        Log.i(logTag, "loadHomeVideo " + String.valueOf(player != null));

        // On first launch onCreate has already built the player, so the onResume that follows
        // resets it rather than building a second one.
        if (player != null) {
            player.resetMediaPlayer();
        } else if (player == null) {
            player = new VideoPlayer(this, this.videoContainer, videoPath, stateListener, false, false, true);
        }
    }

    private VideoPlayer.PlayerStateListener stateListener = new VideoPlayer.PlayerStateListener() {

        @Override
        public void onMediaPlayerStateChange(String state, String value) {
            Log.i(logTag, "Media Player State Change: " + state);

            // Integer.parseInt throws NumberFormatException if an error value is not numeric.
            if (state.equals("error")) {
                int errorCode = Integer.parseInt(value);
                
                if (errorCode == 0) {
					player.restartMediaPlayer();
                }
				
                // Kill player on error
                player.releaseMediaPlayer();
				finish();
            } else if (state.equals("done")) {
                player.releaseMediaPlayer();
				finish();
            } else if (state.equals("start")) {

            } else if(state.equals("end")) {
                player.releaseMediaPlayer();
				finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center key toggles playback, back key closes the player
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The player is null while the activity is paused, so the key is ignored then.
            if (player != null) {
                player.pausePlay();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (android.os.Build.VERSION.SDK_INT < 17) {
                if (isFinishing()) {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                if (isFinishing()) { // If the activity is finishing then allow
                    return super.onKeyDown(keyCode, event);
                }
            }

            // User pressed back for the first time
            try {
                // The player is released here but the field is not cleared, so onPause and
                // onDestroy will call releaseMediaPlayer on it again.
                if (player != null) {
                    player.releaseMediaPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			finish();
        }
        // Also reached after the back branch calls finish(), so the default back handling still
        // runs.
        return super.onKeyDown(keyCode, event);
    }
}
