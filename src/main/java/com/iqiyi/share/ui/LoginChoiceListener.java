/*
 * Menu handler for CloudVideoListActivity: the menu is always closed, and only id 105 goes on to
 * the confirmation dialog; other ids do nothing more.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * CloudVideoListActivity's "more" menu: deleting the album (105) asks for confirmation.
 */
class LoginChoiceListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final CloudVideoListActivity activity;

	LoginChoiceListener(CloudVideoListActivity activity) {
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
