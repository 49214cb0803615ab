package com.iqiyi.share.ui.view;

/**
 * Told by MutiPullToRefreshListView when its header is tapped.
 */
public interface HeadViewClickListener {

	void onHeadViewClick();
}
