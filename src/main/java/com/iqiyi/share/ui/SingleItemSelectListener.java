/*
 * Closes the menu, then opens the confirm dialog only for id 105; any other id just closes the
 * menu.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * NewSelfActivity's one-item menu: delete (105) asks for confirmation.
 */
class SingleItemSelectListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final NewSelfActivity activity;

	SingleItemSelectListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissItemSelectDialog();
		if (id == 105) {
			activity.showConfirmDialog();
		}
	}
}
