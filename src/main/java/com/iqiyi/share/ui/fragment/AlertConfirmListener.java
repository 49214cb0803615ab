/*
 * Dismisses the fragment's alert dialog, then finishes the fragment's activity unless its activity
 * field is null.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * 原视频已被删除的提示点了确定：关掉提示并离开预览。
 */
class AlertConfirmListener implements View.OnClickListener {

	private final EffectPlayerFragment fragment;

	AlertConfirmListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
		if (fragment.activity != null) {
			fragment.activity.finish();
		}
	}
}
