/*
 * Runnable that hides EffectPlayerFragment's soundStateIcon. It has no null check, so it must run
 * only while that view exists.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * 收起原声开关的提示图标。
 */
class ResetSoundIconTask implements Runnable {

	private final EffectPlayerFragment fragment;

	ResetSoundIconTask(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.soundStateIcon.setVisibility(View.GONE);
	}
}
