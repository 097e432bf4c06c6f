/*
 * Lists voice messages in a grid filled from BinderManager's voice message list, with a
 * placeholder when that list is null or empty. a(Bundle) registers a content observer on the voice
 * message URI, K() unregisters it, and the view setup calls refreshList once. J() and
 * onVisibilityChanged(false) both stop playback through TextMsgManager, and a long-press style
 * delete dialog carries the chosen AudioRecord to its confirm listener.
 */
package com.obbetia.voip.voicemsg.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.db.DbConstants;
import com.obbetia.manager.BinderManager;
import com.obbetia.model.AudioRecord;
import com.obbetia.voip.R;
import com.obbetia.voip.txtmsg.fragment.TextMsgManager;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SkyVoiceMsgFragment extends BaseFragment {
	private final static String TAG = "SkyVoiceMsgFragment";

	// Gridview
	private GridView gridView;

	private VoiceGridAdapter adapter;
	private RelativeLayout emptyView;
	private TextView emptyText;
	
	/**
	 * A ReentrantLock, so one thread can acquire it again; here it keeps one refreshList call from
	 * interleaving with another.
	 */
	Lock lock = new ReentrantLock();
	
	/**
	 * Replaced as a whole on each refresh rather than edited in place.
	 */
	List voiceList = new ArrayList();
	
	private VoiceContentObserver contentObserver = null;
	
	/**
	 * Swaps in the latest list and updates the adapter under the lock, then shows the grid only
	 * for a non-null, non-empty list. Both branches make the grid and placeholder unfocusable.
	 */
	private void refreshList() {
		lock.lock();
		voiceList = BinderManager.getInstance(context).getVoiceMsgList();
		adapter.setData(voiceList);
		if(voiceList != null && voiceList.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setFocusable(false);
			emptyView.setVisibility(View.GONE);
			emptyView.setFocusable(false);
		} else {
			gridView.setVisibility(View.GONE);
			gridView.setFocusable(false);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setFocusable(false);
		}
		lock.unlock();
	}
	
	/**
	 * The confirm listener gets the AudioRecord itself rather than a path, unlike the picture and
	 * video fragments.
	 */
	private void showDeleteDialog(AudioRecord audioRecord) {
		final Dialog dialog = new Dialog(context, R.style.unbind_custom_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.unbind_custom_dialog, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setText(context.getResources().getString(R.string.delete_audio_msg));

		Button cancelBtn = (Button) view.findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(new VoiceDeleteCancelListener(this, dialog));

		Button confirmBtn = (Button) view.findViewById(R.id.okbtn);
		confirmBtn.setText(context.getResources().getString(R.string.btn_delete_text));
		confirmBtn.setOnClickListener(new VoiceDeleteConfirmListener(this, dialog, audioRecord));

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = q().getWindowManager().getDefaultDisplay(); // 获取屏幕宽高用

		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (d.getWidth() * 0.4); // 宽度
		lp.alpha = 0.95f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void I() {
		super.I();
	}

	@Override
	public void J() {
		TextMsgManager.getInstance(context).stopPlaying();
		super.J();
	}
	
	/**
	 * The null check covers the case where a(Bundle) never created the observer.
	 */
	@Override
	public void K() {
		if(contentObserver != null) {
			context.getContentResolver().unregisterContentObserver(contentObserver);
		}
		super.K();
	}

	boolean visible = true;
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
		
		gridView = (GridView) v.findViewById(R.id.gridView);
		emptyView = (RelativeLayout) v.findViewById(R.id.empty);
		emptyText = (TextView) v.findViewById(R.id.empty_text);
		emptyText.setText(R.string.voice_empty_content);
		adapter = new VoiceGridAdapter(this, q());

		gridView.setAdapter(adapter);
		// refreshList needs the adapter, grid and placeholder set above, so it has to follow them.
		refreshList();
		gridView.setOnItemClickListener(new VoiceItemClickListener(this));

		adapter.notifyDataSetChanged();

		return v;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// new Handler() binds to the calling thread's Looper, so change callbacks are delivered on
		// that thread; passing true also reports changes to URIs below VOICE_MSG_URI.
		contentObserver = new VoiceContentObserver(this, new Handler());
		context.getContentResolver().registerContentObserver(DbConstants.VOICE_MSG_URI, true, contentObserver);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
	}

	/**
	 * Only a change to hidden has an effect: playback is stopped, and becoming visible does
	 * nothing.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		Log.e(TAG, "visible = " + String.valueOf(visible));

		if (!visible) {
			TextMsgManager.getInstance(context).stopPlaying();
		}
	}

	@Override
	public void onBinderInfoUpdated(TXBinderInfo[] infos) {
	}

	@Override
	public void onServiceConnected(TXBinderInfo[] list) {
	}

}
