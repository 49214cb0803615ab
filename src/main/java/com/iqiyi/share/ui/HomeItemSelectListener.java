/*
 * Menu pick handler for HomeActivity: the dialog is always closed first, then 514 opens the input
 * dialog and 513 starts the camera screen; other ids do nothing more.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * HomeActivity's menu: 514 edits the page title, 513 records a video.
 */
class HomeItemSelectListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final HomeActivity activity;

	HomeItemSelectListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissItemSelectDialog();
		if (id == 514) {
			activity.showInputDialog();
		} else if (id == 513) {
			activity.startActivity(ActivityNavigator.getCameraIntent(activity, false));
		}
	}
}
