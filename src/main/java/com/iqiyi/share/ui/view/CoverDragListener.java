package com.iqiyi.share.ui.view;

/**
 * MvCutCoverView 的裁剪框被拖动。
 */
public interface CoverDragListener {

	/**
	 * 拖动开始（参数为 false）
	 */
	void onDragStateChanged(boolean finished);

	/**
	 * 手指抬起：裁剪框的位置（见 MvCutCoverView.getCoverResult，还没有拖动过时为 null）
	 */
	void onDragFinished(float[] coverResult);
}
