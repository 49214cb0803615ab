/*
 * Passes a check interval in seconds to the video process service held by the Application.
 */
package com.iqiyi.share.system.service;

import android.os.RemoteException;

import com.iqiyi.share.system.Application;

/**
 * 对后台服务（IVideoProcessService）的设置。
 */
public class ServiceHelper {

	private ServiceHelper() {
	}

	/**
	 * 服务检查新消息的间隔（秒）；服务还没有连上时不做什么
	 */
	public static void setCheckInterval(int seconds) throws RemoteException {
		IVideoProcessService service = Application.getInstance().getService();
		if (service != null) {
			// A RemoteException from the service propagates to the caller.
			service.UpdateInterval(seconds);
		}
	}
}
