package com.iqiyi.share.ui.fragment;

/**
 * 特效预览界面的宿主：导出完成后打开发布界面。
 */
public interface FragmentHost extends EffectPlayerCallback {
	/**
	 * 发布视频 path；sourcePath 为原视频，params 为 {宽, 高, 时长（毫秒）}
	 */
	void launchPostActivity(String path, String sourcePath, int[] params);

	@Override
	default void onExportFinished(String sourcePath, String outputPath, int[] params) {
		launchPostActivity(outputPath, sourcePath, params);
	}
}
