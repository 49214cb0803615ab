/*
 * Sets the preview surface's height from the video size the engine reports, keeping the video's
 * aspect ratio at the surface's current width.
 */
package com.iqiyi.share.ui.fragment;

import android.view.ViewGroup;

/**
 * 引擎报告画面宽高后，按宽高比调整预览区域的高度。
 */
class VideoFormatListener implements com.iqiyi.share.sdk.videoedit.view.VideoFormatListener {

	private final EffectPlayerFragment fragment;

	VideoFormatListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVideoFormatChanged(final int width, final int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		// post runs the change on the view's UI thread, where layout params may be changed,
		// whatever thread reports the format.
		fragment.surfaceView.post(new Runnable() {
			@Override
			public void run() {
				int viewWidth = fragment.surfaceView.getWidth();
				if (viewWidth == 0) {
					return;
				}
				ViewGroup.LayoutParams params = fragment.surfaceView.getLayoutParams();
				// For a 720×1280 video in a 1080-wide view: 1080 * 1280 / 720 = 1920.
				int viewHeight = viewWidth * height / width;
				if (params.height != viewHeight) {
					params.height = viewHeight;
					fragment.surfaceView.setLayoutParams(params);
				}
			}
		});
	}
}
