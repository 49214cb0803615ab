package com.iqiyi.share.ui.view;

/**
 * KabanUpView 的动画开始或停止。
 */
public interface AnimationToggleListener {

	/**
	 * @param playing 动画在播放
	 */
	void onPlayStateChanged(boolean playing);
}
