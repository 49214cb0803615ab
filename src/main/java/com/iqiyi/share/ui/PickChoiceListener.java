package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * CloudVideoListActivity's pick menu: adding a video from the album (105, the result comes back
 * here) or recording a new one (106).
 */
class PickChoiceListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final CloudVideoListActivity activity;

	PickChoiceListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissItemSelectDialog();
		if (id == 105) {
			activity.pickVideoForResult();
		} else if (id == 106) {
			activity.openVideoPicker();
		}
	}
}
