/*
 * Text watcher that has PersonalInfoEditIntroductionActivity recount the remaining characters
 * after each change to the introduction.
 */
package com.iqiyi.share.ui;

import android.text.Editable;

/**
 * 个人介绍变了（PersonalInfoEditIntroductionActivity）：更新剩余字数。
 */
class IntroductionTextWatcher extends AfterTextWatcher {

	private final PersonalInfoEditIntroductionActivity activity;

	IntroductionTextWatcher(PersonalInfoEditIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateRemainingCount();
	}
}
