package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * SelfFragment's unfollow dialog, negative button: only closes it.
 */
class UnfollowCancelListener implements View.OnClickListener {

	private final SelfFragment fragment;

	UnfollowCancelListener(SelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
	}
}
