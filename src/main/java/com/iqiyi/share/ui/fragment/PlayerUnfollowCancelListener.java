package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * DetailPlayerFragment's unfollow dialog, negative button: only closes it.
 */
class PlayerUnfollowCancelListener implements View.OnClickListener {

	private final DetailPlayerFragment fragment;

	PlayerUnfollowCancelListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
	}
}
