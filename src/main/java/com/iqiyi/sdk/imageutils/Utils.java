/*
 * Static bitmap helpers. One builds a video thumbnail from a file path through ThumbnailUtils and
 * returns null when that call throws. The other scales an image so its shorter side matches a
 * target length, then crops the centre into a square.
 */
package com.iqiyi.sdk.imageutils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.iqiyi.sdk.imageutils.config.ImageUtilsLog;

public class Utils {
	public static Bitmap getVideoThumbnailInOriginScaleSize(String vid) {
		return getVideoThumbnail(vid, MediaStore.Video.Thumbnails.MICRO_KIND);
	}
	
	/**
	 * Any exception from thumbnail creation is logged and swallowed, so callers must handle a null
	 * result.
	 */
	private static Bitmap getVideoThumbnail(String path, int kind) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			ImageUtilsLog.e(e);
		}
		return bitmap;
	}
	
	/**
     * 将宽高不相等的图片变成正方形，中间截取
     */
    public static Bitmap getCenterInBitmap(Bitmap srcImage, int squareLength) throws OutOfMemoryError
    {
        Bitmap centerInBitmap = null;
        if(srcImage == null){
            return null;
        }
        /* 取出当前图片的长和宽 */
        int width_orig = srcImage.getWidth();
        int height_orig = srcImage.getHeight();
        int width_new = 0;
        int height_new = 0;
        
        // Scaling keeps the aspect ratio by fixing the shorter side to squareLength; a square
        // source takes the else branch and needs no crop. Example: a 400x200 source with
        // squareLength 100 gives width_new = 100*400/200 = 200 and height_new = 100.
        if (width_orig > height_orig) {
            //如果宽 > 高，则以高为正方形边长
            width_new = squareLength * width_orig / height_orig;
            height_new = squareLength;
        } else {
            //如果 宽 < 高，则以宽为正方形边长
            width_new = squareLength;
            height_new = squareLength * height_orig / width_orig;
        }
        
        centerInBitmap = Bitmap.createScaledBitmap(srcImage, width_new, height_new, true);
        
        if (width_new != squareLength || height_new != squareLength) {
            int x = 0;
            int y = 0;
            if (width_new > height_new) {
                //裁剪左右两边
                x = (width_new - squareLength) / 2;
                y = 0;
            } else {
                //裁剪上下两边
                x = 0;
                y = (height_new - squareLength) / 2;
            }
            
            centerInBitmap = Bitmap.createBitmap(centerInBitmap, x, y, squareLength, squareLength);
        }
        return centerInBitmap;
    }
}
