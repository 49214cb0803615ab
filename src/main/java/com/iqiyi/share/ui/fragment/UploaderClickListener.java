/*
 * Opens the uploader's home page from DetailPlayerFragment, built from the fragment's
 * uploaderInfo.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.system.ActivityNavigator;

/**
 * DetailPlayerFragment: the uploader row opens the uploader's page.
 */
class UploaderClickListener implements View.OnClickListener {

	private final DetailPlayerFragment fragment;

	UploaderClickListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tap is ignored while uploaderInfo is null or the fragment has no activity.
		if (fragment.getActivity() != null && fragment.uploaderInfo != null) {
			fragment.startActivity(ActivityNavigator.getUserHomeIntent(fragment.getActivity(),
					fragment.uploaderInfo));
		}
	}
}
