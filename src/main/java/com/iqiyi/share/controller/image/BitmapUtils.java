/*
 * Reads, writes and registers image files. decodeRotatedBitmap loads a downsampled, rotated copy
 * of a file. saveBitmap writes a bitmap as JPEG at quality 90, creating its directories through
 * FileUtil. getContentUri finds or inserts the file's MediaStore row to get a content Uri.
 * scalePixels works on its own, resizing raw ARGB arrays by nearest-neighbour sampling, and
 * decoding and rotation log an OutOfMemoryError instead of throwing it.
 */
package com.iqiyi.share.controller.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读写：按大小解码并旋转、存为 JPEG、在媒体库中登记。
 */
public class BitmapUtils {

	private static final int JPEG_QUALITY = 90;

	private BitmapUtils() {
	}

	/**
	 * 解码 path 的图片，缩小到旋转后不超过 maxWidth × maxHeight（0 为不限），再顺时针旋转 degree 度；
	 * 不能解码时为 null
	 */
	public static Bitmap decodeRotatedBitmap(String path, int maxWidth, int maxHeight, int degree) {
		if (path == null) {
			return null;
		}
		// A 90 or 270 degree turn swaps width and height, so the bounds are swapped before
		// sampling. Negative angles work too, because -90 % 180 is nonzero.
		boolean quarter = degree % 180 != 0;
		int width = quarter ? maxHeight : maxWidth;
		int height = quarter ? maxWidth : maxHeight;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. A file that is not an image leaves the sizes at zero
		// or below and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles sample while halving once more still stays at or above a set bound, so the
		// decoded side ends between the bound and twice it. For example, 4000×3000 with bounds
		// 1000×1000 goes 1→2→4 and stops at 4000/8=500 and 3000/8=375, decoding to 1000×750.
		while ((width > 0 && options.outWidth / (sample * 2) >= width)
				|| (height > 0 && options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			QLog.e(e);
			return null;
		}
		// A multiple of 360 needs no rotation, so the decoded bitmap is returned as is.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may return the same object, and recycling it then would destroy the
			// result.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			QLog.e(e);
			// If rotating runs out of memory, the unrotated bitmap is still usable and is
			// returned.
			return bitmap;
		}
	}

	/**
	 * 把位图存为 path 的 JPEG 文件（连同所在目录一起建好）；成功时为 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = FileUtil.ensureFile(path);
			out = new FileOutputStream(file);
			// Returns compress's own result, which is false when encoding fails; the finally block
			// closes the stream on every path.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			QLog.e(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					QLog.e(e);
				}
			}
		}
	}

	/**
	 * 图片文件 path 在媒体库中的 content 地址，还没有登记时登记它；登记不了时为文件地址
	 */
	public static Uri getContentUri(Context context, String path) {
		ContentResolver resolver = context.getContentResolver();
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		try {
			// Matches a row whose DATA column equals this exact path string, so a differently
			// spelled path to the same file finds nothing.
			cursor = resolver.query(images, new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
			}
		} catch (RuntimeException e) {
			QLog.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			// Always registered as image/jpeg, the format saveBitmap writes.
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = resolver.insert(images, values);
			if (uri != null) {
				return uri;
			}
		} catch (RuntimeException e) {
			QLog.e(e);
		}
		// Falls back to a file Uri when the insert throws or returns null.
		return Uri.fromFile(new File(path));
	}

	/**
	 * 把 srcWidth × srcHeight 的 ARGB 像素缩放（取最近的点）到 dstWidth × dstHeight；参数不对时为 null
	 */
	public static int[] scalePixels(int[] src, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (src == null || srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0
				|| src.length < srcWidth * srcHeight) {
			return null;
		}
		int[] dst = new int[dstWidth * dstHeight];
		for (int y = 0; y < dstHeight; y++) {
			// Maps destination row y to source row y*srcHeight/dstHeight by integer division, and
			// columns the same way. For example, scaling 4×2 to 2×1 picks source pixels 0 and 2 of
			// row 0.
			int sy = y * srcHeight / dstHeight;
			for (int x = 0; x < dstWidth; x++) {
				dst[y * dstWidth + x] = src[sy * srcWidth + x * srcWidth / dstWidth];
			}
		}
		return dst;
	}
}
