/*
 * Stand-in for the video-call subsystem's service (com.tencent.av.VideoService, in the app's ":video"
 * process), whose engine no registry serves. It does what the device service waits for: it binds
 * TXDeviceService and calls notifyVideoServiceStarted, so the call intents queued until then are
 * broadcast, and it opens the call screen (VideoChatActivitySF) for a call that starts. It has no
 * audio or video.
 */
package com.tencent.av;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;
import com.tencent.devicedemo.VideoChatActivitySF;

public class VideoService extends Service {

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent call = new Intent(context, VideoChatActivitySF.class);
            call.putExtra("uin", String.valueOf(intent.getLongExtra("peerid", 0)));
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(call);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ITXDeviceService.Stub.asInterface(service).notifyVideoServiceStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(TXDeviceService.StartVideoChatActivity);
        filter.addAction(TXDeviceService.StartAudioChatActivity);
        registerReceiver(callReceiver, filter);
        bindService(new Intent(this, TXDeviceService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
