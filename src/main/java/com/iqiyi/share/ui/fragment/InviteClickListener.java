package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * The invite button of another user's empty video list (ListFragmentBase): asks that user to
 * post videos.
 */
class InviteClickListener implements View.OnClickListener {

	private final ListFragmentBase fragment;

	InviteClickListener(ListFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		v.setClickable(false);
		fragment.sendInviteVideo();
	}
}
