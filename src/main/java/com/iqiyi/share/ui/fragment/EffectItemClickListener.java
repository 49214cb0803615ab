/*
 * Selects the tapped effect item through selectEffect, ignoring taps while the fragment's
 * isLoading flag is set.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * 点滤镜条目：选这个滤镜。加载中不响应。
 */
class EffectItemClickListener implements View.OnClickListener {

	private final EffectPlayerFragment fragment;

	EffectItemClickListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.isLoading) {
			fragment.selectEffect(v);
		}
	}
}
