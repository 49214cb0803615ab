package com.iqiyi.share.ui.fragment;

/**
 * EffectPlayerFragment 的宿主必须实现的回调。
 */
public interface EffectPlayerCallback {
	/**
	 * 导出完成
	 *
	 * @param sourcePath 原视频（未改动画面时即导出结果）
	 * @param outputPath 导出的视频
	 * @param params     导出视频的 {宽, 高, 时长（毫秒）}
	 */
	void onExportFinished(String sourcePath, String outputPath, int[] params);
}
