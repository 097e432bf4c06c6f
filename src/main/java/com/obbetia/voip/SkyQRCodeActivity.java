/*
 * Shows the binding QR code screen. onCreate registers the binder-list receiver, creates the
 * loading task and binds to TXDeviceService through DeviceServiceConnection, and onDestroy undoes
 * all three. deviceService is public and null until assigned elsewhere, so hasBinders reports
 * false until then.
 */
package com.obbetia.voip;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obbetia.voip.util.AppPrefs;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;

public class SkyQRCodeActivity extends Activity {
    private static final int BIND_FLAGS = 1;
    public ITXDeviceService deviceService;
    protected ServiceConnection serviceConnection;
    Handler handler;
    QrCodeLoadTask loadTask;
    ImageView qrImage;
    private SkyQRCodeActivity$NotifyReceiver notifyReceiver;

    public SkyQRCodeActivity() {
	handler = new QrCodeHandler(this);
    }

    private void initQrImageView() {
	qrImage = (ImageView)findViewById(R.id.img);
    }

    /**
     * True only when the service is set and returns a non-empty array. A null array, an empty
     * array or a RemoteException all give false.
     */
    final boolean hasBinders() {
	boolean bRet = false;
	if (deviceService != null) {
	    try {
		TXBinderInfo[] binders = deviceService.getBinderList();
		if (binders != null && binders.length > 0) {
		    bRet = true;
		}
	    } catch (RemoteException e) {
		e.printStackTrace();
	    }
	}
	return bRet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.qrcode_layout);
	IntentFilter filter = new IntentFilter();
	filter.addAction("BinderListChange");
	notifyReceiver = new SkyQRCodeActivity$NotifyReceiver(this);
	registerReceiver(notifyReceiver, filter);
	loadTask = new QrCodeLoadTask(this);
	initQrImageView();
	serviceConnection = new DeviceServiceConnection(this);
	Intent intent = new Intent(this, TXDeviceService.class);
	bindService(intent, serviceConnection, BIND_FLAGS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notifyReceiver);
        unbindService(serviceConnection);
        // A task that is still pending or running is cancelled with interruption and the reference
        // dropped. A finished task is left as is.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
         }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // For this key code the activity finishes and then kills its own process, ending the whole
        // app rather than only this screen.
        if (paramInt == 4) {
            finish();
            Process.killProcess(Process.myPid());
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag so the home screen's usage-steps overlay shows again the next time home
        // is created.
        AppPrefs.setShowUseStep(this, true);
    }
}
