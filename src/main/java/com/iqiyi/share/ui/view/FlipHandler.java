/*
 * Main-looper handler that drives auto-flipping: each message with what 1 flips once and schedules
 * the next one after flipInterval ms.
 */
package com.iqiyi.share.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * AndroidGallery 的翻页计时：到时翻到下一项，还在翻页时排下一次。
 */
class FlipHandler extends Handler {

	private final AndroidGallery gallery;

	FlipHandler(AndroidGallery gallery) {
		super(Looper.getMainLooper());
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once flipping is false the chain stops at the next message.
		if (msg.what == 1 && gallery.flipping) {
			gallery.flipToNext();
			sendMessageDelayed(obtainMessage(1), gallery.flipInterval);
		}
	}
}
