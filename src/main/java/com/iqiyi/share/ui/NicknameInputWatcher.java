package com.iqiyi.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 昵称变了（AddMoreInfoGuideActivity）：更新提交按钮。
 */
class NicknameInputWatcher implements TextWatcher {

	private final AddMoreInfoGuideActivity activity;

	NicknameInputWatcher(AddMoreInfoGuideActivity activity) {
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
		activity.updateSubmitEnabled();
	}
}
