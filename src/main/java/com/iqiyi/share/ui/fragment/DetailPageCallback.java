package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.model.Comment;

/**
 * The video detail screen, as its comment list sees it.
 */
public interface DetailPageCallback {

	/**
	 * The user asked to delete one of the comments.
	 */
	void onDeleteComment(Comment comment);
}
