package com.android.share.listener;

/**
 * 分享（导出、上传）过程的进度回调。
 */
public interface ShareListener {
	/**
	 * @param position 已完成的量
	 * @param total    总量
	 */
	void onProgress(int position, int total);
}
