package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * RefreshListView's footer tap: asks the listener for the next page, unless a page is loading
 * or there is none.
 */
class FootViewClickListener implements View.OnClickListener {

	private final RefreshListView listView;

	FootViewClickListener(RefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.loading || !listView.footerVisible) {
			return;
		}
		listView.loading = true;
		listView.footView.showLoading();
		if (listView.footViewListener != null) {
			listView.footViewListener.onFootViewClick();
		}
	}
}
