/*
 * Adds view binding, listener wiring and main-thread dispatch on top of VideoTvController. Each
 * constructor runs init_, which registers the instance with its own OnViewChangedNotifier and
 * loads string resources into inherited fields. The first onFinishInflate then inflates
 * view_video_tv_control into this view and fires that notifier, so onViewChanged binds every view
 * field, attaches click and check listeners, and finally calls AfterViews. The build factories
 * serve instances made in code and call onFinishInflate themselves. Most UI methods of the parent
 * are overridden to post the parent call onto a main-looper Handler, so callers on any thread
 * return at once and the real work runs later on the main thread.
 */
package com.obbetia.voip.wxvideoplayer.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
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

import com.obbetia.voip.R;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTvController_
    extends VideoTvController
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate so the layout is inflated and views bound only once, even
     * when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier; only this object is registered on it, so notifyViewChanged reaches
     * this instance's onViewChanged and no other listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the calling thread's looper, so posts from worker
     * threads still run on the UI thread; every posted runnable shares this one queue and runs in
     * posting order, apart from the delayed ones.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Each constructor forwards to the parent and then runs init_; none of them inflates the
     * layout, which waits for onFinishInflate.
     */
    public VideoTvController_(Activity context) {
        super(context);
        init_();
    }

    public VideoTvController_(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoTvController_(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The framework does not call onFinishInflate on a view built in code, so it is called here to
     * inflate the layout and bind the views before the instance is returned.
     */
    public static VideoTvController build(Activity context) {
        VideoTvController_ instance = new VideoTvController_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Reached from build, or from the framework when this view comes from XML; the guard lets
     * inflation happen at most once, while the parent's onFinishInflate still runs on every call.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children under this view, so
            // findViewById on this view finds them.
            inflate(getContext(), R.layout.view_video_tv_control, this);
            // Runs onViewChanged before returning, so the view fields and listeners are set before
            // the parent's onFinishInflate below.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Must run before onFinishInflate, since the listener registration here is what lets
     * notifyViewChanged reach onViewChanged.
     */
    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is made current for the registration and the previous one is kept to be
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once per instance into inherited fields, before any view is bound, so
        // the parent can use them without its own Resources lookup.
        Resources resources_ = this.getContext().getResources();
        ad_time_left = resources_.getString(R.string.ad_time_left);
        eposide_already_last = resources_.getString(R.string.eposide_already_last);
        resolution_normal = resources_.getString(R.string.resolution_normal);
        error_state = resources_.getString(R.string.error_state);
        error_out_of_time = resources_.getString(R.string.error_out_of_time);
        eposide_already_first = resources_.getString(R.string.eposide_already_first);
        error_json_data = resources_.getString(R.string.error_json_data);
        resolution_super = resources_.getString(R.string.resolution_super);
        resolution_high = resources_.getString(R.string.resolution_high);
        // Putting the earlier notifier back keeps registrations made by any object still being set
        // up going to that object's notifier rather than this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as the one-argument build, with the attributes passed on to the parent constructor.
     */
    public static VideoTvController build(Activity context, AttributeSet attrs) {
        VideoTvController_ instance = new VideoTvController_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same again, with a default style passed as well.
     */
    public static VideoTvController build(Activity context, AttributeSet attrs, int defStyle) {
        VideoTvController_ instance = new VideoTvController_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Lookup hook used by onViewChanged; the cast to T is unchecked, so a view whose type differs
     * from its field fails with ClassCastException at the assignment in onViewChanged, and an id
     * missing from the layout yields null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Called from the first onFinishInflate; it fills the inherited view fields from the inflated
     * layout, then wires listeners, then hands over to AfterViews.
     */
    public void onViewChanged(HasViews hasViews) {
        mAreaTop = ((RelativeLayout) hasViews.internalFindViewById(R.id.top_bars));
        mEpisodeList = ((ListView) hasViews.internalFindViewById(R.id.collection_list));
        mEpisodeTitle = ((TextView) hasViews.internalFindViewById(R.id.episode_list_title));
        mRBHigh = ((RadioButton) hasViews.internalFindViewById(R.id.gaoqing));
        mSeekMediaTitle = ((TextView) hasViews.internalFindViewById(R.id.media_title));
        mAreaEpisode = ((LinearLayout) hasViews.internalFindViewById(R.id.ly_episode));
        mRBNormal = ((RadioButton) hasViews.internalFindViewById(R.id.biaoqing));
        mTxTotalTime = ((TextView) hasViews.internalFindViewById(R.id.total_time));
        mEpisodeInvisibleTx = ((TextView) hasViews.internalFindViewById(R.id.text_list));
        mLoadingTx = ((TextView) hasViews.internalFindViewById(R.id.loading_text));
        mBtnChoseResolution = ((Button) hasViews.internalFindViewById(R.id.btn_resolution));
        mBtnPre = ((Button) hasViews.internalFindViewById(R.id.btn_pre));
        mTxSeekStatus = ((TextView) hasViews.internalFindViewById(R.id.seek_text));
        mAreaLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.loading_area));
        mAdView = ((TextView) hasViews.internalFindViewById(R.id.ad_time));
        mAreaRGResolution = ((RadioGroup) hasViews.internalFindViewById(R.id.bitstream_switch));
        mAreaSeekStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.seek_area));
        mSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.mediacontroller_progress));
        mBtnNext = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        mAreaBottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_bars));
        mAreaResolution = ((RelativeLayout) hasViews.internalFindViewById(R.id.ly_popup_resolution));
        mRBSuper = ((RadioButton) hasViews.internalFindViewById(R.id.chaoqing));
        mTxCurrentTime = ((TextView) hasViews.internalFindViewById(R.id.elapse_time));
        mImgSeekStatus = ((ImageView) hasViews.internalFindViewById(R.id.img_seek));
        mVideoContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.surfaceView_container));
        mBtnPlayPause = ((Button) hasViews.internalFindViewById(R.id.btn_play_or_pause));
        {
            // Each listener is attached only when its view was found, so a layout without that id
            // leaves the field null and skips the wiring instead of throwing.
            if (mBtnPre != null) {
                mBtnPre.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoTvController_.this.doClickBtnPre();
                    }

                }
                );
            }
        }
        {
            if (mSeekMediaTitle != null) {
                mSeekMediaTitle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoTvController_.this.clickMediaTitle();
                    }

                }
                );
            }
        }
        {
            if (mBtnChoseResolution != null) {
                mBtnChoseResolution.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoTvController_.this.choseResolution();
                    }

                }
                );
            }
        }
        {
            if (mBtnNext != null) {
                mBtnNext.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoTvController_.this.doClickBtnNext();
                    }

                }
                );
            }
        }
        {
            if (mBtnPlayPause != null) {
                mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoTvController_.this.updatePlayState();
                    }

                }
                );
            }
        }
        {
            // The three radio buttons share one handler, which receives the button and whether it
            // is now checked, so it is called on unchecking as well as on checking.
            if (mRBSuper != null) {
                mRBSuper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VideoTvController_.this.resolutionChanged(compoundButton, b);
                    }

                }
                );
            }
        }
        {
            if (mRBHigh != null) {
                mRBHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VideoTvController_.this.resolutionChanged(compoundButton, b);
                    }

                }
                );
            }
        }
        {
            if (mRBNormal != null) {
                mRBNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VideoTvController_.this.resolutionChanged(compoundButton, b);
                    }

                }
                );
            }
        }
        {
            // Only the clicked row's position is passed on; the row view and row id are dropped.
            if (mEpisodeList!= null) {
                mEpisodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        VideoTvController_.this.eposideListItemClicked(i);
                    }

                }
                );
            }
        }
        // Called last, so every field and listener above is already in place when it runs.
        this.AfterViews();
    }

    /**
     * Like each overridden method below, this queues the parent call on the main thread and
     * returns at once; even a call made on the main thread is deferred until the current message
     * finishes, and the arguments are captured as final references, so an object changed before
     * the post runs is seen in its changed state.
     */
    public void showSeekArea(final boolean bFast, final String text) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showSeekArea(bFast, text);
            }
        });
    }

    public void showControls() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showControls();
            }
        });
    }

    public void hideControls() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideControls();
            }
        });
    }

    public void hideAdTime() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideAdTime();
            }
        });
    }

    public void showAdTime(final long time) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showAdTime(time);
            }
        });
    }

    public void setEposideList(final VideoItemInfo videoItemInfo, final int currentEposidePos) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.setEposideList(videoItemInfo, currentEposidePos);
            }
        });
    }

    public void viewOnResolutionReady() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.viewOnResolutionReady();
            }
        });
    }

    public void viewOnUpdateVideoInfo(final String videoName, final int currentEposidePos) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.viewOnUpdateVideoInfo(videoName, currentEposidePos);
            }
        });
    }

    public void hideEposide() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideEposide();
            }
        });
    }

    public void showLoading() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showLoading();
            }
        });
    }

    /**
     * Adds a fixed 3000 ms wait before the parent call; earlier pending runs are not removed, so
     * three calls lead to three parent calls, each 3000 ms after its own call.
     */
    public void hideControlsDelayed() {
        handler_.postDelayed(new Runnable() {
            public void run() {
                VideoTvController_.super.hideControlsDelayed();
            }
        }
        , 3000);
    }

    public void viewOnResolutionSelected(final int bitstream) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.viewOnResolutionSelected(bitstream);
            }
        });
    }

    public void hideLoading() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideLoading();
            }
        });
    }

    public void hideSeekArea() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideSeekArea();
            }
        });
    }

    /**
     * Goes through the same queue as the show methods, so a hideAll posted after a showControls
     * from the same thread runs after it.
     */
    public void hideAll() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideAll();
            }
        });
    }

    public void showToastUI(final int resid) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showToastUI(resid);
            }
        });
    }

    /**
     * The parent call runs 50 ms later on the main thread, so a plain post made within those 50 ms
     * can run before it.
     */
    public void delayPlay() {
        handler_.postDelayed(new Runnable() {
            public void run() {
                VideoTvController_.super.delayPlay();
            }
        }
        , 50);
    }

    /**
     * The three flags are captured as values at call time; the parent sees them on the main thread
     * after the post runs.
     */
    public void ViewInitResolutionStatus(final boolean isSuperSupported, final boolean isHighSupported, final boolean isNormalSupported) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.ViewInitResolutionStatus(isSuperSupported, isHighSupported, isNormalSupported);
            }
        });
    }

    /**
     * The player reference is held by the runnable until the post runs, then handed to the parent
     * on the main thread.
     */
    public void viewOnInitSurfaceView(final IPlayer player) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.viewOnInitSurfaceView(player);
            }
        });
    }

    public void showEposide() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showEposide();
            }
        });
    }

    /**
     * All five arguments are captured and the parent call runs later, so code right after this
     * call cannot rely on the data source being set yet.
     */
    public void setVideoDataSource(final VideoItemInfo videoItemInfo, final IPlayer.PlayerType playerType, final Object objSameLayer, final int eposide_index, final long seek_pos) {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.setVideoDataSource(videoItemInfo, playerType, objSameLayer, eposide_index, seek_pos);
            }
        });
    }

    public void showResolution() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.showResolution();
            }
        });
    }

    public void hideResolution() {
        handler_.post(new Runnable() {
            public void run() {
                VideoTvController_.super.hideResolution();
            }
        });
    }

}
