/*
 * The single method PlaybackManager runs for each material download it reports.
 */
package com.iqiyi.share.controller.download;

import com.iqiyi.share.model.MaterialItem;

/**
 * MV 素材下载完成的回调（主线程）。
 */
public interface PlaybackCallback {
	void onMaterialDownloaded(MaterialItem item);
}
