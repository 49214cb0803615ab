/*
 * Forwards a tap to EffectPlayerFragment.selectMv with the tapped view, so a new selection cannot
 * start while isLoading is still true.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * 点内置 MV 条目（或它的下载遮罩）：选这个 MV。加载中不响应。
 */
class MvItemClickListener implements View.OnClickListener {

	private final EffectPlayerFragment fragment;

	MvItemClickListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.isLoading) {
			fragment.selectMv(v);
		}
	}
}
