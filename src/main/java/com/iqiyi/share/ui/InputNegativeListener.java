/*
 * Rename handler for MyTVActivity: reads the text from the fragment tagged input_dialog, renames
 * the selected device, saves the list and redraws it.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.share.controller.tv.TvDeviceStore;
import com.iqiyi.share.ui.fragment.dialog.InputDialogFragment;

/**
 * 电视改名的输入框上标着“确定”的按钮：把选中的电视改成输入的名字（空的不改）并保存，关掉输入框。
 */
class InputNegativeListener implements DialogInterface.OnClickListener {

	private final MyTVActivity activity;

	InputNegativeListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputDialogFragment input = (InputDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("input_dialog");
		String name = input == null ? null : input.getInputText();
		// Empty input, no selection or no list skips the rename, but the dialog is still closed
		// below.
		if (!TextUtils.isEmpty(name) && activity.selectedItem != null && activity.items != null) {
			activity.selectedItem.setName(name);
			// The whole list is saved, not only the renamed device.
			TvDeviceStore.getInstance(activity.getApplicationContext()).save(activity.items);
			activity.itemAdapter.notifyDataSetChanged();
		}
		activity.dismissInputDialog();
	}
}
