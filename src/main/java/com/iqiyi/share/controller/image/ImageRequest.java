/*
 * Factories that build image requests with their cache key already set.
 */
package com.iqiyi.share.controller.image;

import android.net.Uri;

import com.iqiyi.share.utils.CodeUtil;

public class ImageRequest {
    public static enum ImageType{
        SMALL_IMAGE,
        LARGE_IMAGE
    }


    /**
     * Uses the given Uri and the key MD5(path + "mini"), so the mini and micro images of one video
     * get separate cache entries and are not merged as duplicates.
     */
    public static VideoThumbnailRequest getVideoThumbnailRequest(Uri videoUri, String videoPath, Object obj){
        VideoThumbnailRequest vtr = new VideoThumbnailRequest();
        vtr.setVideoUri(videoUri);
        vtr.setVideoPath(videoPath);
        vtr.setExtraObj(obj);
        vtr.setType(VideoThumbnailRequest.MINI_TYPE);
        String md5Code = CodeUtil.toMD5(videoPath + "mini");
        vtr.generateImageCachePath(md5Code);
        return vtr;
    }


    /**
     * Micro variant; its Uri is parsed from the path itself.
     */
    public static VideoThumbnailRequest getVideoThumbnailMicroRequest(String videoPath, Object obj){
        VideoThumbnailRequest vtr = new VideoThumbnailRequest();
        Uri videoUri = Uri.parse(videoPath);
        vtr.setVideoUri(videoUri);
        vtr.setVideoPath(videoPath);
        vtr.setExtraObj(obj);
        vtr.setType(VideoThumbnailRequest.MICRO_TYPE);
        String md5Code = CodeUtil.toMD5(videoPath + "micro");
        vtr.generateImageCachePath(md5Code);
        return vtr;
    }

    /**
     * 获取http图片请求
     */
    public static HttpImageRequest getHttpImageRequest(String url, Object obj) {
        HttpImageRequest request = new HttpImageRequest();
        request.setUrl(url);

        // extraObj stays null when obj is null.
        if (obj != null) {
            request.setExtraObj(obj);
        }
        // The key is the URL's MD5, so equal URLs share one cache file and count as the same task.
        String md5Code = CodeUtil.toMD5(url);

        request.generateImageCachePath(md5Code);
        request.setRetry(false);

        return request;
    }
}
