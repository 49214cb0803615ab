/*
 * Dismisses DetailPlayerFragment's dialog first, then calls requestFollowState, so the dialog is
 * already gone when the request starts.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * DetailPlayerFragment's unfollow dialog, positive button: unfollows the uploader.
 */
class PlayerUnfollowConfirmListener implements View.OnClickListener {

	private final DetailPlayerFragment fragment;

	PlayerUnfollowConfirmListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
		fragment.requestFollowState();
	}
}
