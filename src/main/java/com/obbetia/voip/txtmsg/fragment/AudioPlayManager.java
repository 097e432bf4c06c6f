/*
 * Plays one voice-message file at a time through a single shared MediaPlayer and animates the
 * ImageView of the message being played. play works as a toggle: the same path again stops
 * playback, and a different path stops the running animation, resets the player and starts the new
 * file. currentFilePath, animation and animTarget together describe what is playing, and the
 * public instance methods are synchronized on the one instance. The type strings "send", "rec" and
 * "sendrec" choose the animated background and the still frame to restore.
 */
package com.obbetia.voip.txtmsg.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;

import java.io.File;
import java.io.IOException;

public class AudioPlayManager {
    /**
     * A lazily created singleton that keeps only the first caller's Context.
     */
    private static AudioPlayManager instance;

    private static final String TAG = "AudioPlayManager";

    private Context context;

    private String currentFilePath;

    /**
     * One player is reused for every file, and resetPlayer returns it to idle before the next
     * setDataSource.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    private AnimationDrawable animation;
    private AnimTarget animTarget;

    private AudioPlayManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AudioPlayManager getInstance(Context context) {
        if (null == instance) {
            instance = new AudioPlayManager(context);
        }
        return instance;
    }

    public synchronized String getCurrentFilePath() {
        return this.currentFilePath;
    }

    /**
     * Stops any running animation and restores its view's still frame, then starts the animation
     * on the given view. It does not touch playback or currentFilePath.
     */
    public synchronized void setAnimateView(final ImageView imageView, final String type) {
        if (null != animation) {
            if (animation.isRunning()) {
                if (null != animTarget) {
                    if (animTarget.type == "send") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_send_3);
                    } else if (animTarget.type == "rec") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_rec_3);
                    } else if (animTarget.type == "sendrec") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_play_3);
                    }
                }
                animation.stop();
            }
            animation = null;
        }

        animTarget = new AnimTarget(imageView, type);

        if (type == "send") {
            animTarget.view.setBackgroundResource(R.drawable.audio_send_animate_bg);
        }
        else if (type == "rec") {
            animTarget.view.setBackgroundResource(R.drawable.audio_rec_animate_bg);
        } else if (animTarget.type == "sendrec") {
            animTarget.view.setBackgroundResource(R.drawable.audio_sendrec_animate_bg);
        }

        // The cast expects the background set above to be an AnimationDrawable. For a type
        // matching none of the branches, the view's existing background is used instead.
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
    }

    /**
     * Only restores the still frame. It does not stop the running animation or change animTarget.
     */
    public synchronized void unsetAnimateView(final ImageView imageView, final String type) {
        if (type == "send") {
            imageView.setBackgroundResource(R.drawable.audio_send_3);
        }
        else if (type == "rec") {
            imageView.setBackgroundResource(R.drawable.audio_rec_3);
        } else if (type == "sendrec") {
            imageView.setBackgroundResource(R.drawable.audio_play_3);
        }
    }

    public synchronized void play(final ImageView imageView, final String filePath, final String type) {
        File file = new File(filePath);
        // For a missing file, the method shows a toast, deletes its database record and returns,
        // leaving the playback state unchanged.
        if(null == file || !file.exists()) {
            Toast.makeText(context, "文件不存在，将删除此记录！", Toast.LENGTH_LONG).show();
            DBUtil.getInstance(context).deleteMediaFile(filePath);
            return;
        }

        // The comparison ignores case, so "/a/B.amr" after "/a/b.amr" counts as the same file and
        // stops playback.
        if (currentFilePath != null && currentFilePath.equalsIgnoreCase(filePath)){// 同一文件，停止播放
            if (null != animation) {
                if (animation.isRunning()) {
                    if (null != animTarget) {
                        if (animTarget.type == "send") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_send_3);
                        } else if (animTarget.type == "rec") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_rec_3);
                        } else if (animTarget.type == "sendrec") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_play_3);
                        }
                    }
                    animation.stop();
                }
                animation = null;
            }
            resetPlayer();
            currentFilePath = null;
            animTarget = null;
        } else { // 换了播放文件
            // The player is reset here only when an animation object exists.
            if (null != animation) {
                if (animation.isRunning()) {
                    if (null != animTarget) {
                        if (animTarget.type == "send") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_send_3);
                        } else if (animTarget.type == "rec") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_rec_3);
                        } else if (animTarget.type == "sendrec") {
                            animTarget.view.setBackgroundResource(R.drawable.audio_play_3);
                        }
                    }
                    animation.stop();
                }
                animation = null;
                resetPlayer();
            }

            // currentFilePath is set before playback starts. If startPlayback then fails, the path
            // stays set and the next tap on the same file takes the stop branch.
            currentFilePath = filePath;
            animTarget = new AnimTarget(imageView, type);

            if (type == "send") {
                animTarget.view.setBackgroundResource(R.drawable.audio_send_animate_bg);
            }
            else if (type == "rec") {
                animTarget.view.setBackgroundResource(R.drawable.audio_rec_animate_bg);
            } else if (animTarget.type == "sendrec") {
                animTarget.view.setBackgroundResource(R.drawable.audio_sendrec_animate_bg);
            }

            animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
            startPlayback(filePath);
        }
    }

    /**
     * Does nothing when there is no animation object, so currentFilePath and the player are
     * cleared only together with the animation.
     */
    public synchronized void stop() {
        if (null != animation) {
            if (animation.isRunning()) {
                if (null != animTarget) {
                    if (animTarget.type == "send") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_send_3);
                    } else if (animTarget.type == "rec") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_rec_3);
                    } else if (animTarget.type == "sendrec") {
                        animTarget.view.setBackgroundResource(R.drawable.audio_play_3);
                    }
                }
                animation.stop();
            }
            animation = null;

            currentFilePath = null;

            resetPlayer();
        }
    }

    /**
     * 开始播放音频
     */
    private void startPlayback(String filePath) {
        try {
            // setDataSource needs the idle state that resetPlayer leaves behind, and prepare
            // blocks until the file is ready. The listeners are attached only after start.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完成监听
                public void onCompletion(MediaPlayer mp) {
                    // stop restores the still frame and resets the player.
                    stop();
                    currentFilePath = null;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // runs stop.
                    resetPlayer();
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            // Exceptions are only printed, so the animation keeps running and currentFilePath
            // stays set.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * stop is called only while the player is playing. reset then returns the player to idle from
     * any state so a new source can be set.
     */
    private void resetPlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    /**
     * Records which view and type are animating so the right still frame can be restored later.
     */
    public class AnimTarget {
        public ImageView view;
        public String type;

        public AnimTarget(ImageView view, String type) {
            this.view = view;
            this.type = type;
        }
    }
}
