/*
 * Sends the input dialog's negative-button tap to negativeListener, with the fragment's Dialog and
 * BUTTON_NEGATIVE.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * InputDialogFragment 的负面按钮：交给设置的监听（没有时关闭对话框）。
 */
class InputNegativeClickListener implements View.OnClickListener {

	private final InputDialogFragment fragment;

	InputNegativeClickListener(InputDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.negativeListener != null) {
			fragment.negativeListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
		} else {
			// The dialog is dismissed here only when no listener is set; dismissAllowingStateLoss
			// does not fail after the state has been saved.
			fragment.dismissAllowingStateLoss();
		}
	}
}
