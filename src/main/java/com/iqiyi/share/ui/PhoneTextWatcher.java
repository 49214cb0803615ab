/*
 * Calls the activity's updateNextButton after every edit of the phone number field, so the
 * button's state follows the text.
 */
package com.iqiyi.share.ui;

import android.text.Editable;

/**
 * 手机号变了（PhoneNumVerifyRegisterActivity）：更新“下一步”按钮。
 */
class PhoneTextWatcher extends AfterTextWatcher {

	private final PhoneNumVerifyRegisterActivity activity;

	PhoneTextWatcher(PhoneNumVerifyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateNextButton();
	}
}
