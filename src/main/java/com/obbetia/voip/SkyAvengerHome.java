/*
 * Hosts the main tabbed screen: text, voice, picture and video message fragments in a pager with
 * swiping turned off, a grid of bound users and a settings popup. onCreate builds the views, the
 * tab router and the media observers. onResume registers the notify receiver, reloads the binder
 * list from TXDeviceService and rebuilds the popup, and onPause unregisters the receiver. The
 * fragment fields are filled by onAttachFragment as fragments are attached, and getFragment maps a
 * pager position through the router to one of them. When no binders remain, goToQrCodeActivity
 * replaces this screen with the bind activity.
 */
package com.obbetia.voip;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obbetia.media.AppLog;
import com.obbetia.media.BinderManager;
import com.obbetia.voip.bindtype.SkyTVMixBindActivity;
import com.obbetia.voip.content.media.observer.MediaStoreObserver;
import com.obbetia.voip.util.AppPrefs;
import com.obbetia.voip.picturemsg.fragment.SkyPictureMsgFragment;
import com.obbetia.voip.txtmsg.fragment.SkyTxtMsgFragment;
import com.obbetia.voip.videomsg.fragment.SkyVideoMsgFragment;
import com.obbetia.voip.views.CustomViewPager;
import com.obbetia.voip.voicemsg.fragment.SkyVoiceMsgFragment;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.tencent.devicedemo.BinderListAdapter;
import com.umeng.update.c;

import java.util.ArrayList;
import java.util.List;

