package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.ui.DetailActivity;

/**
 * DetailCommentEditFragment: when the detail screen was opened to write a comment, the input
 * opens once the screen is up.
 */
class DelayedShowKeyboard implements Runnable {

	private final DetailCommentEditFragment fragment;

	DelayedShowKeyboard(DetailCommentEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() instanceof DetailActivity
				&& ((DetailActivity) fragment.getActivity()).isAddCommentFlag()
				&& fragment.getView() != null) {
			fragment.showInput();
		}
	}
}
