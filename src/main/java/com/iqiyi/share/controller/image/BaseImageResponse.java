/*
 * Callbacks that the image pool posts to the UI thread, each with the request's MD5 key and the
 * caller's object.
 */
package com.iqiyi.share.controller.image;

import android.graphics.Bitmap;

/**
 * 图片请求结果，包括成功、失败以及取消
 * 本方接口的回调会在runOnUIThread上面进行
 */
public interface BaseImageResponse {
    void onBitmapSuccess(Bitmap bmp, String md5Key, Object obj);
    void onBitmapFailed(String md5Key, Object obj, String msg);
    void onBitmapCancelled(String md5Key, Object obj, String msg);
}
