package com.iqiyi.share.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 昵称最多 16 个字符（AddMoreInfoGuideActivity）：多出的删掉。
 */
class NicknameLengthWatcher implements TextWatcher {

	static final int MAX_LENGTH = 16;

	private final AddMoreInfoGuideActivity activity;

	NicknameLengthWatcher(AddMoreInfoGuideActivity activity) {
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
		if (s.length() > MAX_LENGTH) {
			s.delete(MAX_LENGTH, s.length());
		}
	}
}
