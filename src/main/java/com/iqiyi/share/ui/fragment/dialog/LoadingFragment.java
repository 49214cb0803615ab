/*
 * Creates an indeterminate ProgressDialog in onCreateDialog and takes its text from the "message"
 * argument.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 加载中的对话框：转圈和一句说明（参数 message）。
 */
public class LoadingFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		Bundle args = getArguments();
		// When the fragment has no arguments, no message is set on the dialog.
		if (args != null) {
			dialog.setMessage(args.getString("message"));
		}
		return dialog;
	}
}
