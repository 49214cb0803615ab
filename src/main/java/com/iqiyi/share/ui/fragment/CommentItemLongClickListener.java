/*
 * Decides by uid whether a long-pressed comment may be deleted. Deletion is allowed when the
 * logged-in user wrote the comment or owns the video. Otherwise the handler returns false and the
 * long press is left unhandled.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.UserInfo;

/**
 * DetailCommentListFragment: a long press on a comment the user may delete (their own, or any on
 * their own video) asks the detail screen to delete it.
 */
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final DetailCommentListFragment fragment;

	CommentItemLongClickListener(DetailCommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof Comment) || fragment.commentHost == null
				|| fragment.getActivity() == null) {
			return false;
		}
		Comment comment = (Comment) item;
		UserInfo me = LoginChecker.getInstance(fragment.getActivity()).getUserInfo();
		// Without a logged-in user who has a uid, no comment can be deleted.
		if (me == null || me.getUid() == null) {
			return false;
		}
		// Both checks compare uid strings for equality. A comment or video with no user never
		// matches.
		boolean mine = comment.getUser() != null && me.getUid().equals(comment.getUser().getUid());
		boolean myVideo = fragment.recommendData != null && fragment.recommendData.getUser() != null
				&& me.getUid().equals(fragment.recommendData.getUser().getUid());
		if (!mine && !myVideo) {
			return false;
		}
		fragment.commentHost.onDeleteComment(comment);
		// Returning true tells the list that the long press was handled.
		return true;
	}
}
