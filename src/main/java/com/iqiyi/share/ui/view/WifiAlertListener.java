package com.iqiyi.share.ui.view;

/**
 * Asked by QYVideoPlayer to confirm playing over mobile data; playback waits for the answer.
 */
public interface WifiAlertListener {

	void showWifiAlert();
}
