package com.iqiyi.share.controller.share.send;

/**
 * The screen that started a share: told how it ended.
 */
public interface ShareViewListener {

	/**
	 * @param state 0 when the share was sent, another value when it failed
	 */
	void onShareResult(int state);

	void onShareCanceled();
}
