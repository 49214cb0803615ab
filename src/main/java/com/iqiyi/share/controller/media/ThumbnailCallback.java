package com.iqiyi.share.controller.media;

/**
 * ThumbnailLoader 取到了一帧缩略图（在主线程调用）。
 */
public interface ThumbnailCallback {

	/**
	 * @param timeMs 这一帧在视频中的时间（毫秒）
	 * @param pixels ARGB 像素，width × height
	 * @param code   请求时给的代码
	 */
	void onThumbnailReady(int timeMs, int[] pixels, int width, int height, int code);
}
