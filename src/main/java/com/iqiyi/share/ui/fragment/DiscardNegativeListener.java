/*
 * Cancels the discard: selectedUpload is cleared before the dialog closes, so a later positive
 * click finds nothing to remove.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * RecommendFragment's discard dialog, negative button: keeps the upload.
 */
class DiscardNegativeListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	DiscardNegativeListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.selectedUpload = null;
		fragment.dismissDialog();
	}
}
