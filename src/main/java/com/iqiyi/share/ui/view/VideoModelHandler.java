/*
 * Runs on the main looper, so the cover path is set on VideoModelView from the UI thread whatever
 * thread sends the message. Other message codes are ignored.
 */
package com.iqiyi.share.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.share.utils.QLog;

/**
 * VideoModelView 的主线程 Handler：CoverSaveThread 存好封面后告诉它（MSG_COVER_SAVED，obj 为文件路径）。
 */
class VideoModelHandler extends Handler {

	static final int MSG_COVER_SAVED = 1;

	private final VideoModelView view;

	VideoModelHandler(VideoModelView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_COVER_SAVED) {
			view.coverFile = (String) msg.obj;
			QLog.d(VideoModelView.TAG, "cover saved: " + msg.obj);
		}
	}
}
