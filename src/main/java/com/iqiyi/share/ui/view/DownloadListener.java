package com.iqiyi.share.ui.view;

/**
 * DownloadView 的下载结果。
 */
public interface DownloadListener {

	/**
	 * 下载好了，文件在 savePath
	 */
	void onDownloadFinished(String savePath);

	void onDownloadFailed(String message);
}
