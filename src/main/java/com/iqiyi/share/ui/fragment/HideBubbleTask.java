/*
 * Makes EffectPlayerFragment's soundStateIcon visible when run; the icon must exist by then.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * 显示原声开关的提示图标。
 */
class HideBubbleTask implements Runnable {

	private final EffectPlayerFragment fragment;

	HideBubbleTask(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.soundStateIcon.setVisibility(View.VISIBLE);
	}
}
