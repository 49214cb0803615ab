package com.iqiyi.share.ui.view;

/**
 * BackgroundRoundView 的动画播完了一轮。
 */
public interface PlaybackListener {

	/**
	 * @param finished 动画正常播完（false 为中途停止）
	 */
	void onAnimationComplete(boolean finished);
}
