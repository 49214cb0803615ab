/*
 * onClick has an empty body and the stored view is never read, so only setting this listener has
 * any effect.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * MvCutCoverView 自己的点击：不做什么，只让它成为可点击的，从而收到整个拖动的触摸事件。
 */
class CoverClickListener implements View.OnClickListener {

	private final MvCutCoverView view;

	CoverClickListener(MvCutCoverView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
	}
}
