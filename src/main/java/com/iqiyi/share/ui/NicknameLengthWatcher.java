/*
 * Keeps the nickname field at no more than MAX_LENGTH characters.
 */
package com.iqiyi.share.ui;

import android.text.Editable;

/**
 * 昵称最多 16 个字符（AddMoreInfoGuideActivity）：多出的删掉。
 */
class NicknameLengthWatcher extends AfterTextWatcher {

	static final int MAX_LENGTH = 16;

	private final AddMoreInfoGuideActivity activity;

	NicknameLengthWatcher(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// Pasted text is trimmed too: for 20 characters, positions 16 to 19 are removed; the
			// delete calls this watcher again, which then finds 16 and stops.
			s.delete(MAX_LENGTH, s.length());
		}
	}
}
