/*
 * A Handler bound to the main looper, so messages sent from any thread can update
 * EffectPlayerFragment's views and flags. Message 512 clears isLoading and firstPlay and hides the
 * loading and play views; message 513 brings the play button back and rewinds the play progress
 * bar to 0.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 特效预览的界面更新（主线程）：512 开始播放（加载结束），513 播放停止。
 */
class MessageHandler extends Handler {

	private final EffectPlayerFragment fragment;

	MessageHandler(EffectPlayerFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the fragment has lost its activity, messages are dropped without touching any view.
		if (fragment.activity == null) {
			return;
		}
		switch (msg.what) {
			case 512:
				fragment.isLoading = false;
				fragment.firstPlay = false;
				fragment.loadingProgress.setVisibility(View.GONE);
				fragment.playButton.setVisibility(View.GONE);
				break;
			case 513:
				fragment.playButton.setVisibility(View.VISIBLE);
				fragment.playProgress.setProgress(0);
				break;
			default:
				break;
		}
	}
}
