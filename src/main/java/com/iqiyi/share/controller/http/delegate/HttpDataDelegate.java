/*
 * Callbacks that report an HTTP data request's result, its error (code and text) or its
 * cancellation, each with the request's tag and extra info.
 */
package com.iqiyi.share.controller.http.delegate;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;

/**
 * HTTP 数据传输回调 delegate
 */
public interface HttpDataDelegate
{
    void onHttpRecvOK(HttpTag.HttpDataTag tag , Object obj , Object extraInfo );
    void onHttpRecvError(HttpTag.HttpDataTag tag , ErrorCode errTag , String errInfo , Object extraInfo );
    void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo );
}
