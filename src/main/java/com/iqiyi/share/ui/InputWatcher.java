/*
 * Text watcher that has CompleteInfoActivity recompute its submit button state after each edit.
 */
package com.iqiyi.share.ui;

import android.text.Editable;

/**
 * CompleteInfoActivity 的输入变了：更新提交按钮。
 */
class InputWatcher extends AfterTextWatcher {

	private final CompleteInfoActivity activity;

	InputWatcher(CompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSubmitState();
	}
}
