package com.iqiyi.sdk.imageutils.config;

import android.util.Log;

/** 图片工具的日志 */
public class ImageUtilsLog {

	private static final String TAG = "ImageUtils";

	public static void e(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
