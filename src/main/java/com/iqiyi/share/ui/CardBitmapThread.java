/*
 * Runs off the main thread: it scales the cover down, records the result at the card's position
 * and posts it to the activity's handler.
 */
package com.iqiyi.share.ui;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 用卡片的封面做签到页的横幅图：缩小到横幅的大小（宽 1/4，高 1/4，放大显示时是模糊的背景），记在这张
 * 卡片的位置上（弱引用），交给 RegistrationHandler 显示。没有封面时不做什么。
 */
class CardBitmapThread extends Thread {

	/**
	 * Divisor applied to both sides; for example, a 1080x720 cover becomes 270x180.
	 */
	private static final int SCALE = 4;

	private final RegistrationActivity activity;
	private final Bitmap source;
	private final int position;

	CardBitmapThread(RegistrationActivity activity, Bitmap source, int position) {
		super("card-banner");
		this.activity = activity;
		this.source = source;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// A recycled bitmap cannot be scaled, so it is skipped just like a missing one.
		if (source == null || source.isRecycled()) {
			return;
		}
		// max(1, …) keeps a side from reaching 0 for covers narrower or shorter than 4 pixels,
		// which createScaledBitmap would reject.
		int width = Math.max(1, source.getWidth() / SCALE);
		int height = Math.max(1, source.getHeight() / SCALE);
		Bitmap banner = Bitmap.createScaledBitmap(source, width, height, true);
		// The list is shared with other threads; it is padded with nulls up to position so that
		// set() stays in range.
		synchronized (activity.bitmapRefs) {
			while (activity.bitmapRefs.size() <= position) {
				activity.bitmapRefs.add(null);
			}
			activity.bitmapRefs.set(position, new WeakReference<Bitmap>(banner));
		}
		// The message holds a strong reference to the banner, which keeps it alive until the
		// handler runs, even though the list holds only a weak reference.
		activity.handler.obtainMessage(RegistrationHandler.MSG_BANNER_READY, banner).sendToTarget();
	}
}
