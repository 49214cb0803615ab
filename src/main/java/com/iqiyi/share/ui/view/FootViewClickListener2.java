package com.iqiyi.share.ui.view;

/**
 * Told by MutiPullToRefreshListView when its footer asks for the next page.
 */
public interface FootViewClickListener2 {

	void onLoadMore();
}
