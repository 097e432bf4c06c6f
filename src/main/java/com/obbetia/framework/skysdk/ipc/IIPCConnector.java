/*
 * Six hub calls over one Binder, each with a fixed transaction code counting up from
 * FIRST_CALL_TRANSACTION. The Proxy packs the arguments behind the interface token and call()
 * sends them and returns the reply; on the hub's side, onTransact unpacks them in the same order
 * and writes the results back. The receiver given to addReceiver travels as a binder, so the hub
 * can call it back across processes.
 */
package com.obbetia.framework.skysdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the TV's IPC hub: it hands out transport ids, keeps one ICmdReceiver per
 * module and carries commands between them (written as the aidl tool would write it).
 */
public interface IIPCConnector extends IInterface {
	int getTransportID() throws RemoteException;

	int getTargetTransportID(String packageName) throws RemoteException;

	void addReceiver(int id, String packageName, ICmdReceiver receiver) throws RemoteException;

	void removeReceiver(int id) throws RemoteException;

	void send(int target, byte[] header, byte[] body) throws RemoteException;

	/**
	 * Unlike send, which returns nothing, this returns the bytes the implementation replies with,
	 * and null when it replies null.
	 */
	byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException;

	public static abstract class Stub extends Binder implements IIPCConnector {
		private static final String DESCRIPTOR = "com.obbetia.framework.skysdk.ipc.IIPCConnector";
		/**
		 * The six codes are consecutive, and the range check in onTransact and its default branch
		 * depend on that. A new method must go after TRANSACTION_sendWithAck, with both the bound
		 * and the switch extended.
		 */
		static final int TRANSACTION_getTransportID = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getTargetTransportID = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_addReceiver = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_removeReceiver = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_sendWithAck = IBinder.FIRST_CALL_TRANSACTION + 5;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IIPCConnector asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IIPCConnector)
				return (IIPCConnector) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside the six go to Binder's own handling; every code in range has its token
			// checked first.
			if (code < TRANSACTION_getTransportID || code > TRANSACTION_sendWithAck)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getTransportID:
				int id = getTransportID();
				reply.writeNoException();
				reply.writeInt(id);
				break;
			case TRANSACTION_getTargetTransportID:
				int target = getTargetTransportID(data.readString());
				reply.writeNoException();
				reply.writeInt(target);
				break;
			case TRANSACTION_addReceiver:
				// A null binder becomes a null receiver, and a remote one becomes an ICmdReceiver
				// proxy the hub can call.
				addReceiver(data.readInt(), data.readString(), ICmdReceiver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_removeReceiver:
				removeReceiver(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_send:
				send(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				break;
			// Only TRANSACTION_sendWithAck reaches this branch, because the range check has
			// already excluded every other code.
			default:
				byte[] result = sendWithAck(data.readInt(), data.createByteArray(), data.createByteArray());
				reply.writeNoException();
				reply.writeByteArray(result);
			}
			return true;
		}

		private static class Proxy implements IIPCConnector {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Takes ownership of data and always recycles it. The caller owns the returned reply
			 * and must recycle it after reading, and a remote exception is rethrown here by
			 * readException.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					data.recycle();
				}
				return reply;
			}

			/**
			 * Every request starts with the token, which enforceInterface on the stub side checks.
			 */
			private Parcel request() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public int getTransportID() throws RemoteException {
				Parcel reply = call(TRANSACTION_getTransportID, request());
				int id = reply.readInt();
				reply.recycle();
				return id;
			}

			@Override
			public int getTargetTransportID(String packageName) throws RemoteException {
				Parcel data = request();
				data.writeString(packageName);
				Parcel reply = call(TRANSACTION_getTargetTransportID, data);
				int id = reply.readInt();
				reply.recycle();
				return id;
			}

			@Override
			public void addReceiver(int id, String packageName, ICmdReceiver receiver) throws RemoteException {
				Parcel data = request();
				data.writeInt(id);
				data.writeString(packageName);
				// A null receiver is sent as a null binder instead of failing here.
				data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
				// There is no result to read, so the reply is recycled at once.
				call(TRANSACTION_addReceiver, data).recycle();
			}

			@Override
			public void removeReceiver(int id) throws RemoteException {
				Parcel data = request();
				data.writeInt(id);
				call(TRANSACTION_removeReceiver, data).recycle();
			}

			@Override
			public void send(int target, byte[] header, byte[] body) throws RemoteException {
				Parcel data = request();
				data.writeInt(target);
				data.writeByteArray(header);
				data.writeByteArray(body);
				call(TRANSACTION_send, data).recycle();
			}

			@Override
			public byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException {
				Parcel data = request();
				data.writeInt(target);
				data.writeByteArray(header);
				data.writeByteArray(body);
				Parcel reply = call(TRANSACTION_sendWithAck, data);
				// The array is read before recycle copies nothing further out, because the parcel
				// may be reused once it is recycled.
				byte[] result = reply.createByteArray();
				reply.recycle();
				return result;
			}
		}
	}
}
