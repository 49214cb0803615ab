package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * RecommendFragment: a tap on the error view loads the first page again.
 */
class RetryLoadListener implements View.OnClickListener {

	private final RecommendFragment fragment;

	RetryLoadListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.resetListData();
	}
}
