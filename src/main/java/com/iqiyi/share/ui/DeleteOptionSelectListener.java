package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

/**
 * FriendVideosActivity: the delete option (517) throws away the comment typed for the current
 * video, its kept draft included, and closes the comment panel.
 */
class DeleteOptionSelectListener implements ItemSelectDialog.ItemSelectDialogListener {

	private final FriendVideosActivity activity;

	DeleteOptionSelectListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int id) {
		activity.dismissVideoOptions();
		if (id != 517) {
			return;
		}
		activity.removeUnsentComment(activity.currentVideoId);
		if (activity.commentInput != null) {
			activity.commentInput.setText("");
		}
		activity.toggleKeyboard(false);
		if (activity.commentPanel != null) {
			activity.commentPanel.setVisibility(View.GONE);
		}
	}
}
