package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.utils.ToastUtil;

/**
 * DetailCommentEditFragment: answer of sending a comment. The comment is already shown; a failure
 * is told to the user.
 */
class CommentListener implements RecommendCallback {

	private final DetailCommentEditFragment fragment;

	CommentListener(DetailCommentEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
	}

	@Override
	public void onRequestFailed(Object... result) {
		if (fragment.getActivity() != null && result.length > 0
				&& result[0] == DataRequestType.DATA_REQUEST_TYPE_ADD_COMMENT) {
			String message = (String) result[result.length - 1];
			ToastUtil.ToastShort(fragment.getActivity(),
					message == null || message.length() == 0 ? "评论发送失败" : message);
		}
	}
}
