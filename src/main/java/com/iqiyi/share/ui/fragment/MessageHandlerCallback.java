/*
 * A main-looper Handler that carries out TutorialVideoPlayerFragment's delayed work. The fragment
 * posts the two message codes, and handleMessage calls back into hideControlsIfShown or
 * updateProgress. While the video plays, the progress message posts itself again, lined up with
 * each whole second of the playing position.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TutorialVideoPlayerFragment's timed work: message 1 hides the controls, message 2 shows the
 * position (again every second while playing).
 */
class MessageHandlerCallback extends Handler {

	private static final int MSG_HIDE_CONTROLS = 1;
	private static final int MSG_SHOW_PROGRESS = 2;

	private final TutorialVideoPlayerFragment fragment;

	MessageHandlerCallback(TutorialVideoPlayerFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after rootView is gone are ignored, which also ends the progress
		// loop.
		if (fragment.rootView == null) {
			return;
		}
		switch (msg.what) {
		case MSG_HIDE_CONTROLS:
			fragment.hideControlsIfShown();
			break;
		case MSG_SHOW_PROGRESS:
			int position = fragment.updateProgress();
			if (fragment.videoView != null && fragment.videoView.isPlaying() && position >= 0) {
				// The next update is timed to the next full second of the position; for example,
				// at 2350 ms the delay is 650 ms, so it fires near 3000. The loop stops when
				// playback stops or updateProgress returns a negative position.
				sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000 - position % 1000);
			}
			break;
		default:
			break;
		}
	}
}
