package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.OptionDialog;

/**
 * NewSelfActivity's album type choices (1061 to 1063): the choice closes the dialog and the list
 * shows the albums again.
 */
class OptionSelectListener implements OptionDialog.IOptionDialogListener {

	private final NewSelfActivity activity;

	OptionSelectListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissOptionDialog();
		if (activity.cloudVideoListFragment != null) {
			activity.cloudVideoListFragment.refresh();
		}
	}
}
