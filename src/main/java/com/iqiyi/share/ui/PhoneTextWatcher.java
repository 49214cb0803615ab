package com.iqiyi.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号变了（PhoneNumVerifyRegisterActivity）：更新“下一步”按钮。
 */
class PhoneTextWatcher implements TextWatcher {

	private final PhoneNumVerifyRegisterActivity activity;

	PhoneTextWatcher(PhoneNumVerifyRegisterActivity activity) {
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
		activity.updateNextButton();
	}
}
