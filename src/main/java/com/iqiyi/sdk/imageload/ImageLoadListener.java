/*
 * Callbacks for a bitmap load: a result on success, or the failed address.
 */
package com.iqiyi.sdk.imageload;

/**
 * ImageLoader.loadBitmap 的结果，在主线程调用。
 */
public interface ImageLoadListener {

	void onBitmapLoadSuccess(ImageLoadResult result);

	void onBitmapLoadFailed(ImageLoadFailure failure);
}
