/*
 * Forwards a row's close event, with its UploadItem, to the list view's upload status listener. If
 * no listener is set, the event is dropped.
 */
package com.iqiyi.share.ui.view;

import com.iqiyi.share.model.UploadItem;

/**
 * The close button of an upload row of MutiPullToRefreshListView.
 */
class UploadCloseListener implements OnUploadCloseListener {

	private final MutiPullToRefreshListView listView;

	UploadCloseListener(MutiPullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onUploadClose(UploadItem item) {
		if (listView.uploadStatusListener != null) {
			listView.uploadStatusListener.onUploadClose(item);
		}
	}
}
