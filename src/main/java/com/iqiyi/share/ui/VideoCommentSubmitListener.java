package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.controller.comment.OnCommentSubmitListener;
import com.iqiyi.share.model.AlbumInfo;

/**
 * FriendVideosActivity: a comment was sent, so the draft kept for the current video is dropped
 * and the comment panel closes.
 */
class VideoCommentSubmitListener implements OnCommentSubmitListener {

	private final FriendVideosActivity activity;

	VideoCommentSubmitListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCommentSubmit(AlbumInfo video, String text) {
		activity.removeUnsentComment(activity.currentVideoId);
		activity.toggleKeyboard(false);
		if (activity.commentPanel != null) {
			activity.commentPanel.setVisibility(View.GONE);
		}
	}
}
