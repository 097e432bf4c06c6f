/*
 * Implements the transport over the bound IPC service and over Android broadcasts, as one
 * process-wide instance from getInstance. Outgoing point-to-point calls go through
 * SkyContext.getIPCService() and are skipped when no service is bound. Broadcasts go out as
 * intents carrying the header, the body and this transporter's id as source. Incoming data arrives
 * either through the binder stub the service calls or through the broadcast receiver registered in
 * the constructor, and both forward to the shared cmdReceiver field. SkyContext.context must be
 * set before the first getInstance call, because the constructor registers on it.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;

/**
 * An implementation of SkyCmdTransporter implemented by ipc interface
 * 
 * 
 */
@SuppressWarnings("static-access")
public class SkyCmdTransporterIPC extends SkyCmdTransporter {
	public final static int SKY_INVALID_TRANSPORTER_ID = -1;

	class SkyBoardcastCmdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int source = intent.getIntExtra("source", -1);
			byte[] header = intent.getByteArrayExtra("cmdheader");
			byte[] body = intent.getByteArrayExtra("cmdbody");
			// A broadcast without header bytes is dropped. A missing body becomes an empty array,
			// and a missing source becomes -1.
			if (header == null || header.length <= 0)
				return;
			if (body == null)
				body = new byte[0];

			if (cmdReceiver != null)
				cmdReceiver.onReceive(source, header, body);

		}

	}

	public class SkyCmdIPCReceiver  extends ICmdReceiver.Stub {

		public void setReceiver(SkyCmdReceiver receiver) {
			cmdReceiver = receiver;
		}

		@Override
		public void onReceive(int source, byte[] header, byte[] body) throws RemoteException {
			if (cmdReceiver != null)
				cmdReceiver.onReceive(source, header, body);
		}

		@Override
		public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException {
			// An empty array means no reply, and sendWithAck on the calling side turns a
			// zero-length result back into null.
			if (cmdReceiver != null) {
				SkyCmdByte cmd = cmdReceiver.onReceiveSync(source, header, body);
				if (cmd != null)
					return ParcelableUtil.marshall(cmd);
			}
			return new byte[0];
		}
	}

	@Override
	public void send(int target, byte[] inheader, byte[] inbody) {
		if (SkyContext.getIPCService() != null) {
			// A null body is replaced with an empty array before the remote call.
			if(inbody==null)
				inbody = new byte[0];
			try {
				SkyContext.getIPCService().send(target, inheader, inbody);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void broadcast(byte[] inheader, byte[] inbody) {
		Intent intent = new Intent(SERVICE_BROADCAST_ACTION);
		// Source is -1 unless an id was set on this instance.
		intent.putExtra("source", transporterID);
		intent.putExtra("cmdheader", inheader);
		intent.putExtra("cmdbody", inbody);
		SkyContext.context.sendBroadcast(intent);
	}

	@Override
	public SkyCmdByte sendWithAck(int target, byte[] inheader, byte[] inbody) {

		if (SkyContext.getIPCService() != null) {
			try {
				if(inbody==null)
					inbody = new byte[0];
				byte[] recbyte = SkyContext.getIPCService().sendWithAck(target, inheader, inbody);
				// Zero length is the no-reply marker written by onReceiveSync, so this returns
				// null instead of unmarshalling.
				if (recbyte.length > 0)
					return ParcelableUtil.unmarshall(recbyte, SkyCmdByte.CREATOR);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// The singleton is cleared only when a broadcast receiver exists, so the next getInstance
		// call registers a new one.
		if (BCReceiver != null) {

			try {
				SkyContext.context.unregisterReceiver(BCReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (theInstance != null)
				theInstance = null;
		}
	}

	private static SkyCmdTransporterIPC theInstance;

	/**
	 * Static, so each construction overwrites it and onDestroy unregisters only the latest one.
	 */
	private static SkyBoardcastCmdReceiver BCReceiver=null;

	private SkyCmdIPCReceiver ipcReceiver = new SkyCmdIPCReceiver();

	public int getTransportId() {
		return transporterID;
	}

	public void setReceiver(SkyCmdReceiver receiver) {
		ipcReceiver.setReceiver(receiver);

	}

	public SkyCmdTransporterIPC() {
		// A registration failure is only printed. Binder traffic still flows, but broadcasts will
		// not arrive.
		BCReceiver = new SkyBoardcastCmdReceiver();
		try {
			SkyContext.context.registerReceiver(BCReceiver,
					new IntentFilter(SERVICE_BROADCAST_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static SkyCmdTransporterIPC getInstance() {
		if (theInstance == null)
			theInstance = new SkyCmdTransporterIPC();

		return theInstance;
	}

	public ICmdReceiver.Stub getIPCReceiver() {
		return ipcReceiver;
	}

}
