package com.iqiyi.share.ui.view;

import com.iqiyi.share.model.UploadItem;

/**
 * Told by MutiPullToRefreshListView about its upload rows: a row was tapped, or its close button.
 */
public interface UploadStatusListener {

	void onUploadItemClick(UploadItem item);

	void onUploadClose(UploadItem item);
}
