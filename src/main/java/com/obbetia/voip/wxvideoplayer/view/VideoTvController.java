/*
 * Presents a TV-remote and touch control layer over a video player: it hosts the player's surface
 * in a container, shows loading, seek, episode and resolution panels, and turns key and touch
 * input into player calls. setVideoDataSource creates an IPlayer through PlayerFactory and starts
 * parsing the source. The init listener's onInitSurfaceView then builds the surface and registers
 * mSHCallback, whose surfaceCreated attaches the remaining listeners and calls prepareAsync. State
 * changes go to mHandler, which toggles loading, refreshes progress every second and auto-hides
 * panels. mVideoPlayer, isStartPlay, mDragging and mSeekPosition are shared by the handler, the
 * player listeners and the key handlers.
 */
package com.obbetia.voip.wxvideoplayer.view;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.base.IAdSupport;
import com.obbetia.voip.wxvideoplayer.base.IAdSupport.AdSupportStates;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.base.IPlayer.PlayerType;
import com.obbetia.voip.wxvideoplayer.base.IPlayer.StandStates;
import com.obbetia.voip.wxvideoplayer.base.PlayerFactory;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.restful.NotifyErrorRest;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.util.common.SPUtils;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoResolutionInfo;

import java.util.Formatter;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.view_video_tv_control)
public class VideoTvController extends RelativeLayout {

    private static final String TAG = "WeChatTV-lmx-" + VideoTvController.class.getSimpleName();

    /**
     * Parent that receives either the player's own view or mSurfaceView, centred; its current
     * width and height drive setFixedSize, the initial layout params and the aspect-ratio fit in
     * both size listeners.
     */
    @ViewById(R.id.surfaceView_container)
    RelativeLayout mVideoContainer;
    /**
     * Handed to EpisodeAdapter at construction; this class only passes it on.
     */
    @ViewById(R.id.text_list)
    TextView mEpisodeInvisibleTx;

    /**
     * Ad countdown label, shown by showAdTime with ad_time_left and hidden again on AD_END.
     */
    @ViewById(R.id.ad_time)
    TextView mAdView;

    /**
     * Loading overlay; while it is visible the play/pause button is disabled, and a touch toggles
     * the bars only when buffering set isBufferLoading.
     */
    @ViewById(R.id.loading_area)
    LinearLayout mAreaLoading;
    @ViewById(R.id.top_bars)
    RelativeLayout mAreaTop;
    @ViewById(R.id.ly_episode)
    LinearLayout mAreaEpisode;
    /**
     * Resolution popup and the radio group inside it; showResolution gives focus to the group's
     * checked button so the remote starts on the current choice.
     */
    @ViewById(R.id.ly_popup_resolution)
    RelativeLayout mAreaResolution;
    @ViewById(R.id.bitstream_switch)
    RadioGroup mAreaRGResolution;
    @ViewById(R.id.bottom_bars)
    RelativeLayout mAreaBottom;
    /**
     * Seek status panel holding the direction icon and target time, filled by showSeekArea.
     */
    @ViewById(R.id.seek_area)
    LinearLayout mAreaSeekStatus;

    @ViewById(R.id.loading_text)
    TextView mLoadingTx;

    /**
     * Format string that receives the ad position as its single argument in showAdTime.
     */
    @StringRes
    String ad_time_left;

    /**
     * The three resolution buttons map to indices mRBSuper 0, mRBHigh 1 and mRBNormal 2, both when
     * sent to OnClickResolution and when stored under the "resolution" preference.
     */
    @ViewById(R.id.gaoqing)
    RadioButton mRBHigh;
    @ViewById(R.id.biaoqing)
    RadioButton mRBNormal;
    @ViewById(R.id.chaoqing)
    RadioButton mRBSuper;

    @ViewById(R.id.media_title)
    TextView mSeekMediaTitle;
    @ViewById(R.id.btn_resolution)
    Button mBtnChoseResolution;
    @ViewById(R.id.episode_list_title)
    TextView mEpisodeTitle;
    @ViewById(R.id.collection_list)
    ListView mEpisodeList;

    @ViewById(R.id.btn_pre)
    Button mBtnPre;
    @ViewById(R.id.btn_play_or_pause)
    Button mBtnPlayPause;
    @ViewById(R.id.btn_next)
    Button mBtnNext;
    @ViewById(R.id.elapse_time)
    TextView mTxCurrentTime;
    @ViewById(R.id.total_time)
    TextView mTxTotalTime;

    @ViewById(R.id.mediacontroller_progress)
    SeekBar mSeekBar;

    @ViewById(R.id.img_seek)
    ImageView mImgSeekStatus;
    @ViewById(R.id.seek_text)
    TextView mTxSeekStatus;
    /**
     * True while the seek bar is dragged or a left/right key is held; updateProgress returns early
     * while it is set, so the once-per-second refresh does not pull the bar back to the player
     * position during a preview.
     */
    private boolean mDragging;

    /**
     * Either the player's own SurfaceView or one created here; viewOnInitSurfaceView chooses it
     * only while it is null, so the first choice is kept for later players.
     */
    SurfaceView mSurfaceView;
    /**
     * Holder of mSurfaceView, refreshed by the surface callbacks; doInterruptResume treats null as
     * "no surface yet" and restarts two player types through the episode list.
     */
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Built by setEposideList; showEposide, completion, the error path and
     * viewOnResolutionSelected dereference it directly, so setEposideList has to run before those
     * can fire.
     */
    private EpisodeAdapter mEpisodeAdapter;
    /**
     * Item reported by outOfTimeExit when playback never starts.
     */
    VideoItemInfo mVideoItemInfo;

    /**
     * Last reported video size, used to fit the surface to the container while keeping the aspect
     * ratio.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Current player; created in setVideoDataSource, replaced by onInitSurfaceView or adopted in
     * onPrepared, and set to null by release and stopPlay, which is why almost every entry point
     * checks it for null.
     */
    private IPlayer mVideoPlayer;

    /**
     * Set while viewOnResolutionSelected checks a button from code, so resolutionChanged ignores
     * that callback and does not send the choice back to the player or persist it.
     */
    private boolean isFirstCheck;
    /**
     * Base auto-hide delay in milliseconds: hideControlsDelayed waits this long, while
     * hideAllDelayedUI doubles it to 6000 ms.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes handled by mHandler; they only need to differ from one another.
     */
    private static final int TIMEOUT_SHOW = 1281;
    private static final int STATE_CHANGE_INIT = 1282;
    private static final int STATE_CHANGE_PREPARING = 1283;
    private static final int STATE_CHANGE_PLAYING = 1284;
    private static final int SHOW_PROGRESS = 1285;
    private static final int HIDE_CONTROLL = 1286;

    /**
     * Set on BUFFER_START and cleared only by INIT or PREPARING; onTouchEvent uses it to allow
     * toggling the bars while the loading overlay is up.
     */
    private boolean isBufferLoading = false;

    IPlayer.PlayerType mPlayerType;

    /**
     * Owning activity: context for the player, preferences and toasts, and the activity finished
     * on a parse error, timeout or title click.
     */
    private Activity mAct;

    /**
     * Labels put on the resolution button for each index.
     */
    @StringRes
    String resolution_super;
    @StringRes
    String resolution_high;
    @StringRes
    String resolution_normal;
    /**
     * Toast texts shown when previous or next would leave the episode range.
     */
    @StringRes
    String eposide_already_last;
    @StringRes
    String eposide_already_first;

    @StringRes
    String error_json_data;
    @StringRes
    String error_out_of_time;
    @StringRes
    String error_state;

    /**
     * True once the player reports PLAYING or an ad starts; while false, dispatchKeyEvent swallows
     * every key except Back and Home, and the pending timeout in outOfTimeExit ends the activity.
     */
    public boolean isStartPlay = false;

    /**
     * Each constructor takes an Activity instead of a plain Context because mAct is later finished
     * on fatal errors; all of them end in inits.
     */
    public VideoTvController(Activity context) {
        super(context);
        mAct = context;
        inits();
    }

    public VideoTvController(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mAct = context;
        inits();
    }

    public VideoTvController(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAct = context;
        inits();
    }

