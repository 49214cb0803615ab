/*
 * Builds a video thumbnail from the file path. The mini type is then passed through
 * ImageUtil.getCenterInBitmap with side 120, while micro is returned as extracted.
 */
package com.iqiyi.share.controller.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.iqiyi.share.utils.ImageUtil;

public class VideoThumbnailRequest extends BaseImageRequest {

    private final int FINAL_IMAGE_SIDE = 120 ;
    private Uri videoUri;
    private String videoPath;

    public static final int MINI_TYPE = 2;
    public static final int MICRO_TYPE = 1;
    /**
     * Defaults to MINI_TYPE; the factories in ImageRequest set it explicitly.
     */
    private int type = MINI_TYPE;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public Bitmap fetchImage() {
        Bitmap ret = ImageUtil.getVideoThumbnailInOriginScaleSize(videoPath); //通过缩略图的方式获取视频的一张图片
        //MINI 类型再按 FINAL_IMAGE_SIDE 取居中的图
        if(type == MINI_TYPE) {
            try {
                ret = ImageUtil.getCenterInBitmap(ret, FINAL_IMAGE_SIDE);
            } catch (OutOfMemoryError e) {
                ret = null;
            }
        }
        return ret;
    }

}
