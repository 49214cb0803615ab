package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.iqiyi.share.R;

public class BaseDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 1: 无标题样式
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog);
		// The style is set before super.onCreate(), so it is in place when the dialog is built.
		super.onCreate(savedInstanceState);
	}

}
