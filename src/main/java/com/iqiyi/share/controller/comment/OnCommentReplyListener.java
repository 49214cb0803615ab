package com.iqiyi.share.controller.comment;

import com.iqiyi.share.model.AlbumInfo;

/**
 * Told by CommentController when the comment panel closes with unsent text.
 */
public interface OnCommentReplyListener {

	void onCommentDraft(AlbumInfo video, String text);
}
