/*
 * Turns a tapped comment into a ReplyTarget and hands that same target both to the list fragment
 * and, when present, to the comment input fragment found in the activity.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.ReplyTarget;

/**
 * DetailCommentListFragment: tapping a comment starts a reply to it in the comment input.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

	private final DetailCommentListFragment fragment;

	CommentItemClickListener(DetailCommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not comments are ignored, and so are taps after the fragment has left its
		// activity.
		if (!(item instanceof Comment) || fragment.getActivity() == null) {
			return;
		}
		ReplyTarget target = new ReplyTarget((Comment) item);
		fragment.onCommentSelected(target);
		Object edit = fragment.getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_comment_edit);
		// If no DetailCommentEditFragment is in that slot, only the list fragment gets the target.
		if (edit instanceof DetailCommentEditFragment) {
			((DetailCommentEditFragment) edit).setReplyTarget(target);
		}
	}
}
