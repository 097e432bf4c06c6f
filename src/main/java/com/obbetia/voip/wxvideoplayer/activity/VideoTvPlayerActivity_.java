/*
 * Wires VideoTvPlayerActivity for AndroidAnnotations. onCreate installs this activity's notifier,
 * loads the strings and sets full screen before the parent's onCreate runs. setContentView then
 * fires onViewChanged, which binds the loading area and root and calls afterViews. Each overridden
 * worker method returns at once and runs the parent's body later, either on the background
 * executor or posted to the main thread.
 */
package com.obbetia.voip.wxvideoplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.voip.R;
import com.obbetia.voip.wxvideoplayer.view.VideoTvController;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AndroidAnnotations subclass of VideoTvPlayerActivity, in the form its processor gives
 * (written like VideoTvController_): full screen, the layout set and its views and strings bound
 * before afterViews, the @Background methods on the library's executor and the @UiThread ones
 * posted to the main thread.
 */
public final class VideoTvPlayerActivity_
    extends VideoTvPlayerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registrations made during init_ and the parent's
        // onCreate land on this instance's notifier. The previous one is put back afterwards,
        // which keeps nested creations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the strings and the full-screen flag are ready
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but setContentView notifies this instance's
        // own notifier. View binding and afterViews therefore happen here, once the layout exists.
        setContentView(R.layout.activity_video);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        error_net_disabled = getResources().getString(R.string.error_net_disabled);
        again_2_exit = getResources().getString(R.string.again_2_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView binds the views again and calls afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAreaLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.loading_area));
        rootView = ((FrameLayout) hasViews.internalFindViewById(R.id.root));
        // afterViews runs only after both views are bound, so it can use mAreaLoading and
        // rootView.
        afterViews();
    }

    @Override
    void doWithVideoItemInfo(final Bundle bun) {
        // An empty id and serial with no delay mean the task cannot be cancelled by id, is not
        // queued behind others and may run alongside other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                VideoTvPlayerActivity_.super.doWithVideoItemInfo(bun);
            }
        });
    }

    @Override
    void choseTvPlayer(final VideoItemInfo videoItemInfo, final VideoTvController videoTvController, final long currProgress) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                VideoTvPlayerActivity_.super.choseTvPlayer(videoItemInfo, videoTvController, currProgress);
            }
        });
    }

    /**
     * This has the same name as the Bundle overload but runs on another thread: the Bundle version
     * runs in the background and this one on the main thread. Which one runs is chosen by the
     * argument's type.
     */
    @Override
    void doWithVideoItemInfo(final VideoItemInfo videoItemInfo) {
        // runTask posts even when called on the main thread, so the parent's body always runs
        // after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTvPlayerActivity_.super.doWithVideoItemInfo(videoItemInfo);
            }
        }, 0L);
    }

    @Override
    void onErrorUI(final Object what, final Object extra) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTvPlayerActivity_.super.onErrorUI(what, extra);
            }
        }, 0L);
    }

    @Override
    void doWithAnroidItent(final String filePath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTvPlayerActivity_.super.doWithAnroidItent(filePath);
            }
        }, 0L);
    }

    @Override
    void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTvPlayerActivity_.super.showLoading();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        // hideLoading is public but, like the other wrappers, it only posts the work, so the
        // loading area is still shown when the call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTvPlayerActivity_.super.hideLoading();
            }
        }, 0L);
    }
}
