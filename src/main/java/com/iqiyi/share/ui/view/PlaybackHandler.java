/*
 * Bound to the main looper, so updateProgress runs on the UI thread whichever thread sends the
 * message; any other what is ignored.
 */
package com.iqiyi.share.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * VideoEffectPreviewView 的主线程 Handler：播放位置（MSG_PROGRESS，arg1 为毫秒）更新进度条。
 */
public class PlaybackHandler extends Handler {

	/**
	 * Package-private so the view can post it; arg1 carries the position.
	 */
	static final int MSG_PROGRESS = 100;

	private final VideoEffectPreviewView view;

	PlaybackHandler(VideoEffectPreviewView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_PROGRESS) {
			view.updateProgress(msg.arg1);
		}
	}
}
