package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * DetailCommentEditFragment: the comment input got the focus, so the send button and keyboard
 * show.
 */
class FocusListener implements View.OnFocusChangeListener {

	private final DetailCommentEditFragment fragment;

	FocusListener(DetailCommentEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			fragment.showInput();
		}
	}
}
