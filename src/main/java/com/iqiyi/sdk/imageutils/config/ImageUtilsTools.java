/*
 * Holds shared integer request codes and string image-type tags as constants, with no logic.
 */
package com.iqiyi.sdk.imageutils.config;

public class ImageUtilsTools {


	public static final int REQUEST_CACHE_AND_NET = 1;
	public static final int REQUEST_THUMNAIL = 2;
	public static final int REQUEST_THUMNAIL_MINI = 3;

	/** 微缩图imgType **/
	public final static String TYPE_THUMNAIL_MICRO = "micro";
	public final static String TYPE_THUMNAIL_MINI = "mini";
}
