/*
 * Hands the picked image's Uri to decodeBitmapFromUri on the thread of the looper given to the
 * constructor.
 */
package com.iqiyi.share.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 扫码页在后台线程上读相册中选的图片（MSG_DECODE_URI，obj 为图片的 Uri）。
 */
class DecodeThreadHandler extends Handler {

	static final int MSG_DECODE_URI = 0x301;

	private final QRCodeCaptureActivity activity;

	DecodeThreadHandler(QRCodeCaptureActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code, or a message whose obj is not a Uri, is ignored.
		if (msg.what == MSG_DECODE_URI && msg.obj instanceof Uri) {
			activity.decodeBitmapFromUri((Uri) msg.obj);
		}
	}
}
