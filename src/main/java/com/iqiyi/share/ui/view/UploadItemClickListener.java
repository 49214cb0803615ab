/*
 * Made per upload row and holds that row's UploadItem. A click passes the item to the list view's
 * status listener, read at click time, or does nothing when none is set.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

import com.iqiyi.share.model.UploadItem;

/**
 * Tap on an upload row of MutiPullToRefreshListView.
 */
class UploadItemClickListener implements View.OnClickListener {

	private final MutiPullToRefreshListView listView;
	private final UploadItem item;

	UploadItemClickListener(MutiPullToRefreshListView listView, UploadItem item) {
		this.listView = listView;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (listView.uploadStatusListener != null) {
			listView.uploadStatusListener.onUploadItemClick(item);
		}
	}
}
