package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * NewSelfActivity's menu of an unpublished video: publish (105) asks whether to upload it again;
 * share (106) closes the menu.
 */
class TwoOptionSelectListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final NewSelfActivity activity;

	TwoOptionSelectListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissItemSelectDialog();
		if (id == 105) {
			activity.showRetryDialog();
		}
	}
}
