package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * ListFragmentBase's unfollow dialog, negative button: closes it and frees the follow button.
 */
class ListUnfollowCancelListener implements View.OnClickListener {

	private final ListFragmentBase fragment;

	ListUnfollowCancelListener(ListFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
		if (fragment.followButton != null) {
			fragment.followButton.setClickable(true);
		}
	}
}
