package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.iqiyi.share.R;

public class BaseDialogFragment extends DialogFragment {

	@Override
	public void a(Bundle savedInstanceState) {
		// 1: 无标题样式
		a(1, R.style.AppTheme_Dialog);
		// The style is set before super.a(), so it is in place when the dialog is built.
		super.a(savedInstanceState);
	}

}
