/*
 * On each press, hides the delete button unless the pressed view is the one showing it; returning
 * false lets the touch go on to click handling.
 */
package com.iqiyi.share.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下 MV 或滤镜条目时收起显示中的删除按钮；不消费触摸，点击照常进行。
 */
class EffectTouchListener implements View.OnTouchListener {

	private final EffectPlayerFragment fragment;

	EffectTouchListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && fragment.deleteItemView != v) {
			fragment.hideDeleteButton();
		}
		return false;
	}
}
