/*
 * Answers every incoming transaction the same way, whatever its code: it echoes the caller's first
 * int, then sends this app's OpenUDID.
 */
package com.iqiyi.share.controller.openid;

import android.app.Service;
import android.os.Binder;
import android.os.Parcel;

import com.iqiyi.share.controller.http.OpenUDID;

/**
 * PPQOpenUDIDService 的 Binder：其他应用来问本机的开放唯一标识（OpenUDID）时，回复对方传来的第一个
 * int，然后是本应用保存的标识（第一次被问时生成）。
 */
class OpenUDIDBinder extends Binder {

	private final Service service;

	OpenUDIDBinder(Service service) {
		this.service = service;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		// Synced on each call, so the id is there even if this process hasn't synced it yet.
		OpenUDID.sync(service.getApplicationContext());
		int callerValue = data.readInt();
		// One-way calls carry no reply Parcel; nothing is written, but the call still counts as
		// handled.
		if (reply != null) {
			reply.writeInt(callerValue);
			reply.writeString(OpenUDID.getOpenUDID());
		}
		return true;
	}
}