public class SkyAvengerHome extends SherlockFragmentActivity
	implements View.OnClickListener {
    /**
     * Package-visible so the notify receiver logs under the same tag.
     */
    static final String TAG = SkyAvengerHome.class.toString();
    /**
     * Tab ids given to the router's addTab. They are compared with what the router returns for a
     * pager position, not with the position itself.
     */
    private static final int TAB_TXT = 0;
    private static final int TAB_VOICE = 1;
    private static final int TAB_PICTURE = 2;
    private static final int TAB_VIDEO = 3;

    private SkyAvengerHome$NotifyReceiver notifyReceiver;
    BinderListAdapter binderAdapter;
    CustomViewPager viewPager;
    SkyPictureMsgFragment pictureMsgFragment;
    SkyVideoMsgFragment videoMsgFragment;
    private SkyTxtMsgFragment txtMsgFragment;
    private SkyVoiceMsgFragment voiceMsgFragment;
    /**
     * The four module RadioButtons in tab order. This list is filled in initModuleButtons and
     * handed to the router in initPager.
     */
    private ArrayList radioButtons;
    private PopupWindow popupWindow;
    private ImageView settingButton;
    private GridView binderGrid;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;
    private TabFragmentRouter fragmentRouter;
    private ContentResolver contentResolver;
    private MediaStoreObserver mediaObserver;
    private LinearLayout stepLayout;

    public SkyAvengerHome() {
	super();
	radioButtons = new ArrayList();
    }

    /**
     * Calls c.c at most once per 12 hours. With the last check stored at time T, any call before T
     * + 43200000 ms does nothing, and the stored time moves only when c.c is called.
     */
    private void checkForUpdates() {
	long current = System.currentTimeMillis();
	long lastTime = AppPrefs.getLastUpdateCheckTime(this);
	long interval = 43200000L; // 12 hours
	if (current - interval > lastTime) {
	    c.c(this);
	    AppPrefs.setLastUpdateCheckTime(this, current);
	}
    }

    /**
     * Resolves a pager position to a fragment through the router's tab id. It throws
     * IllegalStateException when the router has no id for the position or the id is outside 0 to
     * 3. A known id still returns null if that fragment has not been attached yet.
     */
    private Fragment getFragment(int pos) {
	Integer index = fragmentRouter.getTabIndex(pos);
	if (index != null) {
	    if (index.intValue() == TAB_TXT) {
		return txtMsgFragment;
	    } else if (index.intValue() == TAB_VOICE) {
		return voiceMsgFragment;
	    } else if (index.intValue() == TAB_PICTURE) {
		return pictureMsgFragment;
	    } else if (index.intValue() == TAB_VIDEO) {
		return videoMsgFragment;
	    }
	}
	throw new IllegalStateException("Unknown fragment index: " + pos);
    }

    /**
     * The order of adds fixes list positions 0 to 3 to match the tab ids. The first button starts
     * focused with a dark translucent background.
     */
    private void initModuleButtons() {
	radioButtons.add((RadioButton)findViewById(R.id.msg_module));
	radioButtons.add((RadioButton)findViewById(R.id.voice_module));
	radioButtons.add((RadioButton)findViewById(R.id.picture_module));
	radioButtons.add((RadioButton)findViewById(R.id.video_module));
	if (radioButtons.size() > 0) {
	    RadioButton first = (RadioButton) radioButtons.get(0);
	    first.requestFocus();
	    first.setBackgroundColor(Color.argb(100, 0, 0, 0));
	}
    }

    private void initPager() {
	viewPager = (CustomViewPager)findViewById(R.id.pager);
	// With swiping off, pages change only through the router. An offscreen limit of 4 keeps every
	// page retained, so the fragment fields set in onAttachFragment keep pointing at live
	// fragments.
	viewPager.setPagingEnabled(false);
	viewPager.setOffscreenPageLimit(4);

	viewPager.setPageTransformer(true, null);

	// The router is given the radio buttons and the pager, so it must be built after
	// initModuleButtons has filled the list and after viewPager is set.
	fragmentRouter =
	    new TabFragmentRouter(this, this, radioButtons, viewPager);
	fragmentRouter.addTab(SkyTxtMsgFragment.class, TAB_TXT);
	fragmentRouter.addTab(SkyVoiceMsgFragment.class, TAB_VOICE);
	fragmentRouter.addTab(SkyPictureMsgFragment.class, TAB_PICTURE);
	fragmentRouter.addTab(SkyVideoMsgFragment.class, TAB_VIDEO);
    }

    /**
     * Builds a fresh popup showing the app version, support group and device id, with a button
     * wired to UpdateClickListener.
     */
    private PopupWindow createInfoPopup() {
	LayoutInflater inflater = (LayoutInflater)
	    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view =
	    inflater.inflate(R.layout.home_pop_dialog_layout, null);
	PopupWindow window =
	    new PopupWindow(view,
			    ViewGroup.LayoutParams.WRAP_CONTENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT,
			    true);
	// A background drawable together with outside-touchable lets a touch outside the popup dismiss
	// it.
	window.setBackgroundDrawable(new BitmapDrawable());
	window.setOutsideTouchable(true);
	window.setFocusable(true);
	TextView txtVersion = (TextView)view.findViewById(R.id.version);
	TextView txtQQGroup = (TextView)view.findViewById(R.id.qqgroup);
	TextView txtDeviceId = (TextView)view.findViewById(R.id.deviceId);
	Button btnCheckUpdate = (Button)view.findViewById(R.id.update);
	String versionName = "";
	try {
	    versionName =
		getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	// If the package lookup failed, versionName is still empty and the label falls back to unknown
	// version.
	if (!TextUtils.isEmpty(versionName)) {
	    txtVersion.setText("版本号:V" + versionName);
	} else {
	    txtVersion.setText("unknown version");
	}
	txtQQGroup.setText("QQ客服:" + getResources().getString(R.string.qq_group));
	String deviceId = AppPrefs.getDeviceId(this);
	txtDeviceId.setText("设备ID:" + deviceId);
	btnCheckUpdate.setOnClickListener(new UpdateClickListener(this, window));
	return window;
    }

    /**
     * Starts the bind activity and finishes this one, removing home from the back stack. The
     * notify receiver calls this when binders are empty or erased.
     */
    final void goToQrCodeActivity() {
	AppLog.debug(TAG, "Home go2QRCodeActivity");
	Intent intent = new Intent();
	intent.setClass(this, SkyTVMixBindActivity.class);
	startActivity(intent);
	overridePendingTransition(android.R.anim.slide_in_left,
				  android.R.anim.slide_out_right);
	finish();
    }

    /**
     * A showing popup is dismissed; otherwise the popup opens anchored under parent. Nothing
     * happens before onResume has created popupWindow.
     */
    private void togglePopup(View parent) {
	if (popupWindow != null) {
	    if (popupWindow.isShowing()) {
		popupWindow.dismiss();
	    } else if (!popupWindow.isShowing() && parent != null) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Anchored top-right, 3 px in from the right edge, at y equal to parent's screen top plus
		// its height minus 10. For example, a setting icon at y 40 with height 60 gives y 90.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT,
					   3,
					   location[1] + parent.getHeight() - 10);
	    }
	}
    }

    /**
     * Tells a Refreshable fragment whether it is shown. An unmapped position throws
     * IllegalStateException from getFragment, which is logged and ignored, and a null fragment
     * fails the instanceof test and is skipped.
     */
    private void setFragmentVisibility(int pos, boolean show) {
	try {
	    Fragment fragment = getFragment(pos);
	    if (fragment instanceof Refreshable) {
		((Refreshable) fragment).onVisibilityChanged(show);
	    }
	} catch (IllegalStateException e) {
	    Log.e(TAG, "Fragment not anymore managed");
	}
    }

    private void showAlert(String title, String message) {
	// Both buttons have null listeners, so either one just closes the dialog.
	new AlertDialog.Builder(this)
	    .setTitle(title)
	    .setMessage(message)
	    .setPositiveButton("取消", null)
	    .setNegativeButton("确定", null).create().show();
    }

    /**
     * Returns null only while viewPager is unset. Otherwise it can still throw through getFragment
     * for an unmapped position, or return null for an unattached fragment.
     */
    public Fragment getCurrentFragment() {
	Fragment fragment = null;
	if (viewPager != null) {
	    fragment = getFragment(viewPager.getCurrentItem());
	}
	return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
				    Intent data) {
	// The shown fragment gets the result before the activity's own handling. This needs viewPager
	// set and the current fragment attached.
	Fragment fragment = getCurrentFragment();
	fragment.onActivityResult(requestCode, resultCode, data);
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
	// Before the pager and router exist, currPage stays -1 and routerIndex null, so the fragment
	// is only recorded and not notified. The null checks also guard the Integer unboxing in the
	// comparisons below.
	int currPage = -1;
	if (viewPager != null) {
	    currPage = viewPager.getCurrentItem();
	}
	Integer routerIndex = null;
	if (fragmentRouter != null) {
	    routerIndex = fragmentRouter.getTabIndex(currPage);
	}
	// Each fragment is stored as the framework attaches it. If its tab is the one currently shown,
	// it is told right away that it is visible.
	if (fragment instanceof SkyTxtMsgFragment) {
	    txtMsgFragment = (SkyTxtMsgFragment)fragment;
	    if (routerIndex != null && routerIndex == TAB_TXT) {
		txtMsgFragment.onVisibilityChanged(true);
	    }
	} else if (fragment instanceof SkyVoiceMsgFragment) {
	    voiceMsgFragment = (SkyVoiceMsgFragment)fragment;
	    if (routerIndex != null && routerIndex == TAB_VOICE) {
		voiceMsgFragment.onVisibilityChanged(true);
	    }
	} else if (fragment instanceof SkyPictureMsgFragment) {
	    pictureMsgFragment = (SkyPictureMsgFragment)fragment;
	    if (routerIndex != null && routerIndex == TAB_PICTURE) {
		pictureMsgFragment.onVisibilityChanged(true);
	    }
	} else if (fragment instanceof SkyVideoMsgFragment) {
	    videoMsgFragment = (SkyVideoMsgFragment)fragment;
	    if (routerIndex != null && routerIndex == TAB_VIDEO) {
		videoMsgFragment.onVisibilityChanged(true);
	    }
	}
    }

    public void eraseAllBinders(View parent) {
	// Only asks for confirmation; EraseClickListener handles the erase button. The notify receiver
	// reacts to the OnEraseAllBinders broadcast.
	new AlertDialog.Builder(this)
	    .setTitle("解除绑定")
	    .setMessage("您确定要解绑所有用户吗？")
	    .setPositiveButton("取消", new CancelClickListener(this))
	    .setNegativeButton("解除绑定", new EraseClickListener(this))
	    .create()
	    .show();
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.setting:
	    togglePopup(view);
	    break;
	case R.id.use_step_layout:
	    // Dismissing the usage-steps overlay stores the flag so onCreate leaves it hidden next
	    // time. SkyQRCodeActivity sets the flag back to true on resume.
	    AppPrefs.setShowUseStep(this, false);
	    stepLayout.setVisibility(View.GONE);
	    break;
	default:
	}
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.app_home);
	contentResolver = getContentResolver();
	// One observer instance watches both the images and video stores. It is registered at the end
	// of onCreate and removed in onDestroy.
	mediaObserver = new MediaStoreObserver(this, new Handler());
	binderGrid = (GridView)findViewById(R.id.gridView_binderlist);
	stepLayout = (LinearLayout)findViewById(R.id.use_step_layout);
	stepLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
	stepLayout.setOnClickListener(this);
	// The overlay is only ever made visible here; otherwise it keeps the visibility from the
	// layout.
	if (AppPrefs.isShowUseStep(this)) {
	    stepLayout.setVisibility(View.VISIBLE);
	}
	binderAdapter = new BinderListAdapter(this);
	binderGrid.setAdapter(binderAdapter);
	settingButton = (ImageView)findViewById(R.id.setting);
	settingButton.setOnClickListener(this);
	// initModuleButtons must come before initPager because the router needs the filled
	// radioButtons list.
	initModuleButtons();
	initPager();
	SharedPreferences pref =
	    getSharedPreferences("TXDeviceSDK", Context.MODE_PRIVATE);
	pref.getBoolean("NetworkSetted", false);
	// check updates
	checkForUpdates();

	// register media observers
	contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
	contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Only the media observer is released here, since onPause has already unregistered the
	// receiver.
	if (contentResolver != null && mediaObserver != null) {
	    contentResolver.unregisterContentObserver(mediaObserver);
	}
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled = false;
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
	    handled = true;
	    // Back needs two presses within 2000 ms to finish. The first shows a hint and stores the
	    // time; a second press 1500 ms later finishes, while one 2500 ms later shows the hint
	    // again. The key is consumed either way.
	    if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
		Toast.makeText(this, "再按一次退出程序", 0).show();
		lastBackPressTime = System.currentTimeMillis();
	    } else {
		finish();
	    }
	    break;
	default:
	    handled = super.onKeyDown(keyCode, event);
	}
	return handled;
    }

    @Override
    protected void onPause() {
	// Pairs with the registration in onResume. notifyReceiver is not cleared here, but onResume
	// always replaces it before registering again.
	if (notifyReceiver != null) {
	    unregisterReceiver(notifyReceiver);
	}
	com.umeng.a.g.a(this);
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
	IntentFilter filter = new IntentFilter();
	filter.addAction("BinderListChange");
	filter.addAction("OnEraseAllBinders");
	filter.addAction("com.obbetia.avenger.picture.ui.update.action");

	// A new receiver is created on every resume.
	notifyReceiver = new SkyAvengerHome$NotifyReceiver(this);
	registerReceiver(notifyReceiver, filter);
	// Refresh binder list
	TXBinderInfo[] infos = TXDeviceService.getBinderList();
	if (infos != null) {
	    List list = new ArrayList();
	    for (int i = 0; i < infos.length; i++) {
		list.add(infos[i]);
	    }
	    if (binderAdapter != null) {
		binderAdapter.freshBinderList(list);
	    }
	}
	com.umeng.a.g.b(this);

	// Rebuilt on each resume, so the version and device id shown are read anew.
	popupWindow = createInfoPopup();
	BinderManager.getInstance(this).refresh();
    }

}
