package com.iqiyi.share.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * DeletableEditText 的文字改变时更新清除图标，并告诉它的 OnEditTextListener。
 */
class ClearTextWatcher implements TextWatcher {

	private final DeletableEditText editText;

	ClearTextWatcher(DeletableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editText.updateDrawable();
		if (editText.listener != null) {
			editText.listener.onEditTextChange(s.toString(), s.length());
		}
	}
}
