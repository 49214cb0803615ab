/*
 * Callbacks through which MusicPlayer reports its state changes and playback progress.
 */
package com.iqiyi.share.system;

/**
 * MusicPlayer 的回调（主线程）。
 */
public interface PlayerListener {
	void onPlayerStateChanged(String path, PlayerState newState);

	/** 播放中每隔一会儿报告一次位置和总时长（毫秒） */
	void onProgress(int position, int duration);
}
