package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * CloudVideoListActivity's "add video" choices: from the local album (102, the result comes back
 * here) or from the camera (101).
 */
class UploadChoiceListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final CloudVideoListActivity activity;

	UploadChoiceListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissItemSelectDialog();
		if (id == 102) {
			activity.pickVideoForResult();
		} else if (id == 101) {
			activity.openVideoPicker();
		}
	}
}
