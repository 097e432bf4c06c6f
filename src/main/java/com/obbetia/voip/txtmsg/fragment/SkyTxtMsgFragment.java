/*
 * Shows two remote-navigable lists: the bound contacts, which start a video chat when clicked, and
 * a chat history of picture, video and audio messages read from the local database. The contact
 * list is rebuilt on a background HandlerThread from broadcasts, guarded by binderLock, and then
 * redrawn through uiHandler on the main looper. The media list is reloaded by refreshMediaList
 * whenever the database content URI changes or a vendor mount broadcast arrives, and a highlight
 * background is toggled by hand to follow list and window focus. D-pad keys move the selection or
 * switch tabs, MENU opens a delete dialog, and camera results are stored in the database, sent
 * through the device service and announced to the media scanner.
 */
package com.obbetia.voip.txtmsg.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.db.BinderDbContract;
import com.obbetia.media.ResourceType;
import com.obbetia.model.MediaInfo;
import com.obbetia.utils.AppLogger;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.wxvideoplayer.util.common.CoocaaOSTypeChecker;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.binder.BinderListAdapter;
import com.obbetia.voip.config.AppConfig;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.picturemsg.fragment.ImageDetailDialog;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.videoplayer.SkyVideoView;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.tencent.devicedemo.VideoChatActivitySF;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the host activity's key and window-focus callbacks, so MENU and focus changes reach
 * this fragment even when the list itself does not handle them.
 */
