/*
 * Forwards the send tap to the activity's commentController, doing nothing while that controller
 * is null.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * FriendVideosActivity: the send button of the comment panel.
 */
class SendCommentClickListener implements View.OnClickListener {

	private final FriendVideosActivity activity;

	SendCommentClickListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.commentController != null) {
			activity.commentController.submit();
		}
	}
}
