/*
 * Pairs a loaded bitmap with its address; both are fixed at construction and only read afterwards.
 */
package com.iqiyi.sdk.imageload;

import android.graphics.Bitmap;

/**
 * 加载好的图片和它的地址。
 */
public class ImageLoadResult {

	private final String url;
	private final Bitmap bitmap;

	public ImageLoadResult(String url, Bitmap bitmap) {
		this.url = url;
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
