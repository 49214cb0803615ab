/*
 * Forwards clicks on DetailPlayerFragment's follow button to the fragment; the clicked view must
 * be a Button, or the cast throws.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;
import android.widget.Button;

/**
 * DetailPlayerFragment's follow button.
 */
class FollowClickListener implements View.OnClickListener {

	private final DetailPlayerFragment fragment;

	FollowClickListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onFollowButtonClicked((Button) v);
	}
}
