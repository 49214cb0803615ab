/*
 * Main-thread handler that shows the finished banner on the sign-in screen.
 */
package com.iqiyi.share.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 签到页的主线程 Handler：CardBitmapThread 做好横幅图后（MSG_BANNER_READY，obj 为图片）显示出来。
 */
class RegistrationHandler extends Handler {

	static final int MSG_BANNER_READY = 1;

	private final RegistrationActivity activity;

	RegistrationHandler(RegistrationActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message is used only with the right what, a Bitmap in obj and a live activity;
		// otherwise it is dropped and the previous currentBitmap stays.
		if (msg.what == MSG_BANNER_READY && msg.obj instanceof Bitmap && !activity.isFinishing()) {
			// The bitmap is kept on the activity as well as shown in bannerImage.
			activity.currentBitmap = (Bitmap) msg.obj;
			activity.bannerImage.setImageBitmap(activity.currentBitmap);
		}
	}
}
