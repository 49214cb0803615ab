/*
 * Lets a bound client fetch the stored open id through a raw binder that answers every transaction
 * code the same way.
 */
package com.iqiyi.share.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

public class PPQOpenUDIDService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply,
										 int flags) {
				// Echoes back the int the client sends first, then appends the open id string.
				int pid = data.readInt();
				reply.writeInt(pid);
				String openId = SPGlobalSettingUtil.getOpenId();
				reply.writeString(openId);
				return true;
			}

		};
	}
}
