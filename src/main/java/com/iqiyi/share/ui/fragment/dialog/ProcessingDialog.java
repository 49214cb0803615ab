/*
 * Keeps two flags that are set before the dialog is shown and applies them as the fragment is
 * built: back-key dismissal in onCreate, outside-touch cancelling in onCreateDialog. A setter
 * called after the fragment has been created has no effect on those steps.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * 处理中对话框（ProcessingDialogFragment），可在显示前设定用户能否关闭它：setAllowCancel、
 * setClosable、setDismissible 设定后退键能否关闭，setCancelableOutside 设定点对话框外能否关闭。
 * 默认两者都可以。
 */
public class ProcessingDialog extends ProcessingDialogFragment {

	private boolean closable = true;
	private boolean cancelableOutside = true;

	/**
	 * setAllowCancel, setClosable and setDismissible all write the same flag, so the last call
	 * wins.
	 */
	public void setAllowCancel(boolean allow) {
		closable = allow;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	public void setDismissible(boolean dismissible) {
		closable = dismissible;
	}

	public void setCancelableOutside(boolean cancelable) {
		cancelableOutside = cancelable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ProcessingDialogFragment turns back-key dismissal on when created
		setKeyBackDismissed(closable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Outside touches cancel the dialog only when it is closable at all. For example, closable
		// false with cancelableOutside true gives false.
		dialog.setCanceledOnTouchOutside(closable && cancelableOutside);
		return dialog;
	}
}
