/*
 * Defines the device service's remote calls and implements both ends of Binder IPC for them. A
 * caller gets an ITXDeviceService from Stub.asInterface: in the service's own process that is the
 * Stub subclass itself, elsewhere a Proxy that writes the interface token and arguments into a
 * Parcel, sends a transaction code and reads the reply. The service subclasses Stub and implements
 * the methods; onTransact reads the same arguments in the same order, calls the method and writes
 * a no-exception marker followed by the result. Transaction codes and argument order are the
 * contract both sides share.
 */
package com.tencent.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The device service's Binder interface (written as Java, as aidl would make it): the screens and the
 * video-call process call the device SDK through it.
 */
public interface ITXDeviceService extends IInterface {
	public byte[] getVideoChatSignature() throws RemoteException;

	/**
	 * Across processes the buffer is copied through the parcel; in the same process asInterface
	 * returns the service itself, so the service gets the caller's own array.
	 */
	public void sendVideoCall(long bytes, int len, byte[] buffer) throws RemoteException;

	public void sendVideoCallM2M(long bytes, int len, byte[] buffer) throws RemoteException;

	public void sendVideoCMD(long bytes, int len, byte[] buffer) throws RemoteException;

	public void notifyVideoServiceStarted() throws RemoteException;

	public long getSelfDin() throws RemoteException;

	/**
	 * tinyids crosses as a long array; a null array stays null.
	 */
	public void sendTextMsg(String text, int type, long[] tinyids) throws RemoteException;

	public void sendLANCommunicationCMD(byte[] buffer) throws RemoteException;

	/**
	 * May return null, which travels as a 0 marker in place of the FriendInfo fields.
	 */
	public FriendInfo getFriendInfo(String uin) throws RemoteException;

	/**
	 * Written as an array of typed Parcelables, so TXBinderInfo's CREATOR must read exactly what
	 * it writes.
	 */
	public TXBinderInfo[] getBinderList() throws RemoteException;

	public int eraseAllBinders() throws RemoteException;

	public String getQRCodeUrl() throws RemoteException;

	public void startVideoChatActivity(long peerId) throws RemoteException;

	public void startElraroPlayer(String path) throws RemoteException;

	public void fetchCity() throws RemoteException;

	public void sendNotifyMsg(String text, int type, long[] tinyids) throws RemoteException;

	public long getSociallyNumber() throws RemoteException;

	/**
	 * This and the next three boolean results travel as int 1 or 0.
	 */
	public boolean fetchAddFriendInfo(long sociallynumber) throws RemoteException;

	public boolean reqAddFriend(long friend_din, String deviceName) throws RemoteException;

	/**
	 * bAccept is sent as 1 or 0 and read back as true when non-zero.
	 */
	public boolean confirmAddFriend(long friend_din, String remark, boolean bAccept) throws RemoteException;

	public boolean delFriend(long friend_din) throws RemoteException;

	/**
	 * Same typed-array encoding as getBinderList, with TXFriendInfo.
	 */
	public TXFriendInfo[] getFriendList() throws RemoteException;

	public void startVideoChatActivityWithDin(long peerId, int dinType) throws RemoteException;

	public void reportCommunicationTime(long peerId, long commTime, int type) throws RemoteException;

