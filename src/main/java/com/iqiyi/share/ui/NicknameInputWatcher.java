/*
 * Calls the activity's updateSubmitEnabled after every edit of the nickname field, so the submit
 * button's state follows the current text.
 */
package com.iqiyi.share.ui;

import android.text.Editable;

/**
 * 昵称变了（AddMoreInfoGuideActivity）：更新提交按钮。
 */
class NicknameInputWatcher extends AfterTextWatcher {

	private final AddMoreInfoGuideActivity activity;

	NicknameInputWatcher(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSubmitEnabled();
	}
}
