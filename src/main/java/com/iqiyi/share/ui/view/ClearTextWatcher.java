/*
 * After each edit it first refreshes the clear icon, then reports the text and its character count
 * to the listener if one is set (for example "abc" and 3).
 */
package com.iqiyi.share.ui.view;

import android.text.Editable;

import com.iqiyi.share.ui.AfterTextWatcher;

/**
 * DeletableEditText 的文字改变时更新清除图标，并告诉它的 OnEditTextListener。
 */
class ClearTextWatcher extends AfterTextWatcher {

	private final DeletableEditText editText;

	ClearTextWatcher(DeletableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editText.updateDrawable();
		if (editText.listener != null) {
			editText.listener.onEditTextChange(s.toString(), s.length());
		}
	}
}
