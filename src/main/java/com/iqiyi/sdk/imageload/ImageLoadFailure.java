/*
 * Holds the address that failed to load, which may be null or empty.
 */
package com.iqiyi.sdk.imageload;

/**
 * 没能加载的图片的地址。
 */
public class ImageLoadFailure {

	private final String url;

	public ImageLoadFailure(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
