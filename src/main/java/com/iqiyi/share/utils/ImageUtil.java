package com.iqiyi.share.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.sdk.imageutils.Utils;
import com.iqiyi.share.system.DataRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: decoding, thumbnails, square crops and saving. Video thumbnails and square crops are
 * those of com.iqiyi.sdk.imageutils.Utils.
 */
public class ImageUtil {

	private static final int JPEG_QUALITY = 90;

	/**
	 * 从文件解码图片; null when the file is missing, not an image, or too big for memory.
	 */
	public static Bitmap FromFileToBitmap(String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError e) {
			QLog.e("FromFileToBitmap内存不足: " + filePath);
			return null;
		}
	}

	/**
	 * 从资源解码图片; null when the resource is not a bitmap or too big for memory.
	 */
	public static Bitmap FromResToBitmap(Resources res, int resId) {
		try {
			return BitmapFactory.decodeResource(res, resId);
		} catch (OutOfMemoryError e) {
			QLog.e("FromResToBitmap内存不足: " + resId);
			return null;
		}
	}

	/**
	 * 图片转PNG字节(微信缩略图用); the bitmap is recycled afterwards when needRecycle.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 将宽高不相等的图片变成正方形，中间截取
	 */
	public static Bitmap getCenterInBitmap(Bitmap srcImage, int squareLength) throws OutOfMemoryError {
		return Utils.getCenterInBitmap(srcImage, squareLength);
	}

	/**
	 * 视频的缩略图(原比例); null when none can be made.
	 */
	public static Bitmap getVideoThumbnailInOriginScaleSize(String videoPath) {
		return Utils.getVideoThumbnailInOriginScaleSize(videoPath);
	}

	/**
	 * 媒体库视频的正方形小缩略图: the media store's mini thumbnail of the video (or one made from
	 * its file), cropped to a centred square of its shorter side. Null when there is none.
	 */
	public static Bitmap getVideoMiniSquareThumbnail(ContentResolver cr, Uri uri) {
		if (cr == null || uri == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			long id = ContentUris.parseId(uri);
			if (id >= 0) {
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			}
		} catch (Exception e) {
			QLog.e("读取媒体库缩略图失败: " + e);
		}
		if (bitmap == null) {
			String path = queryDataPath(cr, uri);
			if (path != null) {
				try {
					bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				} catch (Exception e) {
					QLog.e("生成视频缩略图失败: " + e);
				}
			}
		}
		if (bitmap == null) {
			return null;
		}
		try {
			return getCenterInBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	private static String queryDataPath(ContentResolver cr, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			QLog.e("查询视频路径失败: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 服务器处理过的视频封面地址: the cover of the uploaded file fileId, scaled to size pixels on
	 * its limiting side.
	 */
	public static String getDealImageUrl(String fileId, int size) {
		return DataRequest.generateDealImageUrl(fileId, size);
	}

	/** 保存为JPEG */
	public static boolean saveBitmapJPEG(Bitmap bitmap, File file) {
		return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
	}

	/** 保存为PNG */
	public static boolean saveBitmapPNG(Bitmap bitmap, File file) {
		return saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
	}

	private static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || file == null || bitmap.isRecycled()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			QLog.e("保存图片失败: " + file + ", " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