public class SkyTxtMsgFragment extends BaseFragment implements OnClickListener,
		SkyTVAvengerHome.KeyHandler, SkyTVAvengerHome.WindowFocusListener {
	private static final String TAG = "SkyTxtMsgFragment";

	// list control
	private ListView bindList;
	/**
	 * Fed only from binderList, and only on the UI thread through MSG_REFRESH_BINDER_VIEW, so that
	 * it never reads the list while the worker thread rebuilds it.
	 */
	private BinderListAdapter bindAdapter;
	private ListView chatList;
	private ChatListAdapter chatAdapter;
	/**
	 * A new dialog is created on every picture click, and this field holds the latest one.
	 */
	private ImageDetailDialog picturePreviewDialog;
	/**
	 * Paging arrow that appears only when the chat list has more rows than fit; MSG_VIEW_POSITION
	 * chooses between its up and next images.
	 */
	private ImageView nextFlagView;
	private ImageView upIndicator;
	private TextView emptyText;
	private RelativeLayout emptyLayout;

	private int maxThumbWidth = 1200;
	private int maxThumbHeight = 100;

	/**
	 * Message codes shared by both handlers: codes 2 and 6 are handled by uiHandler, and codes 1,
	 * 3 and 7 by the worker BinderListHandler.
	 */
	private static final int MSG_IDLE = 0;
	private static final int MSG_LOAD_BINDER_LIST = 1;
	private static final int MSG_REFRESH_BINDER_VIEW = 2;
	private static final int MSG_BINDER_LIST_CHANGED = 3;

	/**
	 * Request codes matched in onActivityResult; they form a separate space from the handler
	 * message codes.
	 */
	private static final int REQUEST_CAPTURE_PICTURE = 4;
	private static final int REQUEST_CAPTURE_VIDEO = 5;

	private static final int MSG_VIEW_POSITION = 6;
	private static final int MSG_SERVICE_BINDERS = 7;
	/**
	 * Passed to the camera app as EXTRA_DURATION_LIMIT, so a captured clip stops at 30 seconds.
	 */
	private static final int DURATION_LIMIT_SECONDS = 30;

	private static final int ONE_MINUTE_MILLIS = 60000;

	private SkyAvengerApplication app;

	// data list
	private List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
	/**
	 * Replaced wholesale by refreshMediaList and handed to chatAdapter.freshChatList, so row
	 * positions in the chat list index straight into this list in the click handler.
	 */
	private List<MediaInfo> mediaList = new ArrayList<MediaInfo>();
	/**
	 * Holds only the picture entries of mediaList, in the same order; it is rebuilt on each
	 * refresh and passed to ImageDetailDialog so the user can browse every picture.
	 */
	private List<File> imageFiles = new ArrayList<File>();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the list follows database changes
	 * for the whole life of the fragment.
	 */
	private MediaChangeObserver mediaObserver = null;

	// worker thread
	private HandlerThread workerThread;
	/**
	 * Bound to workerThread's looper; every rebuild of binderList runs in its handleMessage.
	 */
	private BinderListHandler workerHandler;

	/**
	 * binderLock guards binderList between worker-thread writes and UI-thread adapter refreshes;
	 * mediaLock spans the whole of refreshMediaList.
	 */
	private Lock binderLock = new ReentrantLock();
	private Lock mediaLock = new ReentrantLock();

	private boolean recording = false;
	private MediaRecorder recorder;

	/**
	 * Checked in the picture branch of onActivityResult; it must point to the file the camera
	 * wrote.
	 */
	private File capturedImageFile;
	private boolean keepAlive = false;
	private boolean showHint = false;
	private float lastX = 0;
	private float lastY = 0;

	/**
	 * Chosen before the camera is launched, so that onActivityResult can find the video file
	 * again, or delete it if the user cancels.
	 */
	private String pendingFileName = null;
	private NotifyReceiver notifyReceiver;
	private MountStateReceiver usbReceiver;

	/**
	 * Set when scrolling stops, true at the bottom and false elsewhere, and forced to true after a
	 * capture is stored.
	 */
	private boolean autoScroll = true;
	
	 /**
	  * The last row reported by the item-selected listener, kept so its highlight can be hidden
	  * when the selection moves or disappears.
	  */
	 private int selectedPosition = -1;
	 private View selectedView = null;

	/**
	 * chatListFocused and windowFocused mirror list and window focus; the highlight shows only
	 * while the list has focus, and windowFocused also decides whether a refresh jumps to the
	 * newest row.
	 */
	private boolean chatListFocused = false;
	private boolean windowFocused = true;

	  /**
	   * Pulls focus into the chat list for any key code, but only while the list is on screen.
	   */
	  public void onKeyNotify(int keyCode) {

		if (chatList != null && chatList.isShown()) {
			chatList.requestFocus();
		}
	}

	/**
	 * Purges old media rows at most once per day. For example, with the last purge at time T, a
	 * call at T+23h finds now minus 86,400,000 ms below T and skips, while a call at T+25h purges
	 * and stores the new time.
	 */
	private void cleanOldMedia() {
		// delete old media files
		long lastDal = AuthPreferences.getLastDeleteDate(activity);
		long now = System.currentTimeMillis();
		// Evaluates to 86,400,000 ms; the long cast makes the product a long, which is then
		// subtracted from the current time.
		long dayTime = (long) 1 * 24 * 60 * 60 * 1000;
		if (now - dayTime > lastDal) {
			DBUtil.getInstance(activity).deleteMediaByTime();
			AuthPreferences.putLastDeleteDate(activity, now);
		}
	}

	/**
	 * Called with true from onViewCreated and with false from the content observer and the mount
	 * receiver; it reloads every row, rebuilds imageFiles and switches between the list and the
	 * empty view.
	 */
	private void refreshMediaList(boolean isInit) {
		mediaLock.lock();

		cleanOldMedia();

		mediaList = DBUtil.getInstance(activity).getAllMediaInfo();

		imageFiles.clear();

		// A null or empty result shows the empty layout and hides the paging arrow.
		if (mediaList != null && mediaList.size() > 0) {

			chatList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			for (MediaInfo info : mediaList) {
				if (info.mediaType == ResourceType.PICTURE) {
					imageFiles.add(new File(info.filePath));
				}
			}
		} else {
			chatList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			// getResources needs the fragment to be attached, and the observer or receiver can
			// fire when it is not.
			if(isAdded()){
			emptyText.setText(getResources().getString(
					R.string.chat_empty_content));
			}
			setNextFlagVisible(false);
		}
		// move the selection away and back so the selected item is redrawn
		int position = chatList.getSelectedItemPosition();
		chatList.setSelection(position + 1);
		chatList.setSelection(position);

		// The old count is read before freshChatList, so the code can tell whether the user was on
		// the last old row. For example, with 5 rows and the selection at 4, a sixth message moves
		// the selection to 5; with the selection at 2 it stays put.
		int count = chatAdapter.getCount();
		chatAdapter.freshChatList(mediaList);

		// The first load always jumps to the newest row; later loads jump only when the user was
		// already at the end and the window has focus.
		if (isInit || (position == count - 1 && windowFocused)) {
			chatList.setSelection(chatAdapter.getCount() - 1);
		}

		mediaLock.unlock();
	}

	@Override
	public void onCreate(Bundle savedInstantState) {
		super.onCreate(savedInstantState);
		// The application object is needed later by the ChatListAdapter constructor.
		app = (SkyAvengerApplication) getActivity().getApplication();
		// Binder list worker thread
		workerThread = new HandlerThread("mmThread");
		// The thread must be started before getLooper, which waits until the looper exists.
		workerThread.start();
		workerHandler = new BinderListHandler(workerThread.getLooper());

		// register database change observer
		mediaObserver = new MediaChangeObserver(new Handler());
		// Passing true also reports changes to URIs below CONTENT_URI.
		activity.getContentResolver().registerContentObserver(
				BinderDbContract.CONTENT_URI, true, mediaObserver);

		IntentFilter inf = new IntentFilter();
		// The broadcast for this action carries the new binder array under the extra "binderlist",
		// which BinderListHandler unpacks.
		inf.addAction("BinderListChange");
		notifyReceiver = new NotifyReceiver();
		activity.registerReceiver(notifyReceiver, inf);

		// register USB mount state notification receiver
		IntentFilter it = new IntentFilter();
		it.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		it.addAction(Intent.ACTION_MEDIA_MOUNTED);
		it.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		it.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		// The two vendor actions make MountStateReceiver reload the media list; the standard media
		// and USB actions only reset the empty text.
		it.addAction("sky.device.action.media.mount");
        it.addAction("sky.device.action.media.unmount");
		
		usbReceiver = new MountStateReceiver();
		activity.registerReceiver(usbReceiver, it);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics; onPause closes it with the matching onPageEnd.
		MobclickAgent.onPageStart("SkyTxtMsgFragment");
	}

	@Override
	public void onPause() {
		// Any audio message that is still playing stops before the fragment leaves the foreground.
		AudioPlayManager.getInstance(activity).stop();
		super.onPause();
		MobclickAgent.onPageEnd("SkyTxtMsgFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Undoes each registration made in onCreate.
		if (mediaObserver != null) {
			activity.getContentResolver().unregisterContentObserver(mediaObserver);
		}

		if (activity != null && notifyReceiver != null) {
			activity.unregisterReceiver(notifyReceiver);
		}

		if (activity != null && usbReceiver != null) {
			activity.unregisterReceiver(usbReceiver);
		}

		// Releases the recorder if one is active; the field is set to null, so a second call does
		// nothing.
		stopRecording();
	}

	/**
	 * Created while the fragment is constructed; it receives redraw requests from the worker
	 * thread and scroll positions from the chat list.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_BINDER_VIEW:
				// The lock keeps the worker from clearing binderList while the adapter reads it.
				binderLock.lock();
				bindAdapter.freshBinderList(binderList);
				binderLock.unlock();
				break;
			case MSG_VIEW_POSITION:
				Bundle bundle = msg.getData();
				// The array holds first visible row, visible row count and total row count, in
				// that order, as packed by onScroll.
				int [] position =  bundle.getIntArray("view_position");
				int firstVisibleItem = position[0];
				int visibleItemCount = position[1];
				int totalItemCount = position[2];

				// For example, with 10 rows, 4 visible and the first visible at 6, 6 + 4 >= 10
				// shows the upward arrow, and with the first at 2 it shows the next arrow; with 3
				// rows all visible the arrow is hidden.
				if (totalItemCount != 0 && visibleItemCount < totalItemCount) {
					setNextFlagVisible(true); 
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						nextFlagView.setImageResource(R.drawable.page_upward_index);		
					} else {
						nextFlagView.setImageResource(R.drawable.page_next_index);
					}
				} else {
					setNextFlagVisible(false);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * When another window, such as a dialog, takes focus, the selected row's background is hidden
	 * and is shown again on return, but only while the chat list holds focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "window focus state:" + String.valueOf(hasFocus));
		this.windowFocused = hasFocus;
		if (chatListFocused) {
			View temp = chatList.getSelectedView();
			if (temp != null) {
				if (hasFocus) {
					temp.findViewById(R.id.contentbg).setVisibility(View.VISIBLE);
				} else {
					temp.findViewById(R.id.contentbg).setVisibility(View.INVISIBLE);
				}
			}
	}
}
	/**
	 * Only inflates the layout and looks up views here; adapters and listeners are attached in
	 * onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.txtmsg_fragment_layout, container,
				false);
		bindList = (ListView) v.findViewById(R.id.bind_list);
		chatList = (ListView) v.findViewById(R.id.chat_list);

		emptyLayout = (RelativeLayout) v.findViewById(R.id.empty);
		emptyText = (TextView) v.findViewById(R.id.empty_text);
		nextFlagView = (ImageView) v.findViewById(R.id.nextflag);

		return v;
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden arrow takes up no layout space.
	 */
	private void setNextFlagVisible(boolean visibility) {
		if (visibility) { 
			nextFlagView.setVisibility(View.VISIBLE);
		} else {
			nextFlagView.setVisibility(View.GONE);
		}

	}

	/**
	 * The listeners are set first, the adapter next, and refreshMediaList(true) last, because the
	 * refresh needs both chatAdapter and the looked-up views.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// binder adapt
		bindAdapter = new BinderListAdapter(activity);
		bindList.setAdapter(bindAdapter);
		bindList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The position indexes binderList directly, relying on the adapter's order
				// matching the list last passed to freshBinderList.
				long uin = binderList.get(position).tinyid;
				startVideoChat(uin);
			}

		});

		bindList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				onBinderLongPressed();
				return true;
			}
		});

		chatAdapter = new ChatListAdapter(activity, getActivity()
				.getWindowManager().getDefaultDisplay(), app);
		chatList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Finds the clicked picture's index in imageFiles by comparing paths, with 0 as
				// the fallback. For example, with mediaList [picture A, video, picture B], a click
				// at position 2 matches B at index 1.
				ResourceType media_type = mediaList.get(position).mediaType;
				if (media_type.getResTypeValue() == ResourceType.PICTURE
						.getResTypeValue()) {
					int index = 0;
					if (imageFiles != null && imageFiles.size() > 0) {
						for (int i = 0; i < imageFiles.size(); i++) {
							if (imageFiles.get(i).getAbsolutePath()
									.equals(mediaList.get(position).filePath)) {
								index = i;
							}
						}
					}
					picturePreviewDialog = new ImageDetailDialog(activity, index,
							imageFiles,deviceService);
					picturePreviewDialog.show();
				} else if (media_type.getResTypeValue() == ResourceType.VIDEO
						.getResTypeValue()) {
					playVideo(mediaList.get(position).filePath);
				} else if (media_type.getResTypeValue() == ResourceType.AUDIO
						.getResTypeValue()) {
					ImageView audioAnimation = (ImageView) view
							.findViewById(R.id.audio_animation);
					// The row's animation view is passed so the player can animate it during
					// playback.
					AudioPlayManager.getInstance(activity).play(audioAnimation,
							mediaList.get(position).filePath, "rec");
				}

			}

		});

		// tracks whether the list is scrolled to the bottom
		chatList.setOnScrollListener(new OnScrollListener() {
			// onScroll updates this flag, and the flag is copied into autoScroll only when
			// scrolling settles.
			boolean atBottom = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (atBottom) {
						autoScroll = true;
					} else {
						autoScroll = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with the first visible row at 7, 3 rows visible and 10 in total, 7
				// + 3 == 10 marks the bottom; an empty list never counts as the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					atBottom = true;
				} else {
					atBottom = false;
				}
				// Each scroll callback posts its three numbers as MSG_VIEW_POSITION, and the arrow
				// is updated in uiHandler.
				Message msg = uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putIntArray("view_position", new int[]{firstVisibleItem, visibleItemCount, totalItemCount});
				msg.what = MSG_VIEW_POSITION;
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}

		});

		//workaround solution to show focus highlight for listitem in mediaList
		chatList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) { 
				
					// The highlight moves only while the list has focus; the previous row's
					// background is hidden before the new one is shown.
					if(chatListFocused)
					{ 
						if(selectedView != null){ 							
							selectedView.findViewById(R.id.contentbg).setVisibility(View.INVISIBLE);
						} 
						view.findViewById(R.id.contentbg).setVisibility(View.VISIBLE); 
					}
					
				// Recorded even without focus, so that later focus changes and onNothingSelected
				// act on the right view.
				selectedPosition = position;
				selectedView = view;				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Hides the stale highlight when the selection vanishes, for example after the
				// adapter empties.
				if(selectedPosition != -1){
					if(selectedView != null)
					{
						selectedView.findViewById(R.id.contentbg).setVisibility(View.INVISIBLE); 
					}
				}			
				selectedPosition = -1;
			}
		});
		
		chatList.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {  
				// Keeps chatListFocused current for the selection and window-focus handlers.
				chatListFocused = hasFocus;
				View temp = chatList.getSelectedView();
				if (temp != null) {
					if (hasFocus) {
						temp.findViewById(R.id.contentbg).setVisibility(View.VISIBLE); 
					} else {
						temp.findViewById(R.id.contentbg).setVisibility(View.INVISIBLE);  
					}
				} 
			}
		});
		
		// UP on the first row switches to tab 0, and DOWN on the last row switches to tab 1;
		// otherwise the selection moves by one. Only ACTION_DOWN is consumed, and the host
		// activity must implement TabSwitcher or the cast throws.
		chatList.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				int position = chatList.getSelectedItemPosition();

				if (keyCode == KeyEvent.KEYCODE_DPAD_UP
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (position == 0) {
						((TabSwitcher) getActivity()).switchTab(0);
					} else {
						chatList.setSelection(position - 1);
					}
					res = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (position ==chatList.getCount() - 1) {
						((TabSwitcher) getActivity()).switchTab(1);
					} else {
						chatList.setSelection(position + 1);
					}

					res = true;
				}
				return res;
			}

		});

		// Attached only after all listeners are in place; the refresh then fills the adapter and
		// selects the newest row.
		chatList.setAdapter(chatAdapter);
		refreshMediaList(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Looks up the stored binder by tinyid and passes the id as a string plus the binder object;
	 * FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint.
	 */
	private void startVideoChat(long peerUin) {

		TXBinderInfo binderInfo = DBUtil.getInstance(activity)
				.getBinderInfoByTinyId(peerUin);

		Intent video = new Intent(activity, VideoChatActivitySF.class);
		video.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		video.putExtra("uin", String.valueOf(peerUin));
		video.putExtra("binder", binderInfo);
		startActivity(video);
	}

	/**
	 * An existing file opens the image viewer; a missing file shows a toast and removes its
	 * database record.
	 */
	private void openPicture(String filePath) {
		File file = new File(filePath);

		if (file != null && file.exists()) {
			Intent intent = new Intent(activity, SkyImgShowActivity.class);
			intent.putExtra("path", filePath);
			activity.startActivity(intent);
		} else {
			showToast("文件不存在，将删除此记录");
			DBUtil.getInstance(activity).deleteMediaFile(filePath);
		}
	}

	/**
	 * The device name chooses the player. On the listed devices a newer OS opens the system viewer
	 * with a MIME type taken from the file suffix, and an older one asks the device service to
	 * play the file; any other device opens the in-app SkyVideoView.
	 */
	private void playVideo(String filePath) {

		String sysversion = android.os.Build.DEVICE;
		if (sysversion != null
				&& (sysversion.equals("rtd299x_tv010_4k")
						|| sysversion.equals("rtd299x_tv010")
						|| sysversion.equals("rtd299o_tv001_2GB")
						|| sysversion.equals("rtd299o_tv001_2GB_S9300") 
						|| sysversion.equals("Hi3751V60064bit")
						|| sysversion.equals("Hi3751V800")
						|| sysversion.equals("rtd299o_tv001")
						|| sysversion.equals("rtd299o_tv001_G7")
						|| sysversion.equals("sky838_9s51")
						|| sysversion.equals("sky848_9s60"))) {
			if(CoocaaOSTypeChecker.isCoocaaOSUpper5_0())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(new File(filePath));
				String type = "video/mp4";
				// The suffix is checked without the dot, so any path ending in "3gp" gets
				// video/3gp; every other path gets video/mp4.
				if (filePath != null && filePath.endsWith("3gp")) {
					type = "video/3gp";
				}

				intent.setDataAndType(uri, type);
				startActivity(intent);
			}else {
				// The call is skipped when deviceService is null, and a RemoteException is only
				// logged.
				if (deviceService != null) {
					try {
						deviceService.startElraroPlayer(filePath);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
				Intent video = new Intent(getActivity(), SkyVideoView.class);
				video.putExtra("path", filePath);
				startActivity(video);
		}
	}

	private void onBinderLongPressed() {

	}

	/**
	 * prepare() is synchronous, so the caller blocks until the source is ready; each exception is
	 * only logged.
	 */
	private void playMediaFile(String filePath) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
	}

	/**
	 * Runs on the main thread and forwards the whole intent to the worker, so unpacking the array
	 * and swapping the list happen off the UI thread.
	 */
	public class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			AppLogger.debug(TAG, "txt receive broadcast action = " + action);

			if ("BinderListChange".equals(action)) {

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putParcelable("intent", intent);
				msg.setData(bundle);
				msg.what = MSG_BINDER_LIST_CHANGED;
				workerHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Rebuilds binderList in one of three ways: from fetchBinderList, from a broadcast intent, or
	 * from a service-connected array. Each way replaces the contents under binderLock and then
	 * asks uiHandler to redraw.
	 */
	private class BinderListHandler extends Handler {
		public BinderListHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_BINDER_LIST: {
				binderLock.lock();
				// Cleared before addAll so that the list is replaced rather than appended to.
				if (binderList != null && binderList.size() > 0) {
					binderList.clear();
				}
				binderList.addAll(fetchBinderList());
				binderLock.unlock();

				uiHandler.sendEmptyMessage(MSG_REFRESH_BINDER_VIEW);

				break;
			}
			case MSG_BINDER_LIST_CHANGED: {
				binderLock.lock();
				Intent intent = msg.getData().getParcelable("intent");

				// Reads the "binderlist" extra that NotifyReceiver's intent carries.
				Parcelable[] listtemp = intent.getExtras().getParcelableArray(
						"binderlist");
				
				List<TXBinderInfo> list = new ArrayList<TXBinderInfo>(); 
				
				for(int i=0; i<listtemp.length; i++)
				{
					TXBinderInfo binder = ((TXBinderInfo)listtemp[i]);
					list.add(binder);
				}
				
				if (binderList != null && binderList.size() > 0) {
					binderList.clear();
				}
				binderList.addAll(list);
				binderLock.unlock();

				uiHandler.sendEmptyMessage(MSG_REFRESH_BINDER_VIEW);
				break;
			}
			case MSG_SERVICE_BINDERS:{
				binderLock.lock();
				Parcelable[] listemp = msg.getData().getParcelableArray(
						"binderlist");
				
				List<TXBinderInfo> ls = new ArrayList<TXBinderInfo>(); 
				// A null or empty array leaves the current list as it is and sends no redraw; the
				// lock is released in both branches.
				if(listemp!= null&&listemp.length>0)
				{
					for(int i=0;i<listemp.length;i++)
					{
						TXBinderInfo b = (TXBinderInfo)listemp[i];
						ls.add(b);
					}

							if (binderList != null
									&& binderList.size() > 0) {
								binderList.clear();
							}
							binderList.addAll(ls);
							binderLock.unlock();

							uiHandler
									.sendEmptyMessage(MSG_REFRESH_BINDER_VIEW);

				} else {
					binderLock.unlock();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Any change under the content URI reloads the media list with isInit false, so the selection
	 * jumps only if the user was already at the last row.
	 */
	class MediaChangeObserver extends ContentObserver {

		public MediaChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.e(TAG, "onChange media changed");
			refreshMediaList(false);
		}
	}
	
	/**
	 * Hiding the fragment stops audio playback as well, not only pausing it.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		Log.e(TAG,"visible = "+String.valueOf(visible));
		if(!visible)
			AudioPlayManager.getInstance(activity).stop();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Names the file Obbetia_ followed by the current milliseconds and .mp4 under ROOT_DIR;
	 * quality 1 asks for high quality, and the clip is capped at DURATION_LIMIT_SECONDS.
	 */
	private void startVideoCapture() {
		Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		pendingFileName = "Obbetia_" + System.currentTimeMillis() + ".mp4";
		File videoFile = new File(AppConfig.ROOT_DIR, pendingFileName);
		Uri uri = Uri.fromFile(videoFile);
		videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 视频清晰度
		videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
				DURATION_LIMIT_SECONDS);

		startActivityForResult(videoIntent, REQUEST_CAPTURE_VIDEO);
	}

	/**
	 * A picture result is recorded, sent and scanned. A cancelled video has its file deleted, and
	 * a successful one gets a thumbnail and is then recorded, sent and scanned.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		switch (requestCode) {
		case REQUEST_CAPTURE_PICTURE: {
			if (resultCode != Activity.RESULT_CANCELED) {
				if (capturedImageFile != null && capturedImageFile.exists()) {
					autoScroll = true;
					DBUtil.getInstance(activity).addSendedMsg(
							ResourceType.PICTURE,
							capturedImageFile.getAbsolutePath(), null);
					// send to server
					TXDeviceService
							.sendPictureMsg(
									capturedImageFile.getAbsolutePath(),
									capturedImageFile.getAbsolutePath(),
									activity.getString(R.string.family_picture),
									activity.getString(R.string.get_family_img),
									activity.getString(R.string.click_view_family_picture),
									4, null);
					
					    // On SDK 19 only the single file is scanned, above 19 the URI of the root
					    // directory is scanned, and below 19 no scan is requested.
					    if (Build.VERSION.SDK_INT == 19)
				        {	                	
							activity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(capturedImageFile)));
				        } 
					    else if(Build.VERSION.SDK_INT>19)
					    {
					    	activity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+AppConfig.ROOT_DIR)));
					    }
				}

			}
			break;
		}
		case REQUEST_CAPTURE_VIDEO: {
			// if the video is not been created then remove the pending
			// filename

			if (resultCode == Activity.RESULT_CANCELED && pendingFileName != null) {
				try {
					File videoFile = new File(AppConfig.ROOT_DIR, pendingFileName);
					videoFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (resultCode == Activity.RESULT_OK && pendingFileName != null) {

				// The thumbnail is named with the current milliseconds, written as PNG into
				// THUMB_DIR, and built before the database insert; saveVideoThumbnail returns
				// silently when no frame can be extracted.
				String thumbFilePath = AppConfig.THUMB_DIR + "/"
						+ "Obbetia_" + System.currentTimeMillis() + ".png";
				String videoFilePath = AppConfig.ROOT_DIR + "/" + pendingFileName;

				saveVideoThumbnail(videoFilePath, thumbFilePath, 640, 480,
						MediaStore.Images.Thumbnails.MINI_KIND);

				autoScroll = true;

				DBUtil.getInstance(activity.getApplicationContext()).addSendedMsg(
						ResourceType.VIDEO, videoFilePath, thumbFilePath);
				// send to server

				TXDeviceService
						.sendVideoMsg(
								videoFilePath,
								thumbFilePath,
								activity.getString(R.string.family_picture),
								activity.getString(R.string.get_family_img),
								activity.getString(R.string.click_view_family_picture),
								1, null);
				
				
				 if (Build.VERSION.SDK_INT == 19)
			        {		                	
						activity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(thumbFilePath))));				 
						activity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoFilePath))));
			        } 
				    else if(Build.VERSION.SDK_INT >19)
				    {				    	
				    	activity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+AppConfig.ROOT_DIR)));
			         }	
				break;
			}
			
			// Reached for results other than success, where it clears the name.
			pendingFileName = null;
			break;
		}
		default:
			break;
		}

	
	}

	/**
	 * Clearing the flag first and setting recorder to null afterwards lets onDestroy call this
	 * whether or not recording ever started.
	 */
	private void stopRecording() {
		recording = false;
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Deletes the file only if it exists; the result of delete is ignored.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			file.delete();// 删除文件
		}
	}

	/**
	 * 保存视频缩略图
	 * 
	 * @param videoPath 视频路径
	 * @param coverPath 缩略图保存路径
	 * @param width 缩略图宽度
	 * @param height 缩略图高度
	 * @param kind 缩略图类型
	 */
	protected void saveVideoThumbnail(String videoPath, String coverPath,
			int width, int height, int kind) {

		Bitmap bitmap = ThumbnailUtils
				.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return;
		}
		// The logged size is that of the full frame, before extractThumbnail crops and scales it
		// to width by height (640 by 480 from onActivityResult) and recycles the original because
		// of OPTIONS_RECYCLE_INPUT.
		System.out.println("w: " + bitmap.getWidth());
		System.out.println("h: " + bitmap.getHeight());
		// 调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// 调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上面获取的截图）压缩
		File thumbFile = new File(coverPath);
		// 假如目标文件夹里有旧文件，则将旧文件删除

		if (thumbFile.exists()) {
			thumbFile.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(thumbFile);
			// PNG is lossless, so Bitmap.compress ignores the quality value 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vendor mount and unmount broadcasts reload the media list; standard media and USB events
	 * only reset the empty text when the empty view is showing.
	 */
	private class MountStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "BroadcastReceiver:" + action);

			if ((action != null && action.equals("sky.device.action.media.unmount"))||action.equals("sky.device.action.media.mount")) {
				refreshMediaList(false);
				if (emptyLayout.isShown()) {
						emptyText.setText(getResources().getString(
								R.string.chat_empty_content));
				}
			} else if ((action != null && action
					.equals(Intent.ACTION_MEDIA_UNMOUNTED)) || action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)
					|| action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				
				if (emptyLayout.isShown()) {			
						emptyText.setText(getResources().getString(
								R.string.chat_empty_content));
			}
		}
		}
	}

	/**
	 * Never consumes a key release.
	 */
	@Override
	public boolean onKeyUp(int keycode) {
			return false;
	}

	/**
	 * MENU is consumed even when no row is selected, and a dialog opens only for a selected item;
	 * other keys pass through to the host.
	 */
	@Override
	public boolean onKeyDown(int keycode) {
			if (keycode == KeyEvent.KEYCODE_MENU) {
				MediaInfo media = (MediaInfo) chatList.getSelectedItem();
				if (media != null) {
					showDeleteDialog(media);
				}
				return true;
			}	
			else 
				return false;
		}

	/**
	 * The message text depends on the media type; pressing delete dismisses the dialog and removes
	 * the row through DBUtil.
	 */
	private void showDeleteDialog(MediaInfo media) {
		final Dialog deleteDlg = new Dialog(activity, R.style.update_dialog_style);

		View v = LayoutInflater.from(activity).inflate(
				R.layout.delete_msg_dialog, null);

		TextView titleView = (TextView) v.findViewById(R.id.title);
		TextView msg = (TextView) v.findViewById(R.id.msg);

		if (media.mediaType == ResourceType.VIDEO) {
			msg.setText(activity.getResources().getString(
					R.string.delete_video_msg));

		} else if (media.mediaType == ResourceType.PICTURE) {
			msg.setText(activity.getResources().getString(
					R.string.delete_pic_msg));
		} else if (media.mediaType == ResourceType.AUDIO) {
			msg.setText(activity.getResources().getString(
					R.string.delete_audio_msg));
		}

		Button cancel = (Button) v.findViewById(R.id.cancelbtn);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDlg.dismiss();
			}
		});

		Button del = (Button) v.findViewById(R.id.okbtn);

		del.setText(activity.getResources().getString(R.string.btn_delete_text));

		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDlg.dismiss();
				DBUtil.getInstance(activity).deleteMediaInfo(media);

				// The selection moves one row on from where it stood before the deletion.
				if (media.mediaType == ResourceType.AUDIO) {
					int position = chatList.getSelectedItemPosition();
					chatList.setSelection(position + 1);
				}
			}
		});

		deleteDlg.setContentView(v);

		Window dialogWindow = deleteDlg.getWindow();

		dialogWindow.setGravity(Gravity.CENTER);

		getActivity().getWindowManager();
		// 获得窗口当前的属性
		LayoutParams lp = dialogWindow.getAttributes();
		// 设置宽度
		if (isSmallScreen())
			lp.width = 800;
		else
			lp.width = 1000;

		lp.alpha = 0.95f; // 设置本身透明度

		dialogWindow.setAttributes(lp);

		deleteDlg.show();
	}

	/**
	 * Only exact matches count as small. For example, 1920 by 1080 and 1280 by 800 both return
	 * false.
	 */
	private boolean isSmallScreen() {

		boolean retValue = false;

		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		if ((width == 1280 && height == 720) || (width == 1366 && height == 768)) {
			retValue = true;
		}

		return retValue;

	}
	
	/**
	 * Shares the custom layout with showToastRes: a long toast centred at the bottom, 50 pixels
	 * up.
	 */
	private void showToast(String msg) {
		 
		 View view = LayoutInflater.from(activity).inflate( 
		   R.layout.custome_toast_layout, null); 
		 TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
		 mTxMsg.setText(msg);
	 
		 Toast toast = new Toast(activity.getApplicationContext()); 
		 toast.setDuration(Toast.LENGTH_LONG); 
		 toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50); 
		 toast.setView(view); 
		 toast.show(); 
		}
	
	private void showToastRes(int resId) {
		 
		 View view = LayoutInflater.from(activity).inflate( 
		   R.layout.custome_toast_layout, null); 
		 TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
		 mTxMsg.setText(resId);
	 
		 Toast toast = new Toast(activity.getApplicationContext()); 
		 toast.setDuration(Toast.LENGTH_LONG); 
		 toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50); 
		 toast.setView(view); 
		 toast.show(); 
		}

	/**
	 * Packs the binder array under "binderlist", the key read by the worker's MSG_SERVICE_BINDERS
	 * case.
	 */
	@Override
	public void onServiceConnected(TXBinderInfo[] arrayBinder) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("binderlist", arrayBinder);
		msg.setData(bundle);
		msg.what = MSG_SERVICE_BINDERS;
		
		if (workerHandler != null) {
		}
	}
}
