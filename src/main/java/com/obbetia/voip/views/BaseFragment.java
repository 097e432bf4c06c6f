/*
 * Fragment base that binds to the device service on create and unbinds on destroy, keeping the
 * remote interface in deviceService while connected. The connect callback hands off to a handler,
 * which fetches the binder list and passes it to the subclass's onServiceConnected. The other
 * methods act on deviceService only while it is non-null, so they do nothing before connection or
 * after disconnection.
 */
package com.obbetia.voip.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;

import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements SkyTVAvengerHome.VisibilityListener {
	
	protected Context activity;
	protected ServiceConnection connection;
	
	protected ITXDeviceService deviceService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		this.connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				deviceService = ITXDeviceService.Stub.asInterface(arg1);
				// Posting instead of calling directly runs the binder-list fetch and the subclass
				// callback on the handler's thread, the thread that constructed the fragment.
				handler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				deviceService = null;
			}
			
		};
		activity.bindService(new Intent(activity, TXDeviceService.class), this.connection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate, using the same connection object.
		activity.unbindService(this.connection);
	}
	
	private static final int MSG_SERVICE_CONNECTED = 1;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SERVICE_CONNECTED:
				if (deviceService != null) {
					try {
						onServiceConnected(deviceService.getBinderList());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	public abstract void onServiceConnected(TXBinderInfo[] list) ;
	
	public void eraseAllBinders()
	{
		if ( deviceService !=  null )
		{
			try {
				deviceService.eraseAllBinders();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected List<TXBinderInfo> fetchBinderList() {
		List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
		try {
			TXBinderInfo[] arrayBinder = null;
			// Retries up to 10 times back to back, with no delay, stopping at the first non-empty
			// array; a null or empty result after all tries yields an empty list.
			for ( int nTryIndex = 0 ; nTryIndex < 10 ; nTryIndex++ )
			{
				if (deviceService != null) {
					arrayBinder = deviceService.getBinderList();
					if ( arrayBinder !=null && arrayBinder.length > 0 )
						break;
				}
			}
			if ( arrayBinder != null )
			{
				for (int i=0; i<arrayBinder.length; i++) {
					binderList.add(arrayBinder[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return binderList;
	}
	
}
