package com.iqiyi.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 个人介绍变了（PersonalInfoEditIntroductionActivity）：更新剩余字数。
 */
class IntroductionTextWatcher implements TextWatcher {

	private final PersonalInfoEditIntroductionActivity activity;

	IntroductionTextWatcher(PersonalInfoEditIntroductionActivity activity) {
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
		activity.updateRemainingCount();
	}
}
