/*
 * Closes the options first, then acts on the chosen id.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * FriendVideosActivity: the camera model chosen in the add-video options (515 standard, 516
 * advanced).
 */
class CameraModelSelectListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final FriendVideosActivity activity;

	CameraModelSelectListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissVideoOptions();
		// 515 picks an existing video and 516 records one; any other id only closes the options.
		if (id == 515) {
			activity.pickVideo();
		} else if (id == 516) {
			activity.captureVideo();
		}
	}
}
