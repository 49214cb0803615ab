package com.iqiyi.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * CompleteInfoActivity 的输入变了：更新提交按钮。
 */
class InputWatcher implements TextWatcher {

	private final CompleteInfoActivity activity;

	InputWatcher(CompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSubmitState();
	}
}
