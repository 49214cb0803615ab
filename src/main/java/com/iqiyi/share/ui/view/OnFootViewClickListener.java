package com.iqiyi.share.ui.view;

/**
 * Told by RefreshListView when its footer asks for the next page.
 */
public interface OnFootViewClickListener {

	void onFootViewClick();
}
