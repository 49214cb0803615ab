/*
 * Writes the gallery's flipEnabled field directly, then calls refreshFlip on screen off or
 * updateFlipState(false) on unlock; other actions are ignored.
 */
package com.iqiyi.share.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕关掉时 AndroidGallery 停止自动翻页，用户解锁后再开始。
 */
class ScreenStateReceiver extends BroadcastReceiver {

	private final AndroidGallery gallery;

	ScreenStateReceiver(AndroidGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			gallery.flipEnabled = false;
			gallery.refreshFlip();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			gallery.flipEnabled = true;
			// Turning the screen on alone restarts nothing; only the unlock broadcast does.
			gallery.updateFlipState(false);
		}
	}
}
