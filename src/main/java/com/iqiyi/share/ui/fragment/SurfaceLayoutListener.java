/*
 * Makes EffectPlayerFragment's preview surface square by setting its height to its width. This
 * happens after the first layout pass that gives the surface a width.
 */
package com.iqiyi.share.ui.fragment;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 预览区域第一次布局后把它设为正方形（MV 画面是方的）；之后不再监听。
 */
class SurfaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final EffectPlayerFragment fragment;

	SurfaceLayoutListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		int width = fragment.surfaceView.getWidth();
		// A zero width means the surface is not measured yet, so the listener stays registered for
		// the next pass.
		if (width == 0) {
			return;
		}
		// The listener is removed before the params change, so the layout caused by the new height
		// does not call back again.
		fragment.surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		ViewGroup.LayoutParams params = fragment.surfaceView.getLayoutParams();
		if (params.height != width) {
			params.height = width;
			fragment.surfaceView.setLayoutParams(params);
		}
	}
}
