/*
 * Focuses the comment input and asks the input method to show the keyboard for it, unless the
 * activity is finishing or the input is null.
 */
package com.iqiyi.share.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * FriendVideosActivity: brings up the keyboard for the comment input.
 */
class ShowKeyboardTask implements Runnable {

	private final FriendVideosActivity activity;

	ShowKeyboardTask(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.commentInput == null) {
			return;
		}
		// Focus comes first because showSoftInput acts on the view that has focus.
		activity.commentInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT asks softly, so the system may keep the keyboard hidden.
			imm.showSoftInput(activity.commentInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
