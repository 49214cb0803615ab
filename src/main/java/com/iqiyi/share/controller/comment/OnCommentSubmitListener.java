package com.iqiyi.share.controller.comment;

import com.iqiyi.share.model.AlbumInfo;

/**
 * Told by CommentController when the user sends a comment on a video.
 */
public interface OnCommentSubmitListener {

	void onCommentSubmit(AlbumInfo video, String text);
}
