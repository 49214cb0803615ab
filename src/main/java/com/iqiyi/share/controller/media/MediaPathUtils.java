/*
 * Builds file paths for exported videos, creating the target directory first and naming each file
 * from a timestamp.
 */
package com.iqiyi.share.controller.media;

import android.content.ContentResolver;
import android.net.Uri;

import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.ImageStorage;
import com.iqiyi.share.utils.VideoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导出视频的文件路径。文件名为 IQIYI_年_月日_时分秒.mp4，与登记到媒体库时用的标题一致。正式输出放在
 * 相机目录（或指定目录），临时输出（不登记到媒体库）放在应用的 temp 目录（或指定目录，文件名前加点）。
 */
public class MediaPathUtils {

	private MediaPathUtils() {
	}

	private static String fileName(long time) {
		// Uses the default time zone and locale. A time at 14:05:09 ends in _140509.mp4, and two
		// calls within the same second give the same name.
		return new SimpleDateFormat("'IQIYI'_yyyy_MMdd_HHmmss").format(new Date(time)) + ".mp4";
	}

	private static String ensureDir(String dir) {
		// The mkdirs result is ignored; a separator is appended only when missing.
		new File(dir).mkdirs();
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public static String getOutputVideoPath(long time) {
		return ensureDir(ImageStorage.VIDEO_DIR) + fileName(time);
	}

	public static String getOutputVideoPath(String folder, long time) {
		return ensureDir(folder) + fileName(time);
	}

	public static String getTempVideoPath(long time) {
		// The no-folder temp path uses no leading dot, unlike the overload below.
		String dir = Application.getInstance().getFilesDir().getAbsolutePath() + File.separator + "temp";
		return ensureDir(dir) + fileName(time);
	}

	public static String getTempVideoPath(String folder, long time) {
		// The leading dot hides the file from listings that skip dot files.
		return ensureDir(folder) + "." + fileName(time);
	}

	/**
	 * 文件 URI 的路径，或媒体库 URI 对应的文件路径
	 */
	public static String getPathFromUri(ContentResolver resolver, Uri uri) {
		return VideoUtil.getDataPath(resolver, uri);
	}
}
