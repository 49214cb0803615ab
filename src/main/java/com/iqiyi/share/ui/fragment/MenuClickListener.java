package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.iqiyi.share.ui.NewSelfActivity;

/**
 * HomeFragment's menu button: opens the user's own page; the "new" badge is seen then.
 */
class MenuClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	MenuClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), NewSelfActivity.class));
		}
	}
}
