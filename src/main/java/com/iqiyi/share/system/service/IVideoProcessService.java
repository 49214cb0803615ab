/*
 * Defines the cross-process contract for the video processing and upload service, with a Binder
 * Stub that decodes incoming transactions and a Proxy that encodes outgoing ones. A caller gets an
 * implementation through Stub.asInterface. In the same process that is the service object itself;
 * otherwise it is a Proxy around the binder. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends a numbered transaction and reads the reply. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the real method and writes the
 * result. Both ends must share the same DESCRIPTOR string and TRANSACTION_ numbers.
 */
package com.iqiyi.share.system.service;

/**
 * Binder interface of VideoProcessService: the Application binds to it and ServiceUtil sends the
 * video processing and upload commands through it. Stub receives the calls and Proxy sends them.
 * Calls with a result wait for the reply; the others are sent the same way and return at once
 * when the service is in this process.
 */
@SuppressWarnings("unused")
public interface IVideoProcessService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
	public abstract class Stub extends android.os.Binder implements
			com.iqiyi.share.system.service.IVideoProcessService {
		/**
		 * Interface token written at the head of every request and checked by enforceInterface. It
		 * is also the key under which attachInterface registers the local object, so changing it
		 * breaks any peer that still sends the previous string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.iqiyi.share.system.service.IVideoProcessService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns
			// it, which is what lets asInterface skip the Proxy within one process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.iqiyi.share.system.service.IVideoProcessService interface,
		 * generating a proxy if needed.
		 */
		public static com.iqiyi.share.system.service.IVideoProcessService asInterface(
				android.os.IBinder obj) {
			// A null binder yields null instead of a Proxy, so callers must null-check the result.
			if ((obj == null)) {
				return null;
			}
			// Non-null only when the binder is a Stub living in this process; calls then go
			// straight to the implementation as plain Java calls with no parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check also rejects a local object registered under this descriptor
			// that does not implement this interface, sending it down the Proxy path instead.
			if (((iin != null) && (iin instanceof com.iqiyi.share.system.service.IVideoProcessService))) {
				return ((com.iqiyi.share.system.service.IVideoProcessService) iin);
			}
			// Remote binder: every call from here on is marshalled by a Proxy into transactions.
			return new com.iqiyi.share.system.service.IVideoProcessService.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			// The stub is itself the binder, so handing it out lets remote clients reach
			// onTransact.
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Dispatches on the transaction code; each case must read the data Parcel in exactly
			// the order the matching Proxy method wrote it, or later values are misread.
			switch (code) {
			// Answers the descriptor query with DESCRIPTOR; this code carries no interface token
			// to check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				// enforceInterface throws SecurityException when the caller wrote a different
				// token, so a mismatched peer fails before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder; asInterface wraps it in the callback's own
				// Proxy, or gives null when the client sent a null binder.
				com.iqiyi.share.system.service.IPPQServiceCallback cb = com.iqiyi.share.system.service.IPPQServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(cb);
				// writeNoException marks a normal return; the Proxy's readException consumes this
				// marker before it reads any result.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.iqiyi.share.system.service.IPPQServiceCallback cb = com.iqiyi.share.system.service.IPPQServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(cb);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_UpdateInterval: {
				data.enforceInterface(DESCRIPTOR);
				int sec = data.readInt();
				this.UpdateInterval(sec);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addVideoProcessTask: {
				data.enforceInterface(DESCRIPTOR);
				com.iqiyi.share.model.VideoProcessorModel model;
				// Parcelable arguments are prefixed with a presence flag: 0 means the caller
				// passed null, any other value means the model's fields follow for CREATOR to
				// read.
				if ((0 != data.readInt())) {
					model = com.iqiyi.share.model.VideoProcessorModel.CREATOR.createFromParcel(data);
				} else {
					model = null;
				}
				this.addVideoProcessTask(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateShareInfo: {
				data.enforceInterface(DESCRIPTOR);
				com.iqiyi.share.model.VideoProcessorModel model;
				if ((0 != data.readInt())) {
					model = com.iqiyi.share.model.VideoProcessorModel.CREATOR.createFromParcel(data);
				} else {
					model = null;
				}
				boolean _result = this.updateShareInfo(model);
				reply.writeNoException();
				// The boolean goes back as int 1 or 0, written after the no-exception marker to
				// match the Proxy's read order.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_cancelShare: {
				data.enforceInterface(DESCRIPTOR);
				com.iqiyi.share.model.VideoProcessorModel model;
				if ((0 != data.readInt())) {
					model = com.iqiyi.share.model.VideoProcessorModel.CREATOR.createFromParcel(data);
				} else {
					model = null;
				}
				this.cancelShare(model);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addUploadingTaskSync: {
				data.enforceInterface(DESCRIPTOR);
				// readString gives null when the client wrote a null string, and that null is
				// passed on unchanged.
				java.lang.String seritem = data.readString();
				this.addUploadingTaskSync(seritem);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_deleteUploadingTaskSync: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String seritem = data.readString();
				this.deleteUploadingTaskSync(seritem);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pauseTaskSync: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String seritem = data.readString();
				// The boolean travels as an int written after the string; any non-zero value reads
				// as true.
				boolean startNext = (0 != data.readInt());
				this.pauseTaskSync(seritem, startNext);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUploadingList: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<java.lang.String> _result = this.getUploadingList();
				reply.writeNoException();
				// writeStringList accepts null, which the Proxy's createStringArrayList turns back
				// into null rather than an empty list.
				reply.writeStringList(_result);
				return true;
			}
			case TRANSACTION_restartAllRemainTasks: {
				data.enforceInterface(DESCRIPTOR);
				// Calls without arguments still carry the interface token, which is the only thing
				// read from data.
				this.restartAllRemainTasks();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelAllRemainTasks: {
				data.enforceInterface(DESCRIPTOR);
				this.cancelAllRemainTasks();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUploadingCount: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getUploadingCount();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_UserLogOff: {
				data.enforceInterface(DESCRIPTOR);
				this.UserLogOff();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_UserLogin: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String userId = data.readString();
				this.UserLogin(userId);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getRecentUploadedVideoList: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<java.lang.String> _result = this.getRecentUploadedVideoList();
				reply.writeNoException();
				reply.writeStringList(_result);
				return true;
			}
			}
			// Codes not handled above go to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side for a binder in another process; it holds only the remote binder, and each
		 * call obtains and recycles its own pair of Parcels.
		 */
		private static class Proxy implements
				com.iqiyi.share.system.service.IVideoProcessService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the local constant without contacting the remote side.
			 */
			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerCallback(com.iqiyi.share.system.service.IPPQServiceCallback cb)
					throws android.os.RemoteException {
				// Parcels come from a pool; both are recycled in the finally block, so they go
				// back even when transact or readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the Stub turns back into
					// null.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					// Flags 0 makes the call synchronous: the calling thread blocks until the
					// service has run the method and written its reply.
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					// Throws on this side any exception that the reply carries instead of the
					// no-exception marker.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(com.iqiyi.share.system.service.IPPQServiceCallback cb)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void UpdateInterval(int sec)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The seconds value is sent unchanged; no range check happens on this side.
					_data.writeInt(sec);
					mRemote.transact(Stub.TRANSACTION_UpdateInterval, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addVideoProcessTask(com.iqiyi.share.model.VideoProcessorModel model)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the presence flag the Stub expects: 1 followed by the model's own
					// fields, or 0 alone for null.
					if ((model != null)) {
						_data.writeInt(1);
						// Parcelable flags 0 means a plain write, not a return value.
						model.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_addVideoProcessTask, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean updateShareInfo(com.iqiyi.share.model.VideoProcessorModel model)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((model != null)) {
						_data.writeInt(1);
						model.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_updateShareInfo, _data, _reply, 0);
					_reply.readException();
					// Read before the finally block recycles the reply; any non-zero int counts as
					// true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void cancelShare(com.iqiyi.share.model.VideoProcessorModel model)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((model != null)) {
						_data.writeInt(1);
						model.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_cancelShare, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addUploadingTaskSync(java.lang.String seritem)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(seritem);
					mRemote.transact(Stub.TRANSACTION_addUploadingTaskSync, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void deleteUploadingTaskSync(java.lang.String seritem)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(seritem);
					mRemote.transact(Stub.TRANSACTION_deleteUploadingTaskSync, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pauseTaskSync(java.lang.String seritem, boolean startNext)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(seritem);
					// Written after the string to match the Stub's read order; true becomes 1,
					// false 0.
					_data.writeInt(((startNext) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_pauseTaskSync, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.util.List<java.lang.String> getUploadingList()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<java.lang.String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUploadingList, _data, _reply, 0);
					_reply.readException();
					// Builds a new ArrayList from the reply, or null when the service returned a
					// null list.
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void restartAllRemainTasks()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_restartAllRemainTasks, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancelAllRemainTasks()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_cancelAllRemainTasks, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getUploadingCount()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUploadingCount, _data, _reply, 0);
					_reply.readException();
					// The count is taken straight from the reply with no validation.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void UserLogOff()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_UserLogOff, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void UserLogin(java.lang.String userId)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(userId);
					mRemote.transact(Stub.TRANSACTION_UserLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.util.List<java.lang.String> getRecentUploadedVideoList()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<java.lang.String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getRecentUploadedVideoList, _data, _reply, 0);
					_reply.readException();
					// Like getUploadingList, this yields null when the service returned a null
					// list.
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in declaration order, here offsets 0 to 15.
		 * Proxy and Stub must agree, so inserting a method in the middle shifts every later code
		 * and breaks a peer built with the earlier numbering.
		 */
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_UpdateInterval = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_addVideoProcessTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_updateShareInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_cancelShare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_addUploadingTaskSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_deleteUploadingTaskSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_pauseTaskSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getUploadingList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_restartAllRemainTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_cancelAllRemainTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_getUploadingCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_UserLogOff = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_UserLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_getRecentUploadedVideoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
	}

	/**
	 * Implementations receive whatever callback the client sent, possibly null, as a Proxy when
	 * the client lives in another process.
	 */
	public void registerCallback(com.iqiyi.share.system.service.IPPQServiceCallback cb)
			throws android.os.RemoteException;

	public void unregisterCallback(com.iqiyi.share.system.service.IPPQServiceCallback cb)
			throws android.os.RemoteException;

	public void UpdateInterval(int sec)
			throws android.os.RemoteException;

	/**
	 * The wire format allows a null model, so implementations can receive null here.
	 */
	public void addVideoProcessTask(com.iqiyi.share.model.VideoProcessorModel model)
			throws android.os.RemoteException;

	/**
	 * The only method taking a model that also returns a value; a remote caller blocks until the
	 * service's boolean arrives.
	 */
	public boolean updateShareInfo(com.iqiyi.share.model.VideoProcessorModel model)
			throws android.os.RemoteException;

	public void cancelShare(com.iqiyi.share.model.VideoProcessorModel model)
			throws android.os.RemoteException;

	public void addUploadingTaskSync(java.lang.String seritem)
			throws android.os.RemoteException;

	public void deleteUploadingTaskSync(java.lang.String seritem)
			throws android.os.RemoteException;

	public void pauseTaskSync(java.lang.String seritem, boolean startNext)
			throws android.os.RemoteException;

	/**
	 * Across processes the result may be null when the service returns null.
	 */
	public java.util.List<java.lang.String> getUploadingList()
			throws android.os.RemoteException;

	public void restartAllRemainTasks()
			throws android.os.RemoteException;

	public void cancelAllRemainTasks()
			throws android.os.RemoteException;

	public int getUploadingCount()
			throws android.os.RemoteException;

	public void UserLogOff()
			throws android.os.RemoteException;

	public void UserLogin(java.lang.String userId)
			throws android.os.RemoteException;

	public java.util.List<java.lang.String> getRecentUploadedVideoList()
			throws android.os.RemoteException;

}
