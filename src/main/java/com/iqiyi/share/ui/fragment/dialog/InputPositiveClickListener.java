/*
 * Sends the input dialog's positive-button tap to positiveListener, with BUTTON_POSITIVE. Nothing
 * here closes the dialog in that case.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * InputDialogFragment 的正面按钮：交给设置的监听（没有时关闭对话框）；监听用 getInputText 取输入。
 */
class InputPositiveClickListener implements View.OnClickListener {

	private final InputDialogFragment fragment;

	InputPositiveClickListener(InputDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.positiveListener != null) {
			fragment.positiveListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_POSITIVE);
		} else {
			// With no listener the tap just closes the dialog, and this works even after the state
			// has been saved.
			fragment.dismissAllowingStateLoss();
		}
	}
}