    /**
     * Handles a check change on any of the three resolution buttons. Only the button that became
     * checked acts: it sends its index to the player, relabels the resolution button and saves the
     * index in preferences. Example: checking the button with id gaoqing sends 1, shows
     * resolution_high and stores 1. The popup closes in every case.
     */
    @CheckedChange({R.id.chaoqing, R.id.biaoqing, R.id.gaoqing})
    void resolutionChanged(CompoundButton button, boolean isChecked) {
        if (null == mVideoPlayer) {
            LogTrace.d(TAG, "resolutionChanged", "mVideoPlayer == null");
            return;
        }
        // Skips the callbacks raised by viewOnResolutionSelected's own setChecked calls.
        if (isFirstCheck) {
            return;
        }
        // Clearing isStartPlay makes dispatchKeyEvent swallow non-Back keys until the player
        // reports PLAYING again.
        if (mVideoPlayer.isInPlayState() && mVideoPlayer.isPlaying()) {
            isStartPlay = false;
        }
        // The button that loses its check also calls in with isChecked false; that call matches
        // its case but changes nothing besides hiding the popup.
        switch (button.getId()) {
            case R.id.chaoqing:
                if (isChecked) {
                    mVideoPlayer.OnClickResolution(0);
                    mBtnChoseResolution.setText(resolution_super);
                    SPUtils.setParam(mAct, "resolution", 0);
                }
                break;
            case R.id.biaoqing:
                if (isChecked) {
                    mVideoPlayer.OnClickResolution(2);
                    mBtnChoseResolution.setText(resolution_normal);
                    SPUtils.setParam(mAct, "resolution", 2);
                }
                break;
            case R.id.gaoqing:
                if (isChecked) {
                    mVideoPlayer.OnClickResolution(1);
                    mBtnChoseResolution.setText(resolution_high);
                    SPUtils.setParam(mAct, "resolution", 1);
                }
                break;
            default:
                break;
        }
        hideResolution();
    }

    /**
     * Switches to the episode at position: resets the time display, stops and resets the player,
     * empties the container, shows loading and hands the adapter's item to the player. Next and
     * previous, completion auto-advance and interrupt resume all reuse this path.
     */
    @ItemClick(R.id.collection_list)
    void eposideListItemClicked(int position) {
        if (null == mVideoPlayer) {
            LogTrace.d(TAG, "eposideListItemClicked", "mVideoPlayer == null");
            return;
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mTxCurrentTime.setText("00:00");
        }
        // stop and reset may throw in some player states; the failure is only logged so the switch
        // still goes ahead.
        try {
            mVideoPlayer.stop();
            mVideoPlayer.reset();
            isStartPlay = false;
        } catch (Exception e) {
            LogTrace.d(TAG, "eposideListItemClicked", "stop reset Exception");
        }
        // Dropping the old surface or player view here means the video area stays empty until
        // viewOnInitSurfaceView adds a view again.
        mVideoContainer.removeAllViews();

        showLoading();

        LogTrace.d(TAG, "eposideListItemClicked", "position:" + position);
        VideoItemInfo.EpisodeInfo clickedItem = mEpisodeAdapter.getItem(position);
        mVideoPlayer.OnClickEposide(position, clickedItem);
        // Moves the list to the chosen episode so reopening it starts there.
        mEpisodeList.setSelection(position);
        hideEposide();
    }

    /**
     * Called from every constructor, before views are injected, so it touches only focus flags and
     * the time formatter. FOCUS_AFTER_DESCENDANTS lets panels such as the episode list take focus
     * first, with this group taking it only when no child wants it.
     */
    void inits() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();

        // Shared by stringForTime, which clears the builder before each use instead of allocating
        // a new one.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * The seek listener can be attached only here, because mSeekBar is still null before
     * injection.
     */
    @AfterViews
    void AfterViews() {
        LogTrace.d(TAG, "AfterViews", "mPlayerVideoView:" + mSurfaceView);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    @UiThread
    public void showAdTime(long adTime) {
        mAdView.setVisibility(VISIBLE);
        mAdView.setText(String.format(ad_time_left, adTime));
    }

    @UiThread
    public void hideAdTime() {
        mAdView.setVisibility(GONE);
    }

    /**
     * Disabling play/pause prevents toggling a player that is still loading.
     */
    @UiThread
    void showLoading() {
        mAreaLoading.setVisibility(VISIBLE);
        mBtnPlayPause.setEnabled(false);
    }

    /**
     * Also removes the pending TIMEOUT_SHOW, so the five-minute startup timeout from
     * setVideoDataSource is cancelled once loading ends (PLAYING, BUFFER_END or AD_START).
     */
    @UiThread
    void hideLoading() {
        mHandler.removeMessages(TIMEOUT_SHOW);
        mAreaLoading.setVisibility(GONE);
        mBtnPlayPause.setEnabled(true);
    }

    /**
     * Shows the seek panel with the forward or backward icon and the target time put into the
     * matching format string, shows both bars and hides loading so the target stays visible during
     * a seek.
     */
    @UiThread
    void showSeekArea(boolean isFast, String time) {
        mAreaSeekStatus.setVisibility(VISIBLE);
        if (isFast) {
            mImgSeekStatus.setImageResource(R.drawable.fastforward);
            String showContent = String.format(getResources().getString(R.string.video_fast_forward), time);
            mTxSeekStatus.setText(showContent);
        } else {
            mImgSeekStatus.setImageResource(R.drawable.fastbackward);
            String showContent = String.format(getResources().getString(R.string.video_fast_back), time);
            mTxSeekStatus.setText(showContent);
        }
        mAreaTop.setVisibility(VISIBLE);
        mAreaBottom.setVisibility(VISIBLE);
        mAreaLoading.setVisibility(GONE);
    }

    @UiThread
    public void hideSeekArea() {
        mAreaSeekStatus.setVisibility(GONE);
    }

    /**
     * Starts the SHOW_PROGRESS refresh, shows the top and bottom bars and restarts the 6000 ms
     * auto-hide.
     */
    @UiThread
    void showControls() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mAreaTop.setVisibility(VISIBLE);
        mAreaBottom.setVisibility(VISIBLE);
        hideAllDelayed();
    }

    /**
     * Hides bars and the resolution popup unless the player's type is AIUI_MUSIC, whose controls
     * stay on screen; with no player it always hides.
     */
    @UiThread
    public void hideControls() {
        if (mVideoPlayer == null || !mVideoPlayer.getPlayerType().equals(PlayerType.AIUI_MUSIC)) {
            mAreaTop.setVisibility(GONE);
            mAreaBottom.setVisibility(GONE);
            mAreaResolution.setVisibility(GONE);
        }
    }

    private void toggleHideyBar(boolean isModeOn) {
    }

    @UiThread(delay = sDefaultTimeout)
    void hideControlsDelayed() {
        mAreaLoading.setVisibility(GONE);
        mAreaSeekStatus.setVisibility(GONE);
    }

    /**
     * Closes every panel, including loading, unless the player's type is AIUI_MUSIC.
     */
    @UiThread
    public void hideAll() {
        if (mVideoPlayer == null ||
                !mVideoPlayer.getPlayerType().equals(IPlayer.PlayerType.AIUI_MUSIC)) {
            mAreaLoading.setVisibility(GONE);

            mAreaSeekStatus.setVisibility(GONE);
            mAreaTop.setVisibility(GONE);
            mAreaBottom.setVisibility(GONE);
            mAreaEpisode.setVisibility(GONE);
            mAreaResolution.setVisibility(GONE);
        }
    }

    /**
     * Records the time and re-arms the auto-hide; for the AIUI_MUSIC type nothing is armed, so its
     * panels do not auto-hide.
     */
    void hideAllDelayed() {
        if (mVideoPlayer == null ||
                !mVideoPlayer.getPlayerType().equals(IPlayer.PlayerType.AIUI_MUSIC)) {
            mLastClickTime = System.currentTimeMillis();
            hideAllDelayedUI();
        }
    }

    private long mLastClickTime;

