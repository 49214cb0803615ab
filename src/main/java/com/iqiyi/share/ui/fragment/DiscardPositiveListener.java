package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.system.service.UploadService2;

/**
 * RecommendFragment's discard dialog, positive button: the selected upload leaves the queue and
 * the list.
 */
class DiscardPositiveListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	DiscardPositiveListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissDialog();
		if (fragment.selectedUpload != null) {
			UploadService2.removeUpload(TimeFormatter.serialize(fragment.selectedUpload));
			fragment.listView.removeItem(fragment.selectedUpload);
			fragment.selectedUpload = null;
		}
	}
}
