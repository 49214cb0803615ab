package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * Tap on the footer of MutiPullToRefreshListView: asks for the next page while there is one and
 * none is loading.
 */
class FooterClickListener implements View.OnClickListener {

	private final MutiPullToRefreshListView listView;

	FooterClickListener(MutiPullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (!listView.footerVisible || listView.noMoreData) {
			return;
		}
		listView.loadFooter.showLoading();
		listView.footerVisible = false;
		if (listView.footViewClickListener != null) {
			listView.footViewClickListener.onLoadMore();
		}
	}
}
