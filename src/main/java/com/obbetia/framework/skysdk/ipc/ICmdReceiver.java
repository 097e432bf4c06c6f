/*
 * A Binder stub and proxy for two calls that each carry a source int and two byte arrays. The
 * proxy writes the interface token, source, header and body in that order and the stub reads them
 * in the same order, so both sides must change together. Only onReceiveSync returns bytes, yet
 * onReceive is also a blocking two-way call.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the IPC hub delivers commands to a module (written as the aidl
 * tool would write it).
 */
public interface ICmdReceiver extends IInterface {
	void onReceive(int source, byte[] header, byte[] body) throws RemoteException;

	byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException;

	/**
	 * Subclasses implement the two methods. attachInterface lets asInterface hand this same object
	 * back to callers in the same process.
	 */
	public static abstract class Stub extends Binder implements ICmdReceiver {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.ICmdReceiver";
		static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onReceiveSync = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null, and a local Stub is returned as is, so in-process calls skip parcels;
		 * any other binder is wrapped in a Proxy.
		 */
		public static ICmdReceiver asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICmdReceiver)
				return (ICmdReceiver) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// This answers with the descriptor. The other cases call enforceInterface, which
			// rejects a parcel carrying a different token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onReceive:
				data.enforceInterface(DESCRIPTOR);
				onReceive(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				return true;
			case TRANSACTION_onReceiveSync:
				data.enforceInterface(DESCRIPTOR);
				byte[] result = onReceiveSync(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				// A null result is written as a null array, and createByteArray reads it back as
				// null.
				reply.writeByteArray(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICmdReceiver {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onReceive(int source, byte[] header, byte[] body) throws RemoteException {
				transact(TRANSACTION_onReceive, source, header, body);
			}

			@Override
			public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException {
				return transact(TRANSACTION_onReceiveSync, source, header, body);
			}

			private byte[] transact(int code, int source, byte[] header, byte[] body) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(source);
					data.writeByteArray(header);
					data.writeByteArray(body);
					// Flag 0 makes the call two-way, so the caller waits even for onReceive, and
					// readException rethrows an exception raised on the remote side.
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return code == TRANSACTION_onReceiveSync ? reply.createByteArray() : null;
				} finally {
					// Both parcels return to the pool in finally, after the result array has been
					// copied out.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
