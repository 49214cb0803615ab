/*
 * A Runnable that asks the input method to show the keyboard for DetailCommentEditFragment's
 * comment field. It does nothing once the fragment has no activity or no field.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * DetailCommentEditFragment: brings up the keyboard for the comment input.
 */
class ShowKeyboardTask implements Runnable {

	private final DetailCommentEditFragment fragment;

	ShowKeyboardTask(DetailCommentEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() == null || fragment.commentInput == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a non-forced request, so the system may decline it.
			imm.showSoftInput(fragment.commentInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
