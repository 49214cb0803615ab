package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.OptionDialog;

/**
 * CloudVideoListActivity's privacy choices (1061 public, 1062 private, 1063 partly public): the
 * choice closes the dialog and the list shows the album again.
 */
class OptionChoiceListener implements OptionDialog.IOptionDialogListener {

	private final CloudVideoListActivity activity;

	OptionChoiceListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissOptionDialog();
		if (activity.listFragment != null) {
			activity.listFragment.refreshList();
		}
	}
}
