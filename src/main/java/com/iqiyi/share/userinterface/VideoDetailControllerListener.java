package com.iqiyi.share.userinterface;

/**
 * 详情页播放控制条的回调。VideoDetailMediaController 在用户点击播放/暂停按钮时调用，
 * 由承载播放器的视图（IQIYIVideoComponent、VideoPlayerView）实现。
 */
public interface VideoDetailControllerListener {

	/**
	 * 正在播放时点击按钮：暂停。
	 */
	public void onPause();

	/**
	 * 进度仍为 0 时点击按钮：从头开始播放。
	 */
	public void OnStartPlay();

	/**
	 * 已播放过一段时点击按钮：从当前位置继续播放。
	 */
	public void onContinuePlay();
}
