/*
 * Shows the user's bound contacts as a paged TV grid of eight entries per page, with an add-friend
 * entry always appended last, and starts video chats with the selected entry. Lists reach a
 * background HandlerThread from the local database, a "BinderListChange" broadcast or a service
 * list. Each message rebuilds binderInfos under listLock, splits it into pagedBinders and posts
 * MSG_REFRESH_LIST to uiHandler, which feeds the adapter and page indicator. Remote-control up and
 * down keys page through the grid or switch tabs, and an add-friend dialog with a dial pad fetches
 * friend info after a delay. onCreate must run before onViewCreated, which posts the first load to
 * the worker created there.
 */
package com.obbetia.voip.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.obbetia.db.BinderDbContract;
import com.obbetia.utils.AppLogger;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.views.ASRHelpViewFlipper;
import com.obbetia.voip.views.BaseFragment;
import com.obbetia.voip.widget.AddDeviceFriendDialogActivity;
import com.obbetia.voip.widget.AddFriendDialPad;
import com.obbetia.voip.widget.CustomEditText;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXFriendInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SkyTVBinderFragment extends BaseFragment implements BinderListAdapter.ClickListener,
		BinderListAdapter.FocusListener, SkyTVAvengerHome.KeyHandler, AddFriendDialPad.DialKeyListener {
	private static final String TAG = "SkyTxtMsgFragment";
	private ImageView pageArrow;
	private TextView illustrateText;
	private ASRHelpViewFlipper asrHelpFlipper;

	private SkyAvengerApplication app;

	private CustomEditText dialInput;
	private Button  addFriendButton;

	private ImageView addFriendLoadingView;

	private AddFriendDialPad addFriendDialPad;
	
	/**
	 * Full width of the add button, recorded by expandAddButton before it shrinks so
	 * collapseAddButton can grow it back to the same size.
	 */
	private int addButtonWidth;

	/**
	 * Message codes shared by both handlers: LOAD_BINDERS, BINDER_CHANGED and SERVICE_LIST are
	 * handled by workHandler, REFRESH_LIST and FETCH_FRIEND by uiHandler, and the remaining codes
	 * by neither.
	 */
	private final static int MSG_NONE = 0;
	private final static int MSG_LOAD_BINDERS = 1;
	private final static int MSG_REFRESH_LIST = 2;
	private final static int MSG_BINDER_CHANGED = 3;
	private final static int MSG_SYNC_BINDERS = 4;
	private final static int MSG_PAGE_CHANGED = 5;
	private final static int MSG_SERVICE_LIST = 6;
	private final static int MSG_FETCH_FRIEND = 7;
	private final static int MSG_RESERVED = 8;

	private GridView binderGrid;
	private BinderListAdapter binderAdapter;

	private BinderWorkHandler workHandler;
	private HandlerThread workerThread;
	private NotifyReceiver notifyReceiver;

	/**
	 * Number of eight-entry pages set by caculateBinderList; zero only for an empty list.
	 * lastPageCount is updated only when the list holds at least eight entries.
	 */
	private int pageCount;
	private int lastPageCount;
	private RelativeLayout pageBar;
	private TextView pageIndexText;
	/**
	 * Full list of entries including the trailing add-friend entry; it is cleared and refilled in
	 * place on the worker thread, and pagedBinders holds subList views into it.
	 */
	private List<TXBinderInfo> binderInfos = new ArrayList<TXBinderInfo>();
	

	private int focusedIndex;
	/**
	 * Zero-based page shown in the grid; caculateBinderList clamps it into the valid page range
	 * after every rebuild.
	 */
	private int currentPage;
	private HashMap<Integer, List<TXBinderInfo>> pagedBinders = new HashMap<Integer, List<TXBinderInfo>>();
	private AccountChangeObserver accountObserver = null;

	/**
	 * True once the two-line help for a contact item has been shown, so moving focus between
	 * contact items does not restart the flipper; cleared when the add-friend item or the tab
	 * gains focus.
	 */
	private boolean nicknameHelpShown = false;
	/**
	 * Guards binderInfos and pagedBinders, which the worker thread rebuilds while uiHandler reads
	 * them.
	 */
	private Lock listLock = new ReentrantLock();

	/**
	 * The command value is ignored; the call only returns focus to the grid.
	 */
	public void onKeyNotify(int cmd) {
		if (binderGrid != null) {
			binderGrid.requestFocus();
		}
	}

	/**
	 * Does not reload any data; it only gives focus back to the grid.
	 */
	public void refreshBinderList() {
		if (binderGrid != null) {
			binderGrid.requestFocus();
		}
	}

	public void onTabFocusChange(boolean focus) {
		// Acts only while the fragment is attached and its views exist, and only on gaining focus,
		// when the single-line normal help is restored.
		if (isAdded() && (illustrateText != null)) {
			if (focus) {
				nicknameHelpShown = false;
				illustrateText.setText(getString(R.string.binerd_normal_illustrate));
				String[] asrHelp = { getString(R.string.binerd_normal_illustrate) };
				showAsrHelp(asrHelp);
			}
		}
	}

	@Override
	public void onItemFocusChange(int position, int type, boolean hasfocus) {
		// Focus loss is ignored; the help text shown depends on whether the focused entry is the
		// add-friend placeholder or a contact.
		if (hasfocus) {
			if (type == TXBinderInfo.BINDER_TYPE_ADD_FRIEND) {
				nicknameHelpShown = false;
				String[] asrHelp = { getString(R.string.binerd_focus_illustrate_add_device_friend) };
				showAsrHelp(asrHelp);
			} else {
				if (!nicknameHelpShown) {
					illustrateText.setText(getString(R.string.binerd_focus_illustrate));
					String[] asrHelp = { getString(R.string.binerd_focus_illustrate),
							getString(R.string.binerd_focus_illustrate_modify_nickname) };
					showAsrHelp(asrHelp);
				}
				nicknameHelpShown = true;
			}
		}
	}
	
    private void showAsrHelp(String[] mAsrHelp){
        // A null or empty array leaves the flipper as it is; one line stops flipping, and two or
        // more lines rotate, as for a focused contact item.
        if(null != mAsrHelp && mAsrHelp.length > 0) {
            asrHelpFlipper.setFlipTextArray(mAsrHelp);
            if(mAsrHelp.length  > 1) {
                asrHelpFlipper.startFlipping();
            } else {
                asrHelpFlipper.stopFlipping();
            }
        }
    }

	/**
	 * Shows "page/total" using a one-based page. With pageCount 3, currentPage 0 gives "1/3" with
	 * the next arrow and currentPage 2 gives "3/3" with the upward arrow; a single page shows
	 * "1/1" with the arrow hidden. With no pages, the size of page 0 decides between "1/1" and
	 * blank text.
	 */
	private void refreshPageIndicator() {
		if (pageIndexText != null) {
			if (pageCount > 0) {
				pageArrow.setVisibility(View.VISIBLE);
				int page = currentPage + 1;
				int totalpages = (pageCount == 0) ? 1 : pageCount;
				pageIndexText.setText("" + (page) + "/" + totalpages);
				if (page == totalpages) {
					pageArrow.setImageResource(R.drawable.page_upward_index);
					if (totalpages == 1) {
						pageArrow.setVisibility(View.INVISIBLE);
					}
				} else {
					pageArrow.setImageResource(R.drawable.page_next_index);
				}
			} else {
				pageArrow.setVisibility(View.INVISIBLE);
				if (pagedBinders.get(0).size() > 0) {
					pageIndexText.setText("1" + "/" + "1");
				} else {
					pageIndexText.setText("");
				}
			}
		}
	}

	/**
	 * Created without a looper, so it runs on the thread that constructs the fragment; its
	 * handling touches views, so that has to be the main thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_LIST:
				// The lock keeps the worker from rebuilding binderInfos and pagedBinders while
				// they are read here; the page bar is hidden when the list is empty.
				listLock.lock();
				if (binderInfos != null && binderInfos.size() > 0) {
					pageBar.setVisibility(View.VISIBLE);
				} else {
					pageBar.setVisibility(View.GONE);	
				}
				
				binderAdapter.freshBinderList(pagedBinders.get(0));
				refreshPageIndicator();
				listLock.unlock();
				break;
			// Arrives three seconds after the add button is clicked and carries the typed device
			// number under "deviceNum".
			case MSG_FETCH_FRIEND:
				Bundle data = msg.getData();
				if(null == data) {
					addingFriend = false;
				}else {
					String deviceNum = data.getString("deviceNum");
					fetchFriendInfo(deviceNum);
				}
				
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Splits the list into pages of eight and clamps currentPage. With 17 entries, 17/8 is 2 with
	 * remainder 1, so pageCount becomes 3 with pages [0,8), [8,16) and [16,17). With 8 entries the
	 * remainder is 0 and there is a single page of 8. With 5 entries the division gives 0, so
	 * pageCount is forced to 1. With 0 entries pageCount stays 0 and page 0 maps to the empty
	 * list.
	 */
	public void caculateBinderList(List<TXBinderInfo> data) {
		int dataSize = data.size();
		pageCount = dataSize / 8;
		if (pageCount > 0) {
			lastPageCount = dataSize % 8;
			if (lastPageCount > 0) {
				pageCount++;
			}
		} else if (pageCount == 0 && dataSize > 0) {
			pageCount = 1;
		}
		// For example, shrinking from three pages to one turns currentPage 2 into 0. An empty list
		// first gives -1, which the next check raises to 0.
		if (currentPage >= pageCount) {
			currentPage = pageCount - 1;
		}
		if (currentPage < 0) {
			currentPage = 0;
		}
		Log.d(TAG, "data size > " + dataSize + " <<<<mPageCount >> " + pageCount + "===mLastPageCount===" + lastPageCount);
		if (pageCount > 0) {
			for (int i = 0; i < pageCount; i++) {
				if (i < pageCount - 1) {
					// subList returns views backed by data, so every change to binderInfos has to
					// be followed by this rebuild before the pages are read again.
					pagedBinders.put(i, data.subList(i * 8, (i + 1) * 8));
				} else {
					pagedBinders.put(i, data.subList(i * 8, dataSize));
				}
			}
		} else {
			pagedBinders.put(0, data);
		}

	}

	
	/**
	 * Runs on workerThread. Each list message replaces the contents of binderInfos, appends the
	 * add-friend placeholder and repaginates while holding listLock, then asks uiHandler to
	 * redraw.
	 */
	private class BinderWorkHandler extends Handler {

		public BinderWorkHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Gives the first entry a random tinyid and appends that same object twenty more times; it
		 * needs a non-empty list.
		 */
		private void fillDummyBinders() {
			TXBinderInfo item = binderInfos.get(0);
			Random random = new Random();
			item.tinyid = (random.nextLong());
			for (int i = 0; i < 20; i++) {
				binderInfos.add(item);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// A fresh placeholder is built for every message so the add-friend entry is always the
			// last item of the last page.
			TXBinderInfo addFriend = new TXBinderInfo();
			addFriend.binder_type = TXBinderInfo.BINDER_TYPE_ADD_FRIEND;

			switch (msg.what) {
			case MSG_LOAD_BINDERS:
				listLock.lock();
				if(binderInfos != null && binderInfos.size() > 0) {
					binderInfos.clear();
				}
				
				List<TXBinderInfo> ls = new ArrayList<TXBinderInfo>();
				// The empty list created above is replaced by the database result.
				ls = DBUtil.getInstance(activity).getAllBinderFromLocalDB();
				binderInfos.addAll(ls);
				
				binderInfos.add(addFriend);
				
				caculateBinderList(binderInfos);
				uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
				listLock.unlock();
				break;
			case MSG_BINDER_CHANGED:
				listLock.lock();
				// The broadcast intent is wrapped in the message bundle under "intent"; its
				// "binderlist" extra is cast entry by entry to TXBinderInfo.
				Intent intent = msg.getData().getParcelable("intent");
				Parcelable[] listTemp = intent.getExtras().getParcelableArray("binderlist");
				List<TXBinderInfo> list = new ArrayList<TXBinderInfo>();
				for (int i = 0; i < listTemp.length; i++) {
					TXBinderInfo binder = (TXBinderInfo) listTemp[i];
					list.add(binder);
				}
				if(binderInfos != null && binderInfos.size() > 0) {
					binderInfos.clear();
				}
				binderInfos.addAll(list);
				binderInfos.add(addFriend);
				
				caculateBinderList(binderInfos);
				uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
				listLock.unlock();
				break;
			case MSG_SERVICE_LIST:
				listLock.lock();
				Parcelable[] listemp = msg.getData().getParcelableArray("binderlist");
				List<TXBinderInfo> ls1 = new ArrayList<TXBinderInfo>();
				// A null or empty service list leaves binderInfos and the grid unchanged.
				if (listemp != null && listemp.length > 0) {
					for (int i = 0; i < listemp.length; i++) {
						TXBinderInfo binder = (TXBinderInfo) listemp[i];
						ls1.add(binder);
					}
					if(binderInfos != null && binderInfos.size() > 0) {
						binderInfos.clear();
					}
					binderInfos.addAll(ls1);
					binderInfos.add(addFriend);
					
					caculateBinderList(binderInfos);
					listLock.unlock();
					uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The worker thread and workHandler are set up first so they exist before the receiver or
		// the observer can post to them.
		workerThread = new HandlerThread("mmThread");
		workerThread.start();
		workHandler = new BinderWorkHandler(workerThread.getLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction("BinderListChange");
		notifyReceiver = new NotifyReceiver();
		activity.registerReceiver(notifyReceiver, filter);

		// The observer's handler is bound to the calling thread, so onChange runs there;
		// registration with true also reports changes to URIs below CONTENT_URI.
		accountObserver = new AccountChangeObserver(new Handler());
		if (null != accountObserver && null != activity) {
			activity.getContentResolver().registerContentObserver(BinderDbContract.CONTENT_URI, true, accountObserver);
		}
		
		app = (SkyAvengerApplication) getActivity().getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkyTVBinderFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkyTVBinderFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the receiver and the observer are unregistered here because both were registered on
		// the activity in onCreate.
		if (null != activity && null != notifyReceiver) {
			activity.unregisterReceiver(notifyReceiver);
			notifyReceiver = null;
		}

		if (null != activity && null != accountObserver) {
			activity.getContentResolver().unregisterContentObserver(accountObserver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.binder_grid_fragment, container, false);

		binderGrid = (GridView) view.findViewById(R.id.gridView);
		pageBar = (RelativeLayout) view.findViewById(R.id.page);
		pageIndexText = (TextView) view.findViewById(R.id.pageindex);
		pageArrow = (ImageView)view.findViewById(R.id.imgindex);

		illustrateText = (TextView) view.findViewById(R.id.illustrate);
		asrHelpFlipper = (ASRHelpViewFlipper) view.findViewById(R.id.id_asr_help_flipview);
        // The view starts with the single-line normal help, so the flipper does not rotate.
        String[] asrHelp = { getString(R.string.binerd_normal_illustrate)};
        showAsrHelp(asrHelp);

		return view;
	}

	// 通过uin发起会话
	private void startChatWithUin(long peerUin) {
		// Does nothing when deviceService is null; a RemoteException from the service call is only
		// printed.
		if (deviceService != null) {
			try {
				deviceService.startVideoChatActivity(peerUin);
			} catch (android.os.RemoteException e) {
				e.printStackTrace();
			}
		} 
	}
	
	// 通过din(uin+类型)发起会话
	private void startChatWithDin(long peerUin, int dinType) {
		// Same handling as startChatWithUin, but the din type is passed to the service along with
		// the id.
		if (deviceService != null) {
			try {
				deviceService.startVideoChatActivityWithDin(peerUin, dinType);
			} catch (android.os.RemoteException e) {
				e.printStackTrace();
			}
		} 
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The adapter receives this fragment as both click and focus listener.
		binderAdapter = new BinderListAdapter(activity, app, this, this);
		binderGrid.setAdapter(binderAdapter);
		binderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The page-relative position is offset by the current page to index binderInfos,
            	// the full list.
            	int index = currentPage * 8 + position;
            	// For example, currentPage 2 and position 3 give index 19. Every entry, the
            	// add-friend placeholder included, is passed to startChatWithDin with its tinyid
            	// and binder_type.
            	long uin = binderInfos.get(index).tinyid;
            	int dinType = binderInfos.get(index).binder_type;
            	
            	startChatWithDin(uin, dinType);
            }
        });
		
		binderGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes long presses, so they do nothing.
				return true;
			}
		});
		
		binderGrid.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Down presses are consumed here, so the grid's own focus search does not act on
                // them.
                if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode )
                {
                    return true;
                }
                
				return false;
			}
		});

		// The first load is posted only after the adapter exists, because the resulting
		// MSG_REFRESH_LIST handling calls binderAdapter.
		workHandler.sendEmptyMessage(MSG_LOAD_BINDERS);// 取数据并显示
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void resetState() {
	}

	@Override
	public boolean onKeyUp(int cmd) {
		Log.e(TAG, "onKeyUp");
		boolean bWantHandle = false;
		int position = binderAdapter.getCurrentSelectItemPosition();
		if (0 < currentPage && currentPage < pageCount && position <= 3) {
			currentPage = currentPage - 1;
			binderAdapter.freshBinderList(pagedBinders.get(currentPage));
			binderGrid.requestFocus();
			bWantHandle = true;
			refreshPageIndicator();
		} else {
			bWantHandle = false;
		}
		
		return bWantHandle;
	}

	@Override
	public boolean onKeyDown(int keycode) {
		Log.e(TAG, "onKeyDown");
		boolean bWantHandle = false;
		int position = binderAdapter.getCurrentSelectItemPosition();
		if (1 < pageCount && currentPage < pageCount - 1 && position > 3) {
			currentPage = currentPage + 1;
			binderAdapter.freshBinderList(pagedBinders.get(currentPage));
			binderGrid.requestFocus();
			bWantHandle = true;
			refreshPageIndicator();
		} else if (currentPage == pageCount - 1 && (binderAdapter.getCount() <= 4 || (binderAdapter.getCount() > 4 && position > 3))) {
			if(!((SkyTVAvengerHome)getActivity()).isMenuShown()){
				((TabSwitcher) getActivity()).switchTab(1);
				bWantHandle = true;
			}
		}else {
			bWantHandle = false;
		}

		return bWantHandle;
	}
	@Override
	public void onServiceConnected(TXBinderInfo[] arrayBinder) {
		// The array is stored under "binderlist", the key the worker reads for MSG_SERVICE_LIST.
		Message msg = new Message();
        Bundle b = new Bundle();
        b.putParcelableArray("binderlist", arrayBinder);
        msg.setData(b);
        msg.what = MSG_SERVICE_LIST;
        if(workHandler != null)
        {
        }
	}
	
	@Override
	public void startVideoChatActivity(long peerId) {
		Log.d(TAG, "startVideoChatActivity from user click");
		// Does nothing without deviceService; a RemoteException is only printed.
		if (deviceService != null) {
			Log.d(TAG, "startVideoChatActivity mService != null");
			try {
				deviceService.startVideoChatActivity(peerId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
    /** 是否为 1280x720 或 1366x768 分辨率 **/
    private boolean isTvResolution()
    {
        boolean retValue = false;
        int width = 0;
        int height = 0;
        
        // Uses the default display's reported size in pixels, and both dimensions must match
        // exactly, so 1920x1080 or 720x1280 gives false.
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        if(( 1280 == width && 720 == height) || (1366 == width && 768 == height))
        {
            retValue = true;
        }
        
        return retValue;
    }
    
    private Dialog addFriendDialog = null;
    /**
     * Set on an add-button click and cleared when collapseAddButton finishes or a fetch message
     * arrives without data; while set, further clicks are ignored.
     */
    private boolean  addingFriend = false;
    private void showAddFriendDialog(){
    	// A new dialog and new views are built on every call, replacing the earlier references,
    	// and the pending-add flag starts cleared.
    	addingFriend = false;
		addFriendDialog =  new Dialog(activity,R.style.update_dialog_style);
	    LayoutInflater inflater = (LayoutInflater) activity
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    View view = inflater.inflate(R.layout.add_device_friend_dialog_layout, null);
	    
	    dialInput = (CustomEditText) view.findViewById(R.id.digitsEdit);
	    
	    addFriendButton = (Button) view.findViewById(R.id.btn_add_device_friend);
	    addFriendLoadingView = (ImageView) view.findViewById(R.id.add_device_friend_loading);
	   
	    addFriendDialPad = (AddFriendDialPad) view.findViewById(R.id.add_device_friend_dialPad);
	    addFriendDialPad.requestFocus();
	    // Dial-pad keys go to onTrigger, which forwards them into dialInput.
	    addFriendDialPad.setOnDialKeyListener(this);
	    addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!addingFriend)
				{
					String deviceNum = dialInput.getEditableText().toString();
					Message msgSend = uiHandler.obtainMessage(MSG_FETCH_FRIEND);
					Bundle data = new Bundle();
					data.putString("deviceNum", deviceNum);
					msgSend.setData(data);
					// The fetch runs three seconds later on uiHandler, while the button shrinks
					// and the spinner turns.
					uiHandler.sendMessageDelayed(msgSend, 3000);
					addingFriend = true;
					expandAddButton();
				}
				
			}
		});
	    
	    addFriendDialog.setContentView(view);
	    
	    WindowManager.LayoutParams lay = addFriendDialog.getWindow().getAttributes(); 
	    lay.gravity = Gravity.CENTER;
	    // The dialog is 800 pixels wide on the two TV resolutions and 1000 on any other display.
	    if(isTvResolution()) {    	
		    lay.width = 800;
	    }else{
	    	lay.width = 1000;
	    }
	    addFriendDialog.show();
    }
    
    private void expandAddButton() {
        // Animates a percentage of the current width from 100 down to the height-to-width ratio,
        // rounded, and sets the width to percent times maxWidth divided by 100. For a 400 by 80
        // button the end value is 20, so the width ends at 80 and the button is as wide as it is
        // tall.
        final int maxWidth = addFriendButton.getWidth();
        addButtonWidth = maxWidth;
        int minHeight = addFriendButton.getHeight();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addFriendButton, "width", 100, (int)(((float)minHeight/maxWidth) * 100 + 0.5));
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams =addFriendButton.getLayoutParams();
                layoutParams.width = ((Integer) animation.getAnimatedValue()) * maxWidth / 100;
                addFriendButton.requestLayout();

            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            	// The spinner appears at the start of the shrink and turns a full circle every
            	// second around its centre, repeating without end until collapseAddButton clears
            	// it.
            	addFriendLoadingView.setVisibility(View.VISIBLE);
            	
            	RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, 
            			RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
            			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        	    LinearInterpolator interpolator = new LinearInterpolator();  
        	    rotateAnimation.setInterpolator(interpolator);  
        	 
        	    rotateAnimation.setRepeatCount(-1);  
        	    rotateAnimation.setFillAfter(true);  
        	    rotateAnimation.setDuration(1000);  
        	    addFriendLoadingView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
        // The label is cleared so no text is drawn in the shrunken button.
        addFriendButton.setText("");
        objectAnimator.start();
    }
    
    private void collapseAddButton() {
    	// Runs only while an add is pending. It grows the button back to the width saved in
    	// addButtonWidth, starting from the truncated ratio: 20 for a 400 by 80 button.
    	if(addingFriend) {
            final int maxWidth = addButtonWidth;
            int minHeight = addFriendButton.getHeight();
            addFriendLoadingView.clearAnimation();
            addFriendLoadingView.setVisibility(View.GONE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addFriendButton, "width", (int)(((float)minHeight/maxWidth) * 100), 100);
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams =addFriendButton.getLayoutParams();
                    layoutParams.width = ((Integer) animation.getAnimatedValue()) * maxWidth / 100;
                    addFriendButton.requestLayout();

                }
            });
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                	
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                	// The label and the flag are restored only after the grow animation ends, so
                	// clicks during the animation are still ignored.
                	addFriendButton.setText("添加");
                	addingFriend = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });
            objectAnimator.start();
    	}
    }
    
    @Override
    public void addFriend() {
        // Opens AddDeviceFriendDialogActivity in a new task instead of showing the in-fragment
        // dialog.
        openAddDeviceFriendActivity();
    }
    
    private void openAddDeviceFriendActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, AddDeviceFriendDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    public void confirmadd(TXFriendInfo friendInfo) {
        if (deviceService != null) {
            try {
                // The request's remark is the friend's admin remark, then "的", then the device
                // type string.
                deviceService.reqAddFriend(friendInfo.friend_din, friendInfo.getAdminRemark() + "的" + friendInfo.str_device_type);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "confirmadd error : " + e.getMessage());
            }
        }
    }
	
	@Override
	public void startVideoChatActivity(long peerId, int dinType) {
		Log.d(TAG, "startVideoChatActivity from user click");
		if (deviceService != null) {
			Log.d(TAG, "startVideoChatActivity mService != null");
			try {
				deviceService.startVideoChatActivityWithDin(peerId, dinType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	public void fetchFriendInfo(String deviceNum) {
		// A parse failure leaves number at 0, so empty, non-numeric or zero input such as "12a" or
		// "0" shows the error dialog and stops. Input such as "10086" is sent to
		// fetchAddFriendInfo; without deviceService only an error is logged.
		long number = 0;
		try {
			number = Long.parseLong(deviceNum);
		} catch (Exception e) {
		}
		if (0 == number) {
			showMessageDialog("非法的社交号", "请输入正确的社交号");
			return;
		}
		if (deviceService != null) {
			try {
				deviceService.fetchAddFriendInfo(number);
			} catch (android.os.RemoteException e) {
				e.printStackTrace();
				LogUtil.log.e(TAG, "fetch add friend info error : " + e.getMessage());
			}
		} else {
			LogUtil.log.e(TAG, "fetch add friend info error : mService is null");
		}
		
	}

	// /////////////// add friend dial pad key listener ////////////////////////////
	private void dispatchKeyPress(int keyCode) {
		// Builds a synthetic key-down event for the key code; it has no effect until the dialog
		// has created dialInput.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		if (null != dialInput) {
			dialInput.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onTrigger(int keyCode, int dialTone) {
		// The dial tone is ignored; only the key code is forwarded.
		dispatchKeyPress(keyCode);
	}

	public class NotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored. A match wraps the whole intent in a message for the
			// worker, which reads its "binderlist" extra.
			String action = intent.getAction();
			AppLogger.d(TAG, "txt receive broadcast action = " + action);
			// The action is compared with the literal using equals.
			if ("BinderListChange".equals(action)) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putParcelable("intent", intent);
				msg.setData(b);
				msg.what = MSG_BINDER_CHANGED;
				workHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Reloads the binder list from the local database when the observed
	 * content changes.
	 */
	class AccountChangeObserver extends ContentObserver {

		public AccountChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "onChange account status changed");
			if (null != workHandler) {
				workHandler.sendEmptyMessage(MSG_LOAD_BINDERS);
			}
		}
	}

	private void showMessageDialog(String strTitle,String strMsg) 
    {
		// Neither button has a listener, so both just dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity).
				setTitle(strTitle)
		.setMessage(strMsg)
		.setPositiveButton("取消", null)
		.setNegativeButton("确定", null);

		AlertDialog dialogError = builder.create();
		dialogError.show();
    }

}
