/*
 * Runs on the main looper, so it may touch the view's fields; message 100 starts playback once and
 * is ignored while scrolling is already true.
 */
package com.iqiyi.share.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * MVVideoCropView 的把手停住一会儿（消息 100）后，时间轴在那里展开，显示更多的帧。
 */
class ScrollHandler extends Handler {

	private final MVVideoCropView view;

	ScrollHandler(MVVideoCropView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100 && !view.scrolling) {
			view.scrolling = true;
			view.startPlayback();
		}
	}
}