	/**
	 * Service-side base: a subclass implements the interface methods and is handed to clients as
	 * its Binder.
	 */
	public static abstract class Stub extends Binder implements ITXDeviceService {
		/**
		 * Sent as the interface token of every call and checked by enforceInterface, which throws
		 * SecurityException on a mismatch, so it must be identical on both sides.
		 */
		private static final String DESCRIPTOR = "com.tencent.device.ITXDeviceService";
		/**
		 * Codes run on from FIRST_CALL_TRANSACTION in declaration order; client and service must
		 * be built with the same numbering, so a new call goes at the end rather than between.
		 */
		static final int TRANSACTION_getVideoChatSignature = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_sendVideoCall = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_sendVideoCallM2M = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_sendVideoCMD = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_notifyVideoServiceStarted = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getSelfDin = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_sendTextMsg = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_sendLANCommunicationCMD = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getFriendInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getBinderList = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_eraseAllBinders = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_getQRCodeUrl = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_startVideoChatActivity = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_startElraroPlayer = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_fetchCity = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_sendNotifyMsg = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_getSociallyNumber = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_fetchAddFriendInfo = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_reqAddFriend = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_confirmAddFriend = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_delFriend = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_getFriendList = IBinder.FIRST_CALL_TRANSACTION + 21;
		static final int TRANSACTION_startVideoChatActivityWithDin = IBinder.FIRST_CALL_TRANSACTION + 22;
		/**
		 * Last code; the next call added would take FIRST_CALL_TRANSACTION + 24.
		 */
		static final int TRANSACTION_reportCommunicationTime = IBinder.FIRST_CALL_TRANSACTION + 23;

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it when the
			// caller is in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Example: a binder from another process has no local interface, so a Proxy wraps it;
		 * inside the service's process the Stub itself comes back and calls skip marshalling
		 * entirely.
		 */
		public static ITXDeviceService asInterface(IBinder obj) {
			if (obj == null) {
				// A null binder gives null, so callers must check the result before use.
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ITXDeviceService) {
				return (ITXDeviceService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own Binder.
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case reads arguments in the order the matching Proxy method wrote them, calls
			// the implementation and writes writeNoException before any result, because the
			// Proxy's readException reads that marker first.
			switch (code) {
			// Lets the framework ask which interface this binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getVideoChatSignature: {
				// Rejects a parcel whose token is not DESCRIPTOR before anything else is read;
				// every case starts this way.
				data.enforceInterface(DESCRIPTOR);
				byte[] _result = getVideoChatSignature();
				reply.writeNoException();
				reply.writeByteArray(_result);
				return true;
			}
			case TRANSACTION_sendVideoCall: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so readLong, readInt and createByteArray
				// consume the parcel in the order the Proxy wrote.
				sendVideoCall(data.readLong(), data.readInt(), data.createByteArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendVideoCallM2M: {
				data.enforceInterface(DESCRIPTOR);
				sendVideoCallM2M(data.readLong(), data.readInt(), data.createByteArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendVideoCMD: {
				data.enforceInterface(DESCRIPTOR);
				sendVideoCMD(data.readLong(), data.readInt(), data.createByteArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_notifyVideoServiceStarted: {
				data.enforceInterface(DESCRIPTOR);
				notifyVideoServiceStarted();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSelfDin: {
				data.enforceInterface(DESCRIPTOR);
				long _result = getSelfDin();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_sendTextMsg: {
				data.enforceInterface(DESCRIPTOR);
				// createLongArray returns null when the Proxy wrote a null array.
				sendTextMsg(data.readString(), data.readInt(), data.createLongArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendLANCommunicationCMD: {
				data.enforceInterface(DESCRIPTOR);
				sendLANCommunicationCMD(data.createByteArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getFriendInfo: {
				data.enforceInterface(DESCRIPTOR);
				FriendInfo _result = getFriendInfo(data.readString());
				reply.writeNoException();
				// A leading 1 or 0 tells the Proxy whether a FriendInfo follows, which is how null
				// is returned.
				if (_result != null) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather than
					// an argument.
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getBinderList: {
				data.enforceInterface(DESCRIPTOR);
				TXBinderInfo[] _result = getBinderList();
				reply.writeNoException();
				// writeTypedArray writes the length, -1 for null, then each element behind its own
				// 1 or 0 presence marker.
				reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			case TRANSACTION_eraseAllBinders: {
				data.enforceInterface(DESCRIPTOR);
				int _result = eraseAllBinders();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getQRCodeUrl: {
				data.enforceInterface(DESCRIPTOR);
				String _result = getQRCodeUrl();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_startVideoChatActivity: {
				data.enforceInterface(DESCRIPTOR);
				startVideoChatActivity(data.readLong());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startElraroPlayer: {
				data.enforceInterface(DESCRIPTOR);
				startElraroPlayer(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_fetchCity: {
				data.enforceInterface(DESCRIPTOR);
				fetchCity();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendNotifyMsg: {
				data.enforceInterface(DESCRIPTOR);
				sendNotifyMsg(data.readString(), data.readInt(), data.createLongArray());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSociallyNumber: {
				data.enforceInterface(DESCRIPTOR);
				long _result = getSociallyNumber();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_fetchAddFriendInfo: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = fetchAddFriendInfo(data.readLong());
				reply.writeNoException();
				// Booleans go back as 1 or 0; the Proxy reads any non-zero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_reqAddFriend: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = reqAddFriend(data.readLong(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_confirmAddFriend: {
				data.enforceInterface(DESCRIPTOR);
				// The third value is the int the Proxy wrote for bAccept; any non-zero value
				// counts as true.
				boolean _result = confirmAddFriend(data.readLong(), data.readString(), data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_delFriend: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = delFriend(data.readLong());
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getFriendList: {
				data.enforceInterface(DESCRIPTOR);
				TXFriendInfo[] _result = getFriendList();
				reply.writeNoException();
				reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			case TRANSACTION_startVideoChatActivityWithDin: {
				data.enforceInterface(DESCRIPTOR);
				startVideoChatActivityWithDin(data.readLong(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_reportCommunicationTime: {
				data.enforceInterface(DESCRIPTOR);
				// Two longs then an int, matching reportCommunicationTime's parameter order.
				reportCommunicationTime(data.readLong(), data.readLong(), data.readInt());
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed fall back to Binder's own handling, which returns false for codes
			// it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side of a remote binder: each method marshals its arguments, makes a blocking
		 * call and unmarshals the reply.
		 */
		private static class Proxy implements ITXDeviceService {
			/**
			 * The remote service's binder; every call goes through its transact.
			 */
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder, not this wrapper, so asInterface on it builds a fresh
				// Proxy.
				return mRemote;
			}

			@Override
			public byte[] getVideoChatSignature() throws RemoteException {
				// Parcels come from a shared pool; the finally block returns both even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// Must come first, because the service's enforceInterface reads it before any
					// argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes a two-way call: the thread waits until the service's
					// onTransact has written the reply, so calling from the main thread blocks the
					// UI for the whole call.
					mRemote.transact(Stub.TRANSACTION_getVideoChatSignature, _data, _reply, 0);
					// Rethrows an exception the service recorded in the reply, before any result
					// is read.
					_reply.readException();
					// Reads the array the service wrote; null comes back as null.
					return _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendVideoCall(long bytes, int len, byte[] buffer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written in the order the Stub reads: long, int, then the array.
					_data.writeLong(bytes);
					_data.writeInt(len);
					_data.writeByteArray(buffer);
					mRemote.transact(Stub.TRANSACTION_sendVideoCall, _data, _reply, 0);
					// There is no return value, but the reply is still read so a service-side
					// exception reaches the caller.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendVideoCallM2M(long bytes, int len, byte[] buffer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same layout as sendVideoCall; only the transaction code differs.
					_data.writeLong(bytes);
					_data.writeInt(len);
					_data.writeByteArray(buffer);
					mRemote.transact(Stub.TRANSACTION_sendVideoCallM2M, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendVideoCMD(long bytes, int len, byte[] buffer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(bytes);
					_data.writeInt(len);
					_data.writeByteArray(buffer);
					// Same three values as sendVideoCall, sent under the sendVideoCMD code.
					mRemote.transact(Stub.TRANSACTION_sendVideoCMD, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void notifyVideoServiceStarted() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// No arguments: the parcel carries only the token.
					mRemote.transact(Stub.TRANSACTION_notifyVideoServiceStarted, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getSelfDin() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSelfDin, _data, _reply, 0);
					_reply.readException();
					// The long the Stub wrote after the no-exception marker.
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendTextMsg(String text, int type, long[] tinyids) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(text);
					_data.writeInt(type);
					// A null tinyids array is written as length -1 and read back as null.
					_data.writeLongArray(tinyids);
					mRemote.transact(Stub.TRANSACTION_sendTextMsg, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendLANCommunicationCMD(byte[] buffer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(buffer);
					mRemote.transact(Stub.TRANSACTION_sendLANCommunicationCMD, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public FriendInfo getFriendInfo(String uin) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(uin);
					mRemote.transact(Stub.TRANSACTION_getFriendInfo, _data, _reply, 0);
					_reply.readException();
					// 0 means the service returned null; otherwise CREATOR rebuilds the object
					// from the fields that follow.
					return _reply.readInt() != 0 ? FriendInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public TXBinderInfo[] getBinderList() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getBinderList, _data, _reply, 0);
					_reply.readException();
					// Rebuilds each element with TXBinderInfo.CREATOR; a 0 marker gives a null
					// element and a -1 length gives a null array.
					return _reply.createTypedArray(TXBinderInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int eraseAllBinders() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_eraseAllBinders, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getQRCodeUrl() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getQRCodeUrl, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startVideoChatActivity(long peerId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(peerId);
					mRemote.transact(Stub.TRANSACTION_startVideoChatActivity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startElraroPlayer(String path) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(path);
					mRemote.transact(Stub.TRANSACTION_startElraroPlayer, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void fetchCity() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_fetchCity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendNotifyMsg(String text, int type, long[] tinyids) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(text);
					_data.writeInt(type);
					// Same layout as sendTextMsg; only the code differs.
					_data.writeLongArray(tinyids);
					mRemote.transact(Stub.TRANSACTION_sendNotifyMsg, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getSociallyNumber() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSociallyNumber, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean fetchAddFriendInfo(long sociallynumber) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(sociallynumber);
					mRemote.transact(Stub.TRANSACTION_fetchAddFriendInfo, _data, _reply, 0);
					_reply.readException();
					// Any non-zero int from the service counts as true.
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean reqAddFriend(long friend_din, String deviceName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(friend_din);
					// The string follows the long, as the Stub reads them.
					_data.writeString(deviceName);
					mRemote.transact(Stub.TRANSACTION_reqAddFriend, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean confirmAddFriend(long friend_din, String remark, boolean bAccept) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(friend_din);
					_data.writeString(remark);
					// The boolean travels as 1 or 0.
					_data.writeInt(bAccept ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_confirmAddFriend, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean delFriend(long friend_din) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(friend_din);
					mRemote.transact(Stub.TRANSACTION_delFriend, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public TXFriendInfo[] getFriendList() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getFriendList, _data, _reply, 0);
					_reply.readException();
					// Same typed-array decoding as getBinderList, with TXFriendInfo.CREATOR.
					return _reply.createTypedArray(TXFriendInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startVideoChatActivityWithDin(long peerId, int dinType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(peerId);
					// peerId then dinType, matching the Stub's readLong then readInt.
					_data.writeInt(dinType);
					mRemote.transact(Stub.TRANSACTION_startVideoChatActivityWithDin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reportCommunicationTime(long peerId, long commTime, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(peerId);
					_data.writeLong(commTime);
					_data.writeInt(type);
					// Its code must equal the Stub's TRANSACTION_reportCommunicationTime in both
					// the client's and the service's build.
					mRemote.transact(Stub.TRANSACTION_reportCommunicationTime, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled once the reply is read, so nothing here may keep a reference to
					// either parcel.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
