/*
 * Shows local media in a grid paged eight files at a time and lets the remote move between pages,
 * open items and delete them. Loading and deletion run on a HandlerThread through
 * MediaWorkerHandler: a load rescans into mediaFiles, splits the list into pages with
 * caculateMediaList, then posts MSG_REFRESH_UI to uiHandler, which shows page 0 in
 * MediaListAdapter and updates the page indicator. Key handlers and item clicks run on the main
 * thread and read the same list, page map and counters, so they take the shared lock. A broadcast
 * receiver queues a reload on the vendor mount actions.
 */
package com.obbetia.voip.picturemsg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.MediaUtils;
import com.obbetia.voip.wxvideoplayer.util.common.CoocaaOSTypeChecker;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.videoplayer.SkyVideoView;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SkyTVMediaFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MediaListAdapter.MediaListItemListener, SkyTVAvengerHome.KeyHandler {

    private static final String                 TAG         = "SkyTVMediaFragment";

    //handle message
    private static final int                    MSG_LOAD_MEDIA                  = 2;
    /**
     * MSG_REFRESH_UI is handled by uiHandler; the load and delete codes are handled by
     * workerHandler.
     */
    private static final int                    MSG_REFRESH_UI                  = 3;
    private static final int                    MSG_DELETE_SELECTED             = 4;
    private static final int                    MSG_DELETE_ALL                  = 5;

    /**
     * Number of files per page; the key handlers treat in-page positions 0 to 3 as the first four
     * cells and 4 to 7 as the rest.
     */
    private static final int PAGE_SIZE = 8;

    private GridView mediaGridView;
    private RelativeLayout emptyLayout;
    private RelativeLayout pageLayout;
    private TextView pageIndexText;
    private ImageView pageIndexImage;
    private TextView illustrateText;
    private TextView emptyText;
    private ImageDetailDialog previewDialog;

    private SkyAvengerApplication application;

    private MediaMountReceiver mUsbReceiver;

    private HandlerThread mediaThread;
    private MediaWorkerHandler workerHandler;
    private MediaListAdapter mAdapter;
    /**
     * Every entry from the last scan. pages maps each page index to a subList view of this list,
     * so pages must be rebuilt whenever mediaFiles is cleared or refilled, which the load step
     * does under the lock.
     */
    private List<File> mediaFiles = new ArrayList<File>();
    private HashMap<Integer, List<File>> pages = new HashMap<Integer, List<File>>();

    private int pageCount = 0;
    /**
     * Number of files on a short last page; it is 0 when the last page is full or there is only
     * one page.
     */
    private int lastPageCount = 0;
    /**
     * Zero-based index of the page currently shown in the adapter; every reload resets it to 0.
     */
    private int pageID = 0;
    /**
     * Guards mediaFiles, pages and the page counters across the worker thread and the main thread.
     */
    private Lock lock = new ReentrantLock();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (SkyAvengerApplication) getActivity().getApplication();

        // Starts the worker thread here and queues the first scan at once, before any view exists;
        // the refresh that scan triggers is posted to uiHandler.
        mediaThread = new HandlerThread("mediathread");
        mediaThread.start();
        workerHandler = new MediaWorkerHandler(mediaThread.getLooper());
        workerHandler.sendEmptyMessage(MSG_LOAD_MEDIA);

        // Listens for the standard media and USB actions plus two vendor actions; in
        // MediaMountReceiver, only the vendor actions cause a reload.
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        usbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction("sky.device.action.media.mount");
        usbFilter.addAction("sky.device.action.media.unmount");
        mUsbReceiver = new MediaMountReceiver();
        activity.registerReceiver(mUsbReceiver, usbFilter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Quits the worker looper first; the receiver is then unregistered only if the activity is
        // still attached.
        release();
        if(activity != null && mUsbReceiver != null){
            activity.unregisterReceiver(mUsbReceiver);
            mUsbReceiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_grid_layout,container,false);
        mediaGridView = (GridView) v.findViewById(R.id.mediagridView);
        emptyLayout = (RelativeLayout)v.findViewById(R.id.emptyimg);
        pageLayout = (RelativeLayout)v.findViewById(R.id.page);

        pageIndexText = (TextView)v.findViewById(R.id.pageindex);
        pageIndexImage = (ImageView)v.findViewById(R.id.imgindex);
        illustrateText = (TextView)v.findViewById(R.id.illustrate);
        emptyText = (TextView)v.findViewById(R.id.empty_text);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment registers itself for the adapter's clicks; the first refresh from the
        // worker fills the adapter.
        mAdapter = new MediaListAdapter(activity);
        mAdapter.setOnMediaListItemClickListener(this);
        mediaGridView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to the analytics library; onPause reports the matching end.
        MobclickAgent.onPageStart("SkyTvMediaFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkyTvMediaFragment");
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        return true;
    }


    /**
     * Any key notification just returns focus to the grid so the remote lands on a cell.
     */
    public void onKeyNotify(int keyCode) {
        Log.e(TAG, "onKeyNotify keyCode: " + keyCode);
        if (mediaGridView != null) {
            mediaGridView.requestFocus();
        }
    }

    /**
     * Entering delete mode hides the hint text. Leaving it restores the hint, refocuses the grid
     * and rebinds the cells without checkboxes, keeping the adapter's selection.
     */
    public void showDelModel(boolean showModel) {
        if (showModel && mAdapter != null) {
            mAdapter.setDelModel(true);
            illustrateText.setVisibility(View.INVISIBLE);
        } else {
            illustrateText.setVisibility(View.VISIBLE);
            if(mediaGridView != null){
                mediaGridView.requestFocus();
            }
            mAdapter.setDelModel(false);
        }
    }

    /**
     * Deletion runs on the worker thread, and each delete message ends by queueing a reload.
     */
    public void delMediaFile(boolean delall) {
        if (delall) {
            workerHandler.sendEmptyMessage(MSG_DELETE_ALL);
        } else {
            workerHandler.sendEmptyMessage(MSG_DELETE_SELECTED);
        }
    }

    /**
     * Queues a rescan only when the worker exists, which is from onCreate onward.
     */
    public void updateData() {
        if(workerHandler != null) {
            workerHandler.sendEmptyMessage(MSG_LOAD_MEDIA);
        }
    }

    @Override
    public void onServiceConnected(TXBinderInfo[] arrayBinder) {

    }

    /**
     * Runs on mediaThread so that file scanning and deletion stay off the main thread; messages
     * are handled one at a time in queue order.
     */
    private class MediaWorkerHandler extends Handler {

        public MediaWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what){
                case MSG_LOAD_MEDIA:
                    // Holds the lock from clearing to paging so the main thread never sees an
                    // empty or half-paged list.
                    lock.lock();
                    if(mediaFiles != null && mediaFiles.size() > 0){
                        mediaFiles.clear();
                    }
                    mediaFiles.addAll(MediaUtils.getImages(activity));
                    caculateMediaList(mediaFiles);
                    lock.unlock();
                    // Posts the refresh after unlocking; uiHandler takes the lock again when it
                    // runs.
                    uiHandler.sendEmptyMessage(MSG_REFRESH_UI);
                    break;
                case MSG_DELETE_SELECTED:
                    // Deletes each path in the adapter's live selection list, then queues
                    // MSG_LOAD_MEDIA on this same handler so the reload runs after the deletions.
                    List<String> list = mAdapter.getChoosedFilePath();
                    for (int i = 0; i < list.size(); i++) {
                        String path = list.get(i);
                        CryptoUtils.deleteFile(path);
                    }
                    sendEmptyMessage(MSG_LOAD_MEDIA);
                    break;
                case MSG_DELETE_ALL:
                    lock.lock();
                    // Deletes only entries that exist and are regular files; directories and
                    // missing entries are logged and skipped.
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        File delfile = mediaFiles.get(i);
                        if (delfile != null && delfile.exists()) {
                            if (delfile.isFile()) {
                                delfile.delete();
                            } else {
                                Log.e(TAG, "file is not a file");
                            }
                        } else {
                            Log.e(TAG, "file not exist");
                        }
                    }
                    lock.unlock();
                    sendEmptyMessage(MSG_LOAD_MEDIA);
                    break;
            }

        }
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment, so refresh work that touches views runs on that thread.
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what){
                case MSG_REFRESH_UI:
                    lock.lock();
                    // An empty scan swaps the grid and hint for the empty layout and its message.
                    if (mediaFiles.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        mediaGridView.setVisibility(View.VISIBLE);
                        illustrateText.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mediaGridView.setVisibility(View.GONE);
                        illustrateText.setVisibility(View.GONE);
                        emptyText.setText(activity.getResources().getString(R.string.picture_empty_content));
                    }
                    Log.e(TAG, "mPageCount: "+ pageCount +" mLastPageCount: "+ lastPageCount +" mPageID: "+ pageID);
                    if (pages.size() <= 0) {
                        pageLayout.setVisibility(View.GONE);
                    } else {
                        pageLayout.setVisibility(View.VISIBLE);
                    }
                    // Every refresh shows page 0, matching caculateMediaList resetting pageID to
                    // 0; pages always has key 0, so this call is never given null.
                    mAdapter.freshMediaList(pages.get(0));
                    updatePageIndex();
                    lock.unlock();
                    break;
            }
        }
    };

    /**
     * Recomputes paging from scratch and rebuilds pages. For 20 files, 20/8 gives 2 and the
     * remainder of 4 adds a page, so pageCount is 3 with pages [0,8), [8,16) and [16,20). For 16
     * files, pageCount is 2 and lastPageCount is 0. For 5 files the division gives 0, so pageCount
     * becomes 1 with lastPageCount 0. For 0 files, pageCount stays 0.
     */
    public void caculateMediaList(List<File> data) {
        pageCount = 0;
        lastPageCount = 0;
        pageID = 0;

        int dataSize = data.size();
        pageCount = dataSize / PAGE_SIZE;
        if (pageCount > 0) {
            lastPageCount = dataSize % PAGE_SIZE;
            if (lastPageCount > 0) {
                pageCount++;
            }
        } else if (pageCount == 0 && dataSize > 0) {
            pageCount = 1;
        }
        // Because pageID was just reset, these clamps matter only when pageCount is 0: the first
        // sets pageID to -1 and the second brings it back to 0.
        if (pageID >= pageCount) {
            pageID = pageCount - 1;
        }
        if (pageID < 0) {
            pageID = 0;
        }

        Log.d(TAG, "data size > " + dataSize + " <<<<mPageCount >> " + pageCount + "===mLastPageCount===" + lastPageCount);
        if (pages != null && pages.size() > 0) {
            pages.clear();
        }
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                // Full pages cover PAGE_SIZE entries; the last page ends at dataSize, so it may be
                // short.
                if (i < pageCount - 1) {
                    pages.put(i, data.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                } else {
                    pages.put(i, data.subList(i * PAGE_SIZE, dataSize));
                }
            }
        } else {
            // With no files, key 0 maps to the empty list, so pages.get(0) always returns a list.
            pages.put(0, data);
        }
    }

    /**
     * Shows the one-based page over the total and picks the arrow image. With pageCount 3, pageID
     * 1 shows 2/3 with the next image, and pageID 2 shows 3/3 with the upward image. With no files
     * the image is hidden and the text is blank, because page 0 is then empty.
     */
    private void updatePageIndex() {
        int totalpages = 0;
        if (pageIndexText != null) {
            if (pageCount > 0) {
                pageIndexImage.setVisibility(View.VISIBLE);
                int page = pageID + 1;
                if (pageCount == 0) {
                    totalpages = 1;
                } else {
                    totalpages = pageCount;
                }
                pageIndexText.setText(page + "/" + totalpages);
                if (page == totalpages) {
                    pageIndexImage.setImageResource(R.drawable.page_upward_index);
                } else {
                    pageIndexImage.setImageResource(R.drawable.page_next_index);
                }
            } else {
                pageIndexImage.setVisibility(View.INVISIBLE);
                if (pages.get(0).size() > 0) {
                    pageIndexText.setText("1/1");
                } else {
                    pageIndexText.setText("");
                }
            }
        }
    }

    /**
     * Runs on the main thread. The vendor mount and unmount actions queue a reload, while the
     * standard media and USB actions only reset the empty-state message when that layout is
     * visible.
     */
    private class MediaMountReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, "BroadcastReceiver:" + action);
            // The vendor mount and unmount actions trigger a full reload. The image scan is
            // queued on the worker thread, so it does not block the UI.
            if ((action != null && action.equals("sky.device.action.media.unmount"))
                    || action.equals("sky.device.action.media.mount")) {
                workerHandler.sendEmptyMessage(MSG_LOAD_MEDIA);
                if (emptyLayout.isShown()) {
                    emptyText.setText(getResources().getString(R.string.picture_empty_content));
                }
            } else if ((action != null && action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
                    || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    || action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                if (emptyLayout.isShown()) {
                    emptyText.setText(getResources().getString(R.string.picture_empty_content));
                }
            }
        }
    }


    /**
     * position is the focused cell within the current page. On a later page with focus in the
     * first four cells, the previous page is loaded and the key is consumed; for example, pageID 2
     * with focus at 1 moves to pageID 1. On page 0 with focus in the first four cells, or with
     * four or fewer items, tab 0 is selected and false is returned, so the key is not consumed.
     */
    @Override
    public boolean onKeyUp(int keycode) {
        Log.d(TAG, "onKeyUp");
        boolean bWantHandle = false;
        int position = mAdapter.getCurrentSelectItemPosition();
        lock.lock();
        if (pageID > 0 && pageID < pageCount && position <= 3) { 
            pageID--;
            mAdapter.freshMediaList(pages.get(pageID));
            mediaGridView.requestFocus();
            bWantHandle = true;
            updatePageIndex();
        } else if (pageID == 0 && (mAdapter.getCount() <= 4 || (mAdapter.getCount() >
                4 && position <= 3))) {
            ((TabSwitcher)getActivity()).switchTab(0);
            bWantHandle = false;
        }
        lock.unlock();
        return bWantHandle;
    }

    /**
     * Mirrors onKeyUp. With pageCount 3, pageID 0 and focus at 5, pageID becomes 1 and the key is
     * consumed. On the last page with focus past cell 3, or with four or fewer items, tab 1 is
     * selected and the key is consumed. With no files, pageCount - 1 is -1, so neither branch
     * matches and false is returned.
     */
    @Override
    public boolean onKeyDown(int keycode) {
        Log.d(TAG, "onKeyDown");
        boolean bWantHandle;
        int position = mAdapter.getCurrentSelectItemPosition();
        lock.lock();
        if (pageCount > 1 && pageID < pageCount - 1 && position > 3) { 
            pageID++;
            mAdapter.freshMediaList(pages.get(pageID));
            mediaGridView.requestFocus();
            bWantHandle = true;
            updatePageIndex();
        } else if (pageID == pageCount - 1 && (mAdapter.getCount() <= 4 || (mAdapter
                .getCount() > 4 && position > 3))) {
            bWantHandle = true;
            ((TabSwitcher)getActivity()).switchTab(1);
        } else {
            bWantHandle = false;
        }
        lock.unlock();
        return bWantHandle;
    }

    /**
     * Queues deletion of the adapter's current selection on the worker thread.
     */
    @Override
    public void OnMediaListItemDeleteListener() {
        workerHandler.sendEmptyMessage(MSG_DELETE_SELECTED);
    }

    /**
     * Converts the in-page position to an index into mediaFiles; with pageID 2 and position 3 the
     * index is 2*8+3 = 19, and on page 0 the position is the index.
     */
    @Override
    public void OnMediaListItemClickListener(int position) {
        Log.d(TAG, "position: " + position + "\nmPageID: " + pageID);
        int index = 0;
        if (pageID > 0) {
            index = (pageID) * PAGE_SIZE + position;
        } else {
            index = position;
        }

        if (index >= 0) {
            Log.e(TAG, "index: " + index);

            lock.lock();
            // Checks the index against mediaFiles under the lock, since a reload may have shrunk
            // the list after the page was shown.
            if (index >= 0 && index < mediaFiles.size()) {
                String path = mediaFiles.get(index).getAbsolutePath().toString();
                // Uses the same case-sensitive extension set as the adapter's play badge, so a
                // file badged as video opens as video.
                if ((path != null && path.endsWith(".mp4")) || (path.endsWith(".3gp"))
                        || (path.endsWith(".MOV")) || (path.endsWith(".avi"))) {
                    // On the listed device builds, playback goes through the system viewer when
                    // the OS check passes and through the bound device service otherwise; all
                    // other devices use the in-app SkyVideoView.
                    String device = Build.DEVICE;
                    if (device != null && (device.equals("rtd299x_tv010_4k")
                            || device.equals("rtd299x_tv010")
                            || device.equals("rtd299o_tv001_2GB")
                            || device.equals("rtd299o_tv001_2GB_S9300")
                            || device.equals("Hi3751V60064bit")
                            || device.equals("Hi3751V800")
                            || device.equals("rtd299o_tv001")
                            || device.equals("rtd299o_tv001_G7")
                            || device.equals("sky838_9s51")
                            || device.equals("sky848_9s60"))) {
                        if(CoocaaOSTypeChecker.isCoocaaOSUpper5_0()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.fromFile(new File(path));
                            String type = "video/mp4";
                            // The viewer gets a file URI, and only .3gp changes the type.
                            // .MOV and .avi are sent as video/mp4.
                            if (path != null && path.endsWith("3gp")) {
                                type = "video/3gp";
                            }
                            intent.setDataAndType(uri, type);
                            startActivity(intent);
                        } else {
                            // When no service is bound, a video click on these devices does
                            // nothing.
                            if (deviceService != null) {
                                try {
                                    deviceService.startElraroPlayer(path);
                                } catch (RemoteException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Passes the absolute path to the player as the "path" extra.
                        Intent _intent = new Intent(getActivity(), SkyVideoView.class);
                        _intent.putExtra("path", path);
                        startActivity(_intent);
                    }
                } else {
                    // Opens images in a dialog that receives the global index and the full file
                    // list, not just the current page.
                    previewDialog = new ImageDetailDialog(activity, index, mediaFiles, deviceService);
                    previewDialog.show();
                }
            } else {
                Log.e(TAG, "IndexOutOfBoundsException");
            }
            lock.unlock();
        }
    }

    /**
     * Quitting the looper ends the worker thread and drops any messages still queued; mediaThread
     * is set to null only when it has no looper.
     */
    public void release() {
        if (mediaThread != null) {
            if (null != mediaThread.getLooper()) {
                mediaThread.getLooper().quit();
            }else{
                mediaThread = null;
            }
        }
    }
}
