package com.iqiyi.share.ui.view;

import com.iqiyi.share.model.UploadItem;

/**
 * Told by UploadView when its close button is tapped.
 */
public interface OnUploadCloseListener {

	void onUploadClose(UploadItem item);
}
