/*
 * Callbacks that report an HTTP image download's decoded bitmap, error code or cancellation. Each
 * gets the request's tag and extra info, but errors carry no message text.
 */
package com.iqiyi.share.controller.http.delegate;

import android.graphics.Bitmap;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;

/**
 * HTTP 图片处理回调
 * 包括出现错误，接收OK 以及被取消下载
 */
public interface HttpImageDelegate
{
    void onImageRecvOK(HttpTag.HttpDataTag tag , Bitmap bmp , Object extraInfo);
    void onImageRecvError(HttpTag.HttpDataTag tag, ErrorCode errTag , Object extraInfo );
    void onImageRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo );
}
