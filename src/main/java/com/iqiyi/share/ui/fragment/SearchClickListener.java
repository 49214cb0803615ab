/*
 * Starts AddFriendsActivity from HomeFragment, but only while the fragment is attached to an
 * activity, so a tap after detachment does nothing.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.iqiyi.share.ui.AddFriendsActivity;

/**
 * HomeFragment's search button: opens the search for users to follow.
 */
class SearchClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	SearchClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), AddFriendsActivity.class));
		}
	}
}
