package com.iqiyi.share.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * QYVideoView's state updates (message 201): while the video plays, the position is reported as
 * a percentage of the duration every half second.
 */
class MessageHandler extends Handler {

	private static final int VIDEO_INFO_STATE_UPDATE = 201;
	private static final long UPDATE_INTERVAL_MS = 500;

	private final QYVideoView view;

	MessageHandler(QYVideoView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != VIDEO_INFO_STATE_UPDATE) {
			return;
		}
		if (view.isPlaying()) {
			int duration = view.getDuration();
			if (duration > 0 && view.videoProgressListener != null) {
				view.videoProgressListener.onProgressUpdate(
						Math.round(100.0f * view.getCurrentPosition() / duration));
			}
		}
		removeMessages(VIDEO_INFO_STATE_UPDATE);
		if (view.mediaPlayer != null) {
			sendEmptyMessageDelayed(VIDEO_INFO_STATE_UPDATE, UPDATE_INTERVAL_MS);
		}
	}
}
