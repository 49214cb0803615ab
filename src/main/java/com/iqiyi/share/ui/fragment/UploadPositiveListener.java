package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * RecommendFragment's "upload over mobile data?" dialog, positive button: the uploads go on.
 */
class UploadPositiveListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	UploadPositiveListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissDialog();
	}
}
