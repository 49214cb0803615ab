/*
 * Both callbacks only write a debug line under the QYVideoPlayer tag; nothing else happens on
 * success or failure.
 */
package com.iqiyi.share.ui.view;

import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.utils.QLog;

/**
 * Answer of QYVideoPlayer's play log request; only logged.
 */
class PlayLogCallback implements RecommendCallback {

	private static final String TAG = "QYVideoPlayer";

	@Override
	public void onRequestResult(Object... result) {
		QLog.d(TAG, "play log sent");
	}

	@Override
	public void onRequestFailed(Object... result) {
		// Only the last of the failure arguments is logged.
		QLog.d(TAG, "play log failed: " + result[result.length - 1]);
	}
}
