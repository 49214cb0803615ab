/*
 * An activity that only runs the base FragmentActivity setup; it sets no content view and shows no
 * dialog.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 示例页
 * 
 */
public class InputDialogFragmentExample extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
