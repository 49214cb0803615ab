package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * RecommendFragment's "upload over mobile data?" dialog, negative button: the upload pauses until
 * the user starts it again.
 */
class UploadNegativeListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	UploadNegativeListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.cancelCurrentUpload();
		fragment.dismissDialog();
	}
}
