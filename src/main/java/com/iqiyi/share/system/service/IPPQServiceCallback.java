/*
 * Defines a cross-process callback channel for unread-message counts, a test integer and upload
 * state events, each upload event carrying a single string. Callers get an implementation from
 * Stub.asInterface. In the same process that is the local Stub object itself; otherwise it is a
 * Proxy that writes the arguments into a Parcel and sends them over the binder. The receiving
 * Stub.onTransact reads the parcel back in the same order and calls the matching method on the
 * subclass. Every Proxy call is sent one-way with no reply parcel, so the caller never waits for,
 * or learns, the result of the callback.
 */
package com.iqiyi.share.system.service;

@SuppressWarnings("unused")
public interface IPPQServiceCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
	public abstract class Stub extends android.os.Binder implements
			com.iqiyi.share.system.service.IPPQServiceCallback {
		/**
		 * Interface token written by each Proxy call and checked by enforceInterface on receipt;
		 * both sides must use the same string or every transaction is rejected.
		 */
		private static final java.lang.String DESCRIPTOR = "com.iqiyi.share.system.service.IPPQServiceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.iqiyi.share.system.service.IPPQServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.iqiyi.share.system.service.IPPQServiceCallback asInterface(
				android.os.IBinder obj) {
			// A null binder yields null rather than a Proxy.
			if ((obj == null)) {
				return null;
			}
			// Returns non-null only when the binder lives in this process and was attached with
			// this descriptor in the Stub constructor, which lets calls skip parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.iqiyi.share.system.service.IPPQServiceCallback))) {
				return ((com.iqiyi.share.system.service.IPPQServiceCallback) iin);
			}
			return new com.iqiyi.share.system.service.IPPQServiceCallback.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's descriptor query; this is the only case here that writes to
			// reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_UpdateUnreadMessageCount: {
				// Throws if the token written by writeInterfaceToken does not match DESCRIPTOR,
				// before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				com.iqiyi.share.model.UnReadMessageCount model;
				// Reads the presence flag the Proxy writes first: 0 means the model was null, and
				// any other value, such as 1, means a full UnReadMessageCount follows.
				if ((0 != data.readInt())) {
					model = com.iqiyi.share.model.UnReadMessageCount.CREATOR.createFromParcel(data);
				} else {
					model = null;
				}
				this.UpdateUnreadMessageCount(model);
				return true;
			}
			case TRANSACTION_TestValue: {
				data.enforceInterface(DESCRIPTOR);
				int value = data.readInt();
				this.TestValue(value);
				return true;
			}
			case TRANSACTION_onUploadingProgress: {
				data.enforceInterface(DESCRIPTOR);
				// readString mirrors the Proxy's writeString, so a null serModel arrives as null.
				java.lang.String serModel = data.readString();
				this.onUploadingProgress(serModel);
				return true;
			}
			case TRANSACTION_onStartUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String serModel = data.readString();
				this.onStartUpload(serModel);
				return true;
			}
			case TRANSACTION_onPauseUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String serModel = data.readString();
				this.onPauseUpload(serModel);
				return true;
			}
			case TRANSACTION_onDeleteUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String serModel = data.readString();
				this.onDeleteUpload(serModel);
				return true;
			}
			case TRANSACTION_onFinishUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String serModel = data.readString();
				this.onFinishUpload(serModel);
				return true;
			}
			case TRANSACTION_onErrorUpload: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String serModel = data.readString();
				this.onErrorUpload(serModel);
				return true;
			}
			}
			// Codes not listed, including any added on only one side, fall through to Binder's
			// default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side used when the binder belongs to another process; it holds no state except
		 * the remote binder.
		 */
		private static class Proxy implements
				com.iqiyi.share.system.service.IPPQServiceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void UpdateUnreadMessageCount(
					com.iqiyi.share.model.UnReadMessageCount model)
					throws android.os.RemoteException {
				// Parcel taken from the shared pool; the finally block returns it even if transact
				// throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes 1 followed by the model, or 0 alone, matching the flag the Stub
					// reads.
					if ((model != null)) {
						_data.writeInt(1);
						model.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
					// remote method, which is why the reply is null.
					mRemote.transact(
							Stub.TRANSACTION_UpdateUnreadMessageCount, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void TestValue(int value) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(value);
					mRemote.transact(Stub.TRANSACTION_TestValue, _data, null,
							1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onUploadingProgress(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onUploadingProgress,
							_data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onStartUpload(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onStartUpload, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onPauseUpload(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onPauseUpload, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDeleteUpload(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onDeleteUpload, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onFinishUpload(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onFinishUpload, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onErrorUpload(java.lang.String serModel)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serModel);
					mRemote.transact(Stub.TRANSACTION_onErrorUpload, _data,
							null, 1);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends.
		 * UpdateUnreadMessageCount is FIRST_CALL_TRANSACTION + 0 and onErrorUpload is + 7, so
		 * changing an offset on one side routes calls to the wrong method.
		 */
		static final int TRANSACTION_UpdateUnreadMessageCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_TestValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onUploadingProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onStartUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onPauseUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onDeleteUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onFinishUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_onErrorUpload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
	}

	/**
	 * Invoked from onTransact on a binder thread when the call comes from another process, so
	 * implementations should not assume they run on the main thread.
	 */
	public void UpdateUnreadMessageCount(
			com.iqiyi.share.model.UnReadMessageCount model)
			throws android.os.RemoteException;

	public void TestValue(int value) throws android.os.RemoteException;

	public void onUploadingProgress(java.lang.String serModel)
			throws android.os.RemoteException;

	public void onStartUpload(java.lang.String serModel)
			throws android.os.RemoteException;

	public void onPauseUpload(java.lang.String serModel)
			throws android.os.RemoteException;

	public void onDeleteUpload(java.lang.String serModel)
			throws android.os.RemoteException;

	public void onFinishUpload(java.lang.String serModel)
			throws android.os.RemoteException;

	public void onErrorUpload(java.lang.String serModel)
			throws android.os.RemoteException;
}
