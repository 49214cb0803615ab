package com.iqiyi.share.ui;

import com.iqiyi.share.controller.comment.OnCommentReplyListener;
import com.iqiyi.share.model.AlbumInfo;

/**
 * FriendVideosActivity: the comment panel left a video with unsent text, which is kept as the
 * draft of the current video.
 */
class VideoCommentReplyListener implements OnCommentReplyListener {

	private final FriendVideosActivity activity;

	VideoCommentReplyListener(FriendVideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCommentDraft(AlbumInfo video, String text) {
		if (activity.commentInput != null && text != null && text.length() > 0) {
			activity.saveUnsentComment();
		}
	}
}