    /**
     * Removing the pending HIDE_CONTROLL first makes every interaction restart the window instead
     * of stacking timers. Example: calls at 0 ms and 4000 ms hide at 10000 ms, not at 6000 ms.
     */
    private void hideAllDelayedUI() {

        if (mHandler.hasMessages(HIDE_CONTROLL)) {
            LogTrace.d(TAG, "hideAllDelayedUI", " mHandler.removeMessages(HIDE_CONTROLL) ");
            mHandler.removeMessages(HIDE_CONTROLL);
        }
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLL, sDefaultTimeout * 2);
    }

    /**
     * Runs when the auto-hide fires. When a player exists and is not playing, the bars are kept
     * visible; otherwise they hide. Seek, episode and resolution panels always close.
     */
    private void delayedHideUI() {
        if (mVideoPlayer != null && !mVideoPlayer.isPlaying()) {
            mAreaBottom.setVisibility(VISIBLE);
            mAreaTop.setVisibility(VISIBLE);
        } else {
            mAreaBottom.setVisibility(GONE);
            mAreaTop.setVisibility(GONE);
        }
        mAreaSeekStatus.setVisibility(GONE);
        mAreaEpisode.setVisibility(GONE);
        mAreaResolution.setVisibility(GONE);
    }

    /**
     * Swaps the other panels for the episode list, but only when there is more than one episode;
     * with one or none the list and its title are hidden instead. Focus moves to the list so the
     * D-pad scrolls it.
     */
    @UiThread
    void showEposide() {

        mAreaSeekStatus.setVisibility(GONE);
        mAreaTop.setVisibility(GONE);
        mAreaBottom.setVisibility(GONE);
        mAreaResolution.setVisibility(GONE);

        if (mEpisodeAdapter.getCount() > 1) {
            mAreaEpisode.setVisibility(VISIBLE);
            mEpisodeTitle.setVisibility(VISIBLE);
            mAreaEpisode.requestFocus();
            hideAllDelayed();
        } else {
            mAreaEpisode.setVisibility(GONE);
            mEpisodeTitle.setVisibility(GONE);
        }
    }

    @UiThread
    void hideEposide() {
        mAreaEpisode.setVisibility(GONE);
        mEpisodeTitle.setVisibility(GONE);
    }

    /**
     * Opens the popup and focuses the checked button. With nothing checked,
     * getCheckedRadioButtonId gives -1, findViewById returns null and the caught
     * NullPointerException is logged; the popup stays open with focus on the group.
     */
    @UiThread
    void showResolution() {
        try {
            mAreaResolution.setVisibility(VISIBLE);
            mAreaRGResolution.requestFocus();

            findViewById(mAreaRGResolution.getCheckedRadioButtonId()).requestFocus();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e(TAG, "wx mediaplayer video tv controller error:" + e.getMessage());
        }
    }

    @UiThread
    void hideResolution() {
        mAreaResolution.setVisibility(GONE);
    }

    /**
     * Copies the player's position and duration to the bar and time labels and returns the
     * position, or 0 when skipped. It skips with no player, during a drag, when not playing, or
     * when the bar already equals the position. A duration of 0 hides the labels and bar. Example:
     * duration 3723000 and position 65000 show "1:02:03" and "01:05".
     */
    private long updateProgress() {
        long position = 0;
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }
        if (!mVideoPlayer.isInPlayState() || !mVideoPlayer.isPlaying()) {
            return 0;
        }

        // Equal bar progress and position mean nothing moved since the last tick, so the views are
        // left alone.
        long currP = mSeekBar.getProgress();
        position = mVideoPlayer.getCurrentPosition();
        if (currP == position) {
            Log.d(TAG, "no need update" + position + "currentP" + currP);
            return 0;
        }
        long duration = mVideoPlayer.getDuration();

        if (mSeekBar != null) {
            // A zero or negative duration or position leaves the bar's max or progress unchanged
            // rather than resetting it.
            if (duration > 0) {
                mSeekBar.setMax((int) duration);
            }
            if (position > 0) {
                mSeekBar.setProgress((int) position);
            }
        }
        if (duration == 0) {
            mTxTotalTime.setVisibility(GONE);
            mTxCurrentTime.setVisibility(GONE);
            mSeekBar.setVisibility(GONE);
            position = 0;
        } else {
            // Re-shows the time widgets that an earlier zero-duration pass hid.
            if (!mTxTotalTime.isShown() || !mTxCurrentTime.isShown() || !mSeekBar.isShown()) {
                mTxTotalTime.setVisibility(VISIBLE);
                mTxCurrentTime.setVisibility(VISIBLE);
                mSeekBar.setVisibility(VISIBLE);
            }
            if (mTxTotalTime != null)
                mTxTotalTime.setText(stringForTime((int) duration));
            if (mTxCurrentTime != null)
                mTxCurrentTime.setText(stringForTime((int) position));
        }
        return position;
    }

    /**
     * Tells Back and touch whether there is something to close. When a player exists and is not
     * playing, the bottom bar is left out because delayedHideUI keeps it up while paused;
     * otherwise a visible bottom bar also counts.
     */
    private boolean isShowing() {
        if (mVideoPlayer != null && !mVideoPlayer.isPlaying()) {
            return mAreaEpisode.isShown() || mAreaResolution.isShown()
                    || mAreaSeekStatus.isShown();
        } else {
            return mAreaEpisode.isShown() || mAreaBottom.isShown() || mAreaResolution.isShown()
                    || mAreaSeekStatus.isShown();
        }
    }

    /**
     * Shared buffer and formatter for stringForTime; the formatter writes into this builder.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once an hour is reached; hours are not wrapped, so
     * 100 hours prints "100:00:00". Example: 59999 gives 59 s, "00:59"; 3600000 gives "1:00:00".
     * Negative input yields negative parts that are clamped to zero, so -5000 prints "00:00".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours < 0)
            hours = 0;
        if (minutes < 0)
            minutes = 0;
        if (seconds < 0)
            seconds = 0;

        // Clearing the shared builder is required; without it each call would append to the
        // previous result.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Chooses the play or pause background from isPlaying, then calls showControls, so every state
     * update also shows the bars, starts the progress refresh and restarts auto-hide.
     */
    private void updatePausePlay() {
        if (mVideoPlayer != null) {
            LogTrace.d(TAG, "updatePausePlay", "mVideoPlayer.isPlaying():" + mVideoPlayer.isPlaying());
            if (mVideoPlayer.isPlaying())
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_btn_pause);
            else
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_btn_play);

            showControls();
        }
    }

    /**
     * Same icon choice as updatePausePlay, but only re-arms the auto-hide instead of showing the
     * bars.
     */
    private void updateSeekendPausePlay() {
        if (mVideoPlayer != null) {
            LogTrace.d(TAG, "updatePausePlay", "mVideoPlayer.isPlaying():" + mVideoPlayer.isPlaying());
            if (mVideoPlayer.isPlaying())
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_btn_pause);
            else
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_btn_play);

            hideAllDelayed();
        }
    }

    /**
     * Touch seeking: starting a drag records the player position, each user change previews the
     * target in the seek panel, and releasing performs a single seekTo. Only the release talks to
     * the player.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        long seekPosition;
        long startPosition;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Raising mDragging first keeps updateProgress from moving the bar under the finger.
            mDragging = true;
            if (mVideoPlayer != null) {
                startPosition = mVideoPlayer.getCurrentPosition();
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser)
                return;

            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            long duration = 0;
            if (mVideoPlayer != null) {
                duration = mVideoPlayer.getDuration();
            }
            LogTrace.d(TAG, "onProgressChanged", "progress:" + progress + ";duration:" + duration + " ;max:" + mSeekBar.getMax());
            // Direction is judged against the position where the drag began, not the previous
            // step; the panel is left as is when the two are equal.
            seekPosition = progress;
            if (startPosition < seekPosition) {
                showSeekArea(true, stringForTime((int) seekPosition));
            } else if (startPosition > seekPosition) {
                showSeekArea(false, stringForTime((int) seekPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            if (mVideoPlayer != null) {
                LogTrace.d(TAG, "onStopTrackingTouch", "state:" + mVideoPlayer.getIState().toString());
                // Seeks to the last progress reported with fromuser set; that value is kept from
                // earlier drags because it is not reset when a drag starts.
                mVideoPlayer.seekTo(seekPosition);
            }
            updatePausePlay();
            hideSeekArea();
        }
    };

    /**
     * A Handler built without a Looper binds to the thread constructing the view, the UI thread
     * here, so posting to it moves player callbacks onto that thread. SHOW_PROGRESS posts itself
     * again every 1000 ms until release or stopPlay removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The startup timeout armed in setVideoDataSource, cleared by hideLoading or
                // stopPlay.
                case TIMEOUT_SHOW:
                    outOfTimeExit();
                    break;
                // INIT also re-enables the seek bar that COMPLETED disabled.
                case STATE_CHANGE_INIT:
                    mSeekBar.setEnabled(true);
                    showLoading();
                    break;
                case STATE_CHANGE_PREPARING:
                    showLoading();
                    break;
                case STATE_CHANGE_PLAYING:
                    hideLoading();
                    updatePausePlay();
                    hideSeekArea();
                    break;
                case SHOW_PROGRESS:
                    updateProgress();
                    // A fresh message is needed because the one being handled is recycled after
                    // dispatch.
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, 1000);
                    break;
                case HIDE_CONTROLL:
                    delayedHideUI();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the progress refresh, then resets and releases the player and drops the reference; a
     * new setVideoDataSource is needed before playback can resume.
     */
    public void release() {
        mHandler.removeMessages(SHOW_PROGRESS);
        if (mVideoPlayer != null) {
            mVideoPlayer.reset();
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * Cancels the timeout and progress refresh, stops the player only when it is playing, then
     * releases it. Each step has its own catch so release still runs when stop throws.
     */
    public void stopPlay() {
        mHandler.removeMessages(TIMEOUT_SHOW);
        mHandler.removeMessages(SHOW_PROGRESS);
        isStartPlay = false;
        if (mVideoPlayer != null) {
            LogTrace.d(TAG, "stopPlay", "type:" + mVideoPlayer.getIState().toString());
            try {
                if (mVideoPlayer.isInPlayState() && mVideoPlayer.isPlaying()) {
                    mVideoPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoPlayer.release();
                mVideoPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts one item: creates a player of the given type inside mVideoContainer, gives it the
     * resume position and the error and init listeners, then the item and source object, and arms
     * a 300000 ms timeout. The remaining listeners are attached only once the surface exists. A
     * fastjson parse error shows a dialog and finishes the activity.
     */
    @UiThread
    public void setVideoDataSource(VideoItemInfo videoItemInfo, PlayerType playerType,
                                   Object sourseObj, int eposideIndex, long currPos) {
        showLoading();
        isStartPlay = false;
        mPlayerType = playerType;
        LogTrace.d(TAG, "setVideoDataSource", "begin currPos:" + currPos);
        mVideoPlayer = PlayerFactory.createPlayer(mPlayerType, mAct, mVideoContainer);

        // onPrepared later seeks to this position unless it is -1, the value getPlayProgress
        // returns when there was nothing to save.
        mVideoPlayer.setPlayProgress(currPos);
        mVideoPlayer.setOnErrorListener(selfErrorListener);
        mVideoPlayer.setOnInitListener(selfResolutionListener);
        try {
            mVideoPlayer.obtainVideoItemInfo(videoItemInfo);
            mVideoPlayer.parseResolution(eposideIndex, sourseObj);
            // Removing before sending keeps a single pending timeout even when a new source is set
            // again.
            mHandler.removeMessages(TIMEOUT_SHOW);
            mHandler.sendEmptyMessageDelayed(TIMEOUT_SHOW, 300000L);
        } catch (JSONException e) {
            e.printStackTrace();
            showToastUI(R.string.error_json_data);
            mAct.finish();
        }
    }

    /**
     * Shows the message through the application-wide dialog handler instead of a view-local toast.
     */
    @UiThread
    void showToastUI(int prompt) {
        PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(prompt);
    }

    /**
     * Runs when TIMEOUT_SHOW fires five minutes after setVideoDataSource. If playback has still
     * not started, it reports the item through NotifyErrorRest with the arguments 60000 and 0,
     * shows the timeout dialog and finishes the activity; otherwise it does nothing.
     */
    private void outOfTimeExit() {
        if (!isStartPlay) {
            NotifyErrorRest.getInstance().notifyError(mVideoItemInfo, 60000, 0);
            PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(R.string.error_out_of_time);
            mAct.finish();
        }
    }

    /**
     * Passes a resume position to the current player; ignored when there is none.
     */
    public void setPlayProgress(long currProgress) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setPlayProgress(currProgress);
        }
    }

    /**
     * Returns -1 when there is no player or it is not in a play state; -1 is also the value
     * onPrepared treats as "no seek".
     */
    public long getPlayProgress() {
        long prog = -1;
        if (mVideoPlayer != null && mVideoPlayer.isInPlayState()) {
            prog = mVideoPlayer.getCurrentPosition();
        }
        return prog;
    }

    /**
     * Rebuilds the adapter from the item's episodes, marks and scrolls to the current index and
     * titles the list. The change_source error path calls it too, with the index taken from the
     * item's video object.
     */
    @UiThread
    public void setEposideList(VideoItemInfo videoItemInfo, int episodeIndex) {
        mVideoItemInfo = videoItemInfo;
        mEpisodeAdapter = new EpisodeAdapter(mAct, videoItemInfo.getEpisodeInfos(), mEpisodeInvisibleTx);
        mEpisodeAdapter.setPlayIndex(episodeIndex);
        mEpisodeTitle.setText(videoItemInfo.getVideoName());

        mEpisodeList.setAdapter(mEpisodeAdapter);
        mEpisodeList.setSelection(episodeIndex);
        LogTrace.d(TAG, "setEposideList", "alread set");
    }

    /**
     * Maps player states to UI work. INIT, PREPARING and PLAYING post to mHandler; other states
     * call view methods directly. isStartPlay becomes true only on PLAYING or AD_START and is
     * cleared on INIT, PREPARING, PREPARED, STOPPED and unknown states.
     */
    private IPlayer.OnPlayerStateChangedListener selfPlayerStateChangedListener = new IPlayer.OnPlayerStateChangedListener() {
        @Override
        public void onStateChanged(IPlayer player, IPlayer.IStates state) {
            LogTrace.d(TAG, "selfPlayerStateChangedListener", "state:" + state.toString());
            StandStates stand = null;
            AdSupportStates adStates = null;
            // A state is either a standard or an ad state; anything else leaves both null and is
            // ignored.
            if (state instanceof StandStates) {
                stand = (StandStates) state;
            } else {
                if (state instanceof AdSupportStates) {
                    adStates = (AdSupportStates) state;
                }
            }
            if (stand != null) {
                switch (stand) {
                    case INIT:
                        mHandler.sendEmptyMessage(STATE_CHANGE_INIT);
                        isStartPlay = false;
                        isBufferLoading = false;
                        break;
                    case PREPARING:
                        isStartPlay = false;
                        isBufferLoading = false;
                        mHandler.sendEmptyMessage(STATE_CHANGE_PREPARING);
                        break;
                    case PREPARED:
                        isStartPlay = false;
                        // For the two types listed here, PREPARED leads to doPauseResume, which
                        // calls start because the player is not yet playing.
                        if (player.getPlayerType().equals(PlayerType.AIUI_MUSIC) ||
                                player.getPlayerType().equals(PlayerType.AIUI_VIDEO)) {
                            doPauseResume();
                            LogTrace.d(TAG, "selfPlayerStateChangedListener", "AIUI PREPARED");
                        }
                        break;
                    case PLAYING:
                        isStartPlay = true;
                        mHandler.sendEmptyMessage(STATE_CHANGE_PLAYING);
                        LogTrace.d(TAG, "selfPlayerStateChangedListener", "PLAYING");
                        break;
                    // No UI change here; errors reach the view through selfErrorListener instead.
                    case SEEKING:
                    case ERROR:
                        break;
                    case BUFFER_START:
                        isBufferLoading = true;
                        showLoading();
                        hideSeekArea();
                        break;
                    case BUFFER_END:
                        updatePausePlay();
                        hideLoading();
                        break;
                    case SEEKCOMPLETED:
                        updatePausePlay();
                        hideSeekArea();
                        LogTrace.d(TAG, "SEEKCOMPLETED", "player.getIState() :" + player.getIState());
                        break;
                    case PAUSED:
                        updatePausePlay();
                        break;
                    case STOPPED:
                        isStartPlay = false;
                        break;
                    case COMPLETED:
                        // The bar stays disabled until the next INIT, so a finished item cannot be
                        // dragged.
                        mSeekBar.setEnabled(false);
                        break;
                    default:
                        isStartPlay = false;
                        break;
                }
            } else if (adStates != null) {
                switch (adStates) {
                    // An ad counts as started playback: loading and bars are cleared, isStartPlay
                    // is set and the countdown listener is attached. The cast relies on any player
                    // that reports ad states also implementing IAdSupport.
                    case AD_START:
                        hideLoading();
                        hideControls();
                        isStartPlay = true;

                        if (mVideoPlayer != null) {
                            ((IAdSupport) mVideoPlayer).setOnAdTimeUpdateListener(selfOnAdTimeUpdateListener);
                        }

                        break;
                    case AD_END:
                        hideAdTime();
                        break;
                }
            }
        }
    };
    /**
     * Fits the surface inside the container while keeping the video's aspect ratio; a zero width
     * or height is skipped. Example: a 1920x1080 video in a 1280x1024 container gives 1920*1024 >
     * 1080*1280, so height becomes 1080*1280/1920 = 720 and width stays 1280.
     */
    private IPlayer.OnVideoSizeChangedListener selfSizeChangedListener = new IPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IPlayer player, int width, int height) {
            mVideoWidth = player.getVideoWidth();
            mVideoHeight = player.getVideoHeight();

            LogTrace.d(TAG, "selfSizeChangedListener", "mVideoWidth:" + mVideoWidth + " mVideoHeight:" + mVideoHeight);

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                // Size of the video container
                final int displayWith = mVideoContainer.getWidth();
                final int displayHeight = mVideoContainer.getHeight();
                LogTrace.d(TAG, "selfSizeChangedListener", "displayWith:" + displayWith + " displayHeight:" + displayHeight);
                // Fit the video into the container, keeping its aspect ratio
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWith, displayHeight);
                // Comparing cross products compares the two aspect ratios with integer maths,
                // avoiding division until the scaled side is computed.
                if (mVideoWidth * displayHeight > mVideoHeight * displayWith) {
                    params.height = mVideoHeight * displayWith / mVideoWidth;
                } else if (mVideoWidth * displayHeight < mVideoHeight * displayWith) {
                    params.width = mVideoWidth * displayHeight / mVideoHeight;
                } else {
                    params.width = displayWith;
                    params.height = displayHeight;
                }
                LogTrace.d(TAG, "selfSizeChangedListener", "paramsWith:" + params.width + " paramsHeight:" + params.height);
                mSurfaceView.setLayoutParams(params);
            }
        }
    };
    /**
     * Adopts the player when none is held, seeks to the saved progress unless it is -1, fits the
     * surface the same way as the size listener, starts playback and finally tells the host's
     * prepared listener.
     */
    private IPlayer.OnPreparedListener selfPreparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IPlayer player) {
            if (null == mVideoPlayer) {
                mVideoPlayer = player;
                mVideoWidth = player.getVideoWidth();
                mVideoHeight = player.getVideoHeight();
            }
            LogTrace.d(TAG, "selfPreparedListener selfSizeChangedListener", "mVideoWidth:" + mVideoWidth + " mVideoHeight:" + mVideoHeight);

            int seekToPosition = (int) mVideoPlayer.getPlayProgress(); // mediaPlayer millisecond
            LogTrace.d(TAG, "selfPreparedListener", "seekToPosition:" + seekToPosition);
            // -1 means no saved position, so playback starts from the beginning.
            if (seekToPosition != -1) {
                mVideoPlayer.seekTo(seekToPosition);
            }

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                // Size of the video container
                final int displayWith = mVideoContainer.getWidth();
                final int displayHeight = mVideoContainer.getHeight();
                LogTrace.d(TAG, "selfPreparedListener selfSizeChangedListener", "displayWith:" + displayWith + " displayHeight:" + displayHeight);
                // Fit the video into the container, keeping its aspect ratio
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWith, displayHeight);
                if (mVideoWidth * displayHeight > mVideoHeight * displayWith) {
                    params.height = mVideoHeight * displayWith / mVideoWidth;
                } else if (mVideoWidth * displayHeight < mVideoHeight * displayWith) {
                    params.width = mVideoWidth * displayHeight / mVideoHeight;
                } else {
                    params.width = displayWith;
                    params.height = displayHeight;
                }
                LogTrace.d(TAG, "selfPreparedListener selfSizeChangedListener", "paramsWith:" + params.width + " paramsHeight:" + params.height);
                mSurfaceView.setLayoutParams(params);
            }
            mVideoPlayer.start();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(player);
            }
        }
    };
    /**
     * Passes the value unchanged to the bar's secondary progress, then to the host's buffering
     * listener.
     */
    private IPlayer.OnBufferingUpdateListener selfBufferingUpdateListener = new IPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IPlayer player, int buffer) {
            mSeekBar.setSecondaryProgress(buffer);
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(player, buffer);
            }
        }
    };
    /**
     * For the first four types completion goes straight to the host. For the list types the next
     * episode is played through eposideListItemClicked, and the host hears of completion only
     * after the last one. Example: with 5 episodes at index 4, newPos 5 is not below 5, so the
     * host is told.
     */
    private IPlayer.OnCompletionListener selfCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IPlayer player) {
            LogTrace.d(TAG, "onCompletion", "" + player.getPlayerType());
            hideControls();
            switch (player.getPlayerType()) {
                case IQIYI_SINGLE:
                case JUHE_AIUI_SINGLE:
                case WX_NET:
                case WX_MUSIC:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(player);
                    }
                    break;
                case JUHE_AIUI_SELECTIONS:
                case WX_FILM:
                case IQIYI_SELECTIONS:
                case TENCENT_VIDEO:
                case AIUI_VIDEO:
                case AIUI_MUSIC:
                    int newPos = mEpisodeAdapter.getPlayIndex() + 1;
                    if (newPos < mEpisodeAdapter.getCount()) {
                        eposideListItemClicked(newPos);
                    } else {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(player);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Always returns true. "change_source" carries a new VideoItemInfo in extra, whose video
     * object fastjson parses for the selected index before the episode list is rebuilt. "1" shows
     * a retry-later dialog only at the last episode. Other codes go to the host listener; a null
     * what becomes the string "null" and takes that branch.
     */
    private IPlayer.OnErrorListener selfErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public boolean onError(IPlayer player, Object what, Object extra) {
            hideControls();
            String whatStr = String.valueOf(what);
            if ("change_source".equals(whatStr)) {
                VideoItemInfo videoItemInfo = (VideoItemInfo) extra;
                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                setEposideList(videoItemInfo, videoItemObjWx.getSelectIndex());
            } else if (whatStr.equals("1")) {
                int newPos = mEpisodeAdapter.getPlayIndex() + 1;
                if (newPos >= mEpisodeAdapter.getCount()) {
                    PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(R.string.error_try_later2);
                }
            } else if (mOnErrorListener != null &&
                    mOnErrorListener.onError(player, what, extra)) {
            }
            return true;
        }
    };
    private IPlayer.OnInitListener selfResolutionListener = new IPlayer.OnInitListener() {
        @Override
        public void onResolutionReady(IPlayer player, VideoResolutionInfo videoResolutionInfo) {
            LogTrace.d(TAG, "selfResolutionListener onResolutionReadyCallBack", videoResolutionInfo.toString());
            viewOnResolutionReady();
        }

        @Override
        public void onUpdateVideoInfo(String controlTitle, int episodeIndex) {
            viewOnUpdateVideoInfo(controlTitle, episodeIndex);
        }

        @Override
        public void onInitSurfaceView(IPlayer player) {
            LogTrace.d(TAG, "onInitSurfaceView", "begin");
            viewOnInitSurfaceView(player);
        }

        @Override
        public void onResolutionSelected(IPlayer player, int resolutionIndex) {
            LogTrace.d(TAG, "selfResolutionListener onResolutionSelectedCallBack", "selected:" + resolutionIndex);
            LogTrace.d(TAG, "selfResolutionListener  player", " player："+player.getPlayerType().name());
            viewOnResolutionSelected(resolutionIndex);
        }

        @Override
        public void initResolutionStatus(boolean isSuperEnabled, boolean isHighEnabled, boolean isNormalEnabled) {
            ViewInitResolutionStatus(isSuperEnabled, isHighEnabled, isNormalEnabled);
        }
    };

    /**
     * Only logs; seek completion also arrives as the SEEKCOMPLETED state, which updates the UI.
     */
    IPlayer.OnSeekCompleteListener selfSeekCompleteListener = new IPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IPlayer player) {
            LogTrace.d(TAG, "selfSeekCompleteListener", "player.getIState() :" + player.getIState());
        }
    };

    /**
     * Passes only the position to showAdTime; the duration is not used.
     */
    IAdSupport.OnAdTimeUpdateListener selfOnAdTimeUpdateListener = new IAdSupport.OnAdTimeUpdateListener() {
        @Override
        public void onAdTimeUpdate(long position, long duration) {
            showAdTime(position);
        }
    };

    /**
     * Couples the player to the surface lifecycle. surfaceChanged hands the new holder to the
     * player. surfaceCreated swaps only the surface for a player that is already playing;
     * otherwise it registers every self listener, sets audio and screen flags and starts
     * preparation.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "surfaceChanged" + w + h);
            mSurfaceHolder = holder;
            if (mVideoPlayer != null) {
                mVideoPlayer.setSurface(mSurfaceHolder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "surfaceCreated");
            if (mVideoPlayer != null) {
                LogTrace.d(TAG, "mSHCallback getIState", mVideoPlayer.getIState()
                        .toString());
                mSurfaceHolder = holder;
                // A playing player just gets the new surface, so playback goes on without being
                // prepared again.
                if (mVideoPlayer.getIState()
                        .equals(StandStates.PLAYING)) {
                    LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "setSurface");
                    mVideoPlayer.setSurface(mSurfaceHolder);
                    return;
                }
                // When the player brings no SurfaceView, preparation is skipped for AIUI_MUSIC in
                // a play state and for PAUSED or PLAYING, and any exception is swallowed; when it
                // does, prepareAsync is called without those checks.
                if (mVideoPlayer.getSurfaceView() == null) {
                    LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "SurfaceView null");
                    mVideoPlayer.setOnPreparedListener(selfPreparedListener);
                    mVideoPlayer.setOnPlayerStateChangedListener(selfPlayerStateChangedListener);
                    mVideoPlayer.setOnSeekCompleteListener(selfSeekCompleteListener);
                    mVideoPlayer.setOnInitListener(selfResolutionListener);
                    mVideoPlayer.setOnVideoSizeChangedListener(selfSizeChangedListener);

                    mVideoPlayer.setOnCompletionListener(selfCompletionListener);
                    mVideoPlayer.setOnErrorListener(selfErrorListener);
                    mVideoPlayer.setOnBufferingUpdateListener(selfBufferingUpdateListener);

                    mVideoPlayer.setSurface(mSurfaceHolder);
                    mVideoPlayer.setScreenOnWhilePlaying(true);
                    if (mVideoPlayer.getPlayerType().equals(PlayerType.AIUI_MUSIC) &&
                            mVideoPlayer.isInPlayState()) {
                        LogTrace.d(TAG, "mSHCallback", "aiui_music");
                        return;
                    }
                    try {
                        mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        if (!mVideoPlayer.getIState()
                                .equals(StandStates.PAUSED) &&
                                !mVideoPlayer.getIState()
                                        .equals(StandStates.PLAYING)) {
                            mVideoPlayer.prepareAsync();
                            LogTrace.d(TAG, "mSHCallback ", "prepareAsync");
                        }

                    } catch (Exception e) {
                    }
                    return;
                }
                LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "SurfaceView not null");
                mVideoPlayer.setOnPreparedListener(selfPreparedListener);
                mVideoPlayer.setOnPlayerStateChangedListener(selfPlayerStateChangedListener);
                mVideoPlayer.setOnSeekCompleteListener(selfSeekCompleteListener);
                mVideoPlayer.setOnInitListener(selfResolutionListener);
                mVideoPlayer.setOnVideoSizeChangedListener(selfSizeChangedListener);

                mVideoPlayer.setOnCompletionListener(selfCompletionListener);
                mVideoPlayer.setOnErrorListener(selfErrorListener);
                mVideoPlayer.setOnBufferingUpdateListener(selfBufferingUpdateListener);

                mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mVideoPlayer.setScreenOnWhilePlaying(true);
                mVideoPlayer.setSurface(mSurfaceHolder);
                mVideoPlayer.prepareAsync();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only logs; mSurfaceHolder keeps the old holder until the next create or change.
            LogTrace.d(TAG, "mSHCallback selfSizeChangedListener", "surfaceDestroyed" + holder);
        }
    };

    /**
     * Position saved by doInterruptPause, -1 when unavailable, replayed by doInterruptResume for
     * the players it restarts.
     */
    private long pausePos = -1;
    // -30000 marks that no key seek is in progress
    long mSeekPosition = -30000;

    /**
     * Touches are consumed without effect while an ad plays. Otherwise ACTION_DOWN toggles panels:
     * with loading hidden it hides when isShowing is true and shows the controls otherwise; while
     * loading it toggles the bars only when buffering. For AIUI_MUSIC an open episode list is
     * replaced by the controls. The event then goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();
        boolean isDistrub = false;
        if (mVideoPlayer != null && mVideoPlayer instanceof IAdSupport) {
            isDistrub = ((IAdSupport) mVideoPlayer).isAdPlaying();
        }
        if (!isDistrub) {
            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    if (!mAreaLoading.isShown()) {
                        if (isShowing()) {
                            hideAll();
                        } else {
                            showControls();
                        }
                    } else {
                        if (isBufferLoading) {
                            if(mAreaBottom.isShown()){
                                hideControls();
                            }else {
                                showControls();
                            }

                        }
                    }
                    if (null != mVideoPlayer) {
                        if(mVideoPlayer.getPlayerType().equals(PlayerType.AIUI_MUSIC) &&
                                mAreaEpisode.isShown()){
                            hideEposide();
                            showControls();
                        }
                    }
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Tapping the title stops and releases playback, then leaves the activity.
     */
    @Click(R.id.media_title)
    void clickMediaTitle(){
        stopPlay();
        mAct.finish();
    }

    /**
     * Toggles the resolution popup and restarts the auto-hide either way.
     */
    @Click(R.id.btn_resolution)
    void choseResolution() {
        LogTrace.d(TAG, "choseResolution", "resolution isShown:" + mAreaResolution.isShown());
        if (mAreaResolution.isShown()) {
            hideResolution();
        } else {
            showResolution();
        }
        hideAllDelayed();
    }

    /**
     * Pauses a playing player or starts an idle one, then refreshes the icon and restarts the
     * auto-hide; the play/pause button, Enter key and PREPARED all reach it.
     */
    public void doPauseResume() {
        if (null == mVideoPlayer) {
            LogTrace.d(TAG, "doPauseResume", "mVideoPlayer == null");
            return;
        }

        LogTrace.i(TAG, "doPauseResume", "mVideoPlayer.isPlaying:" + mVideoPlayer.isPlaying());
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        } else {
            mVideoPlayer.start();
        }
        updatePausePlay();
        hideAllDelayed();
    }

    /**
     * Saves the position before pausing (-1 if not in a play state) so doInterruptResume can
     * restore it; a player that is not playing is left alone.
     */
    public void doInterruptPause() {
        if (mVideoPlayer != null) {
            LogTrace.d(TAG, "doInterruptPause", "video type:" + mVideoPlayer.getPlayerType().name());
            pausePos = getPlayProgress();
            if (mVideoPlayer.isInPlayState() && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
                LogTrace.d(TAG, "doInterruptPause", "mVideoPlayer.state:" + mVideoPlayer.getIState());
                updatePausePlay();
            }
        }
    }

    /**
     * With no surface holder, the IQIYI_SELECTIONS and IQIYI_SINGLE types are restarted by
     * replaying the current episode at the saved position. Other players resume only when in a
     * play state and paused: TENCENT_VIDEO at once, the rest 50 ms later through delayPlay.
     */
    public void doInterruptResume() {
        LogTrace.d(TAG, "doInterruptResume", "mVideoPlayer:" + mVideoPlayer);
        if (mVideoPlayer != null) {
            if (mSurfaceHolder == null &&
                    (mVideoPlayer.getPlayerType().equals(PlayerType.IQIYI_SELECTIONS) ||
                            mVideoPlayer.getPlayerType().equals(PlayerType.IQIYI_SINGLE))) {

                mVideoPlayer.setPlayProgress(pausePos);
                if(mEpisodeAdapter != null && mEpisodeAdapter.getCount() > 0)
                    eposideListItemClicked(mEpisodeAdapter.getPlayIndex());
                return;
            }
            if (mVideoPlayer.isInPlayState() && !mVideoPlayer.isPlaying()) {
                if (mVideoPlayer.getPlayerType().equals(PlayerType.TENCENT_VIDEO)) {
                    mVideoPlayer.start();
                    updatePausePlay();
                } else {
                    delayPlay();
                }
            }
        }
    }

    @UiThread(delay = 50)
    void delayPlay() {
        if (mVideoPlayer != null) {
            mVideoPlayer.start();
            updatePausePlay();
        }
    }

    /**
     * Only refreshes the icon and controls: for the two types checked first, when not in an ad and
     * playing; for other types, when in a play state.
     */
    public void doInterruptStop() {
        LogTrace.d(TAG, "doInterruptStop", "mVideoPlayer:" + mVideoPlayer);
        if (mVideoPlayer != null) {
            if (mVideoPlayer.getPlayerType().equals(PlayerType.IQIYI_SELECTIONS) ||
                    mVideoPlayer.getPlayerType().equals(PlayerType.IQIYI_SINGLE)) {
                if (!mVideoPlayer.getIState().equals(AdSupportStates.AD_START)) {
                    if (mVideoPlayer.isPlaying()) {
                        updatePausePlay();
                    }
                }
                return;
            }
            if (mVideoPlayer.isInPlayState()) {
                updatePausePlay();
            }
        }
    }

    /**
     * Steps back one episode; at index 0 it shows a 2000 ms toast instead. With no adapter or an
     * empty list it does nothing.
     */
    @Click(R.id.btn_pre)
    void doClickBtnPre() {
        if (mEpisodeAdapter == null || mEpisodeAdapter.getCount() == 0) {
            return;
        }
        hideAll();
        int newPos = mEpisodeAdapter.getPlayIndex() - 1;
        if (newPos >= 0) {
            if (mVideoPlayer != null) {
                mVideoPlayer.getPlayProgress();
            }
            eposideListItemClicked(newPos);
        } else {
            SingleToast.showToast(mAct, eposide_already_first, 2000);
        }

        hideAllDelayed();
    }

    /**
     * Steps forward one episode; at the last index it shows a 2000 ms toast instead.
     */
    @Click(R.id.btn_next)
    void doClickBtnNext() {
        if (mEpisodeAdapter == null || mEpisodeAdapter.getCount() == 0) {
            return;
        }
        hideAll();
        int newPos = mEpisodeAdapter.getPlayIndex() + 1;
        if (newPos < mEpisodeAdapter.getCount()) {
            if (mVideoPlayer != null) {
                mVideoPlayer.getPlayProgress();
            }
            eposideListItemClicked(newPos);
        } else {
            SingleToast.showToast(mAct, eposide_already_last, 2000);
        }
        hideAllDelayed();
    }

    @Click(R.id.btn_play_or_pause)
    void updatePlayState() {
        doPauseResume();
    }

    /**
     * Routes remote keys. With no player only Back and Home reach the logic; other keys are
     * consumed. During an ad only Back passes. Before playback starts, everything but Back and
     * Home is swallowed. Back returns false when no panel is open so the activity can handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Log.d(TAG, "dispatchKeyEvent" + keyCode);
        if (mVideoPlayer != null ||
                keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_HOME) {

            // True only for the first down event, ignoring auto-repeat and key-up; focus moves use
            // it so a held key moves focus once per press.
            boolean uniqueDown = (event.getRepeatCount() == 0)
                    && (event.getAction() == KeyEvent.ACTION_DOWN);


            boolean isDistrub = false;
            if (mVideoPlayer != null && mVideoPlayer instanceof IAdSupport) {
                isDistrub = ((IAdSupport) mVideoPlayer).isAdPlaying();
            }
            if (!isDistrub || (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (!isStartPlay && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
                    Log.d("KeyEvent", "isStartPlayfalse");
                    return true;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (isShowing()) {
                            hideAll();
                        } else {
                            return false;
                        }
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        showEposide();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // In the resolution popup, left moves focus from mRBNormal to mRBHigh to
                        // mRBSuper, skipping disabled buttons and staying put on mRBSuper.
                        if (mAreaEpisode.isShown() || mAreaResolution.isShown()) {
                            Log.d(TAG, "KEYCODE_DPAD_LEFT"+mAreaEpisode.isShown());
                            if (mAreaResolution.isShown() && uniqueDown) {
                                hideAllDelayed();
                                if (!mRBSuper.isFocused()) {
                                    if (mRBNormal.isFocused()) {
                                        if (mRBHigh.isEnabled())
                                            mRBHigh.requestFocus();
                                        else if (mRBSuper.isEnabled())
                                            mRBSuper.requestFocus();
                                    } else if (mRBHigh.isFocused() && mRBSuper.isEnabled())
                                        mRBSuper.requestFocus();
                                }
                                return true;
                            }
                        } else {
                            if(null != mVideoPlayer){
                                // Live streams cannot seek
                                if(mVideoPlayer.getPlayerType().equals(
                                        PlayerType.WX_LIVE)){
                                    return true;
                                }
                                // Every key-down, repeats included, moves the preview 20000 ms
                                // back; key-up performs one seek to the accumulated position.
                                // Example: from 100000, three down events give 40000, and the
                                // release seeks there.
                                if(event.getAction() == KeyEvent.ACTION_DOWN){
                                    seekUIVideo( -20000);
                                }else if(event.getAction() == KeyEvent.ACTION_UP){
                                    seekPlayerVideo(mSeekPosition);
                                }
                            }
                            return true;
                        }
                        // Reached when the episode list is open, or on a non-unique event in the
                        // popup; the key then goes to the default handling.
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (mAreaEpisode.isShown() || mAreaResolution.isShown()) {
                            if (mAreaResolution.isShown()) {
                                hideAllDelayed();
                                if (uniqueDown) {
                                    if (!mEpisodeList.isFocused()) {
                                        if (mRBSuper.isFocused()) {
                                            if (mRBHigh.isEnabled())
                                                mRBHigh.requestFocus();
                                            else if (mRBNormal.isEnabled())
                                                mRBNormal.requestFocus();
                                        } else if (mRBHigh.isFocused() && mRBNormal.isEnabled())
                                            mRBNormal.requestFocus();
                                    }
                                    return true;
                                }
                            }
                            // Events that the popup branch does not consume, including those while
                            // only the episode list is open, are handed to the radio group.
                            return mAreaRGResolution.dispatchKeyEvent(event);
                        } else {
                            if(null != mVideoPlayer && !mVideoPlayer.getPlayerType().equals(
                                    PlayerType.WX_LIVE)){
                                if(event.getAction() == KeyEvent.ACTION_DOWN){
                                    seekUIVideo(20000);
                                }else if(event.getAction() == KeyEvent.ACTION_UP){
                                    seekPlayerVideo(mSeekPosition);
                                }
                                return true;
                            }
                            // Right never seeks for WX_LIVE or without a player; it hides open
                            // panels or returns false.
                            if (isShowing()) {
                                hideAll();
                            } else {
                                return false;
                            }
                            return true;
                        }
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (mAreaEpisode.isShown() || mAreaResolution.isShown()) {
                            hideAllDelayed();
                            if (mAreaResolution.isShown() && uniqueDown) {
                                // Up moves focus the same way as left inside the popup.
                                if (!mRBSuper.isFocused()) {
                                    if (mRBNormal.isFocused()) {
                                        if (mRBHigh.isEnabled())
                                            mRBHigh.requestFocus();
                                        else if (mRBSuper.isEnabled())
                                            mRBSuper.requestFocus();
                                    } else if (mRBHigh.isFocused() && mRBSuper.isEnabled())
                                        mRBSuper.requestFocus();
                                }
                                return true;
                            }
                            break;
                        } else {
                            // Outside the panels, up opens the resolution popup, hiding the bars
                            // first if they are shown.
                            if (mAreaBottom.isShown()) {
                                hideAll();
                            }
                            showResolution();
                            hideAllDelayed();
                            return true;
                        }
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (mAreaEpisode.isShown() || mAreaResolution.isShown()) {
                            hideAllDelayed();
                            if (mAreaResolution.isShown() && uniqueDown) {
                                // Down moves focus from mRBSuper to mRBHigh to mRBNormal, skipping
                                // disabled buttons.
                                if (!mEpisodeList.isFocused()) {
                                    if (mRBSuper.isFocused()) {
                                        if (mRBHigh.isEnabled())
                                            mRBHigh.requestFocus();
                                        else if (mRBNormal.isEnabled())
                                            mRBNormal.requestFocus();
                                    } else if (mRBHigh.isFocused() && mRBNormal.isEnabled())
                                        mRBNormal.requestFocus();
                                }
                                return true;
                            }
                            break;
                        } else {
                            // Outside the panels, down shows the controls and opens the resolution
                            // popup.
                            showControls();
                            showResolution();
                            return true;
                        }
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // With a panel open the key goes to default handling to activate the
                        // focused item; otherwise a unique press toggles play and pause.
                        if (mAreaEpisode.isShown() || mAreaResolution.isShown()) {
                            return super.dispatchKeyEvent(event);
                        } else {
                            if (uniqueDown) {
                                doPauseResume();
                            }
                            return true;
                        }
                    default:
                        break;
                }
                return super.dispatchKeyEvent(event);
            }
        }
        // Keys blocked by a missing player or by an ad end up consumed here.
        return true;
    }
    /**
     * Moves the preview by seekPos ms without touching the player. The value -30000 means no key
     * seek is running, so the preview starts from the bar's progress. The result is clamped to 0
     * below and to duration-1000 above. Example: progress 50000, duration 60000 and +20000 give
     * 70000 > 60000, so 59000.
     */
    private void seekUIVideo( int seekPos){
        if(null != mVideoPlayer && null != mSeekBar){
            // Keeps updateProgress from overwriting the preview until seekPlayerVideo clears it.
            mDragging = true;
            long duration = mVideoPlayer.getDuration();
            if (duration > 0) {
                mSeekBar.setMax((int) duration);
            }
            Log.d(TAG, "seekUIVideo seekPosition:" + mSeekPosition + "duration:" + duration);
            if (mSeekPosition == -30000) {
                mSeekPosition = mSeekBar.getProgress();
            }
            mSeekPosition += seekPos;
            if (mSeekPosition < 0){
                mSeekPosition = 0;
            }else if(mSeekPosition > duration) {
                mSeekPosition = duration-1000;
            }
            mSeekBar.setProgress((int) mSeekPosition);
            Log.d(TAG, "seekUIVideo seekPosition" + mSeekPosition + "setProgress" + mSeekBar.getProgress());
            if(seekPos >0){
                showSeekArea(true,stringForTime((int)mSeekPosition));
            }else if(seekPos < 0 ) {
                showSeekArea(false,stringForTime((int)mSeekPosition));
            }
            if (mTxCurrentTime != null)
                mTxCurrentTime.setText(stringForTime((int) mSeekPosition));
        }
    }
    /**
     * Commits a key seek: starts a paused player, seeks with the same clamping as seekUIVideo, and
     * puts back -30000 so the next press starts again from the bar.
     */
    private void seekPlayerVideo(long seekPosition) {
        mDragging = false;
        if (null != mVideoPlayer) {
            if(!mVideoPlayer.isPlaying()){
                mVideoPlayer.start();
            }
            long duration = mVideoPlayer.getDuration();
            if(seekPosition<0){
                mVideoPlayer.seekTo(0);
            }else if(seekPosition > duration) {
                mVideoPlayer.seekTo(duration-1000);
            }else{
                mVideoPlayer.seekTo(seekPosition);
            }
            mSeekPosition = -30000;
        }
    }

    /**
     * Relayout and redraw after the player reports its resolutions.
     */
    @UiThread
    void viewOnResolutionReady() {
        requestLayout();
        invalidate();
    }

    /**
     * Sets the title and moves the adapter's play marker, which next and previous use as their
     * base index.
     */
    @UiThread
    void viewOnUpdateVideoInfo(String controlTitle, int episodeIndex) {
        mSeekMediaTitle.setText(controlTitle);
        if (mEpisodeAdapter != null) {
            mEpisodeAdapter.setPlayIndex(episodeIndex);
            mEpisodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adopts the player and picks the surface, the player's own or one created here, each kept
     * once set. It registers mSHCallback so surface creation starts preparation and sizes the
     * surface to the container. The emptied container then gets, centred, the player's own view
     * when it has one, else the surface.
     */
    @UiThread
    void viewOnInitSurfaceView(IPlayer player) {
        mVideoPlayer = player;
        if (null != mVideoPlayer.getSurfaceView()) {
            if(mSurfaceView == null) {
                mSurfaceView = mVideoPlayer.getSurfaceView();
            }
            LogTrace.d(TAG, "onInitSurfaceView selfSizeChangedListener", "use player surfaceview");
        } else {
            if(mSurfaceView== null) {
                mSurfaceView = new SurfaceView(mAct);
            }
            LogTrace.d(TAG, "onInitSurfaceView selfSizeChangedListener", "use origin surfaceview");
        }
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSHCallback);
        mSurfaceHolder.setFixedSize(mVideoContainer.getWidth(), mVideoContainer.getHeight());

        RelativeLayout.LayoutParams centerLy = new RelativeLayout.LayoutParams(mVideoContainer.getWidth(), mVideoContainer.getHeight());
        centerLy.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoContainer.removeAllViews();
        LogTrace.d(TAG, "onInitSurfaceView selfSizeChangedListener", "centerLy width" + centerLy.width + "centerLy height" + centerLy.height);
        if(null != mVideoPlayer.getPlayerView()){
            mVideoContainer.addView(mVideoPlayer.getPlayerView(), centerLy);
        }else {
            mVideoContainer.addView(mSurfaceView, centerLy);
        }

        if(mVideoPlayer.getPlayerType().equals(PlayerType.AIUI_MUSIC)){
        }

        if(mVideoPlayer.getPlayerType().equals(PlayerType.WX_MUSIC)){
        }
    }

    /**
     * Shows the resolution the player chose: 0, 1 and 2 check the matching button and label, 3
     * hides the resolution button, other values change nothing. isFirstCheck brackets the
     * setChecked calls so resolutionChanged ignores them. It then sets navigation by type, hiding
     * the previous button for every listed type and also next and the episode panel when there is
     * at most one episode.
     */
    @UiThread
    void viewOnResolutionSelected(int resolutionIndex) {
        isFirstCheck = true;
        switch (resolutionIndex) {
            case 0:
                mRBSuper.setChecked(true);
                mBtnChoseResolution.setText(resolution_super);
                break;
            case 1:
                mRBHigh.setChecked(true);
                mBtnChoseResolution.setText(resolution_high);
                break;
            case 2:
                mRBNormal.setChecked(true);
                mBtnChoseResolution.setText(resolution_normal);

                break;
            case 3:
                mBtnChoseResolution.setVisibility(GONE);
                break;
        }
        isFirstCheck = false;
        // Types not listed in the switch keep their navigation buttons as they are.
        if (mVideoPlayer != null) {
            switch (mVideoPlayer.getPlayerType()) {
                case IQIYI_SINGLE:
                case JUHE_AIUI_SINGLE:
                    mBtnPre.setVisibility(GONE);
                    mBtnNext.setVisibility(GONE);
                    mAreaEpisode.setVisibility(GONE);
                    mEpisodeTitle.setVisibility(GONE);
                    break;
                case WX_MUSIC:
                case JUHE_AIUI_SELECTIONS:
                case WX_NET:
                case WX_FILM:
                case IQIYI_SELECTIONS:
                case WX_LIVE:
                    if (mEpisodeAdapter.getCount() <= 1) {

                        mBtnPre.setVisibility(GONE);
                        mBtnNext.setVisibility(GONE);
                        mAreaEpisode.setVisibility(GONE);
                        mEpisodeTitle.setVisibility(GONE);
                    } else {
                        mBtnPre.setVisibility(GONE);
                    }
                    break;
                case TENCENT_VIDEO:
                    LogTrace.d(TAG, "onResolutionSelected", "count:" + mEpisodeAdapter.getCount());
                    if (mEpisodeAdapter.getCount() <= 1) {

                        mBtnPre.setVisibility(GONE);
                        mBtnNext.setVisibility(GONE);
                        mAreaEpisode.setVisibility(GONE);
                        mEpisodeTitle.setVisibility(GONE);
                    } else {
                        mBtnPre.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Enables only the resolutions the player offers, so focus moves in dispatchKeyEvent skip the
     * rest; with none available the resolution button is hidden.
     */
    @UiThread
    void ViewInitResolutionStatus(boolean isSuperEnabled, boolean isHighEnabled, boolean isNormalEnabled) {
        mRBSuper.setEnabled(isSuperEnabled);
        mRBHigh.setEnabled(isHighEnabled);
        mRBNormal.setEnabled(isNormalEnabled);
        // No resolution available: hide the resolution button
        if (!isSuperEnabled && !isHighEnabled && !isNormalEnabled) {
            mBtnChoseResolution.setVisibility(GONE);
        }
    }


    /**
     * Host listeners; the self listeners forward prepared, buffering, error and completion events
     * to the matching ones here.
     */
    IPlayer.OnPlayerStateChangedListener mOnPlayerStateChangedListener;

    public void setOnPlayerStateChangedListener(
            IPlayer.OnPlayerStateChangedListener listener) {
        mOnPlayerStateChangedListener = listener;
    }

    IPlayer.OnPreparedListener mOnPreparedListener;

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    IPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public void setOnBufferingUpdateListener(IPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    IPlayer.OnErrorListener mOnErrorListener;

    public void setOnErrorListener(IPlayer.OnErrorListener listener){
        mOnErrorListener = listener;
    }

    IPlayer.OnCompletionListener mOnCompletionListener;

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener){
        mOnCompletionListener = listener;
    }
}
