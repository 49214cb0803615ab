/*
 * Holds one shared bitmap in a static field, with both accessors synchronized on the class.
 */
package com.iqiyi.share.controller.cropimage;

import android.graphics.Bitmap;

/**
 * 正在裁剪的图片（进程内一张），裁剪界面的各部分共用。
 */
public final class ImageCache {

	private static Bitmap bitmap;

	private ImageCache() {
	}

	public static synchronized Bitmap getBitmap() {
		// A recycled bitmap reads as null, so getBitmap doesn't hand out freed pixels.
		return bitmap != null && bitmap.isRecycled() ? null : bitmap;
	}

	public static synchronized void setBitmap(Bitmap image) {
		bitmap = image;
	}
}
