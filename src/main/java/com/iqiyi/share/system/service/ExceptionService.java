/*
 * Handles a start intent whose action is EXCEPTION_ACTION. A worker thread waits about two
 * seconds, then posts STOP_MESSAGE to mHandler, which logs, shows a short toast, stops the service
 * and ends the process via System.exit(0).
 */
package com.iqiyi.share.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class ExceptionService extends Service {

	public static final String EXCEPTION_ACTION = "com.iqiyi.share.exception";
	private final int STOP_MESSAGE = 100;
	/**
	 * True only while the worker thread started by UploadError is waiting.
	 */
	boolean isUploadError = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (EXCEPTION_ACTION.equals(action)) {
				UploadError();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the service, not
	 * on the worker thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_MESSAGE) {
				QLog.p("上传结束，服务停止！");
				ToastUtil.ToastShort("应用发生错误，上传错误日志");
				stopSelf();
				System.exit(0);
			}
		}

	};

	private void UploadError() {
		isUploadError = true;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				QLog.p("开始上传！");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(Message.obtain(mHandler, STOP_MESSAGE));
				isUploadError = false;
			}
		});
		thread.start();
	}

	public ExceptionService() {
	}
}
