/*
 * Wraps an Android Bitmap with a type that decides whether recycle may free it. A TYPE_DEFAULT
 * bitmap is never freed, and any other type is.
 */
package com.iqiyi.share.model;

import android.graphics.Bitmap;

/**
 * 
 * @Description 对bitmap进行封装方便管理对大内存占用对象
 */
public final class RefBitmap {
	// 默认不需要回收对bitmap
	public static final int TYPE_DEFAULT = 2;
	// 正常对需要回收对Bitmap
	public static final int TYPE_NORMAL = 1;

	// 类型
	private final int type;
	// bitmap对象
	private Bitmap bitmap;

	// 默认为正常类型
	public RefBitmap(Bitmap bitamp) {
		this.type = TYPE_NORMAL;
		this.bitmap = bitamp;
	}

	public RefBitmap(int type, Bitmap bitamp) {
		this.type = type;
		this.bitmap = bitamp;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * @description 获取bitmap
	 */
	public Bitmap getBitamp() {
		return this.bitmap;
	}

	/**
	 * 回收bitmap
	 */
	public boolean recycle() {
		if (type == TYPE_DEFAULT) {
			return false;
		}
		// Returns true only on the call that actually frees the bitmap; a null or already recycled
		// bitmap gives false.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			// Clearing the reference makes later recycle calls return false and getBitamp return
			// null.
			bitmap = null;
			return true;
		}
		return false;

	}
}
