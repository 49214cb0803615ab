package com.android.iqiyi.sdk.http.request;

import com.android.iqiyi.sdk.net.request.ApiRequest;

/**
 * An {@link ApiRequest} (method, address and parameters) as built for and sent by
 * com.iqiyi.share.controller.http.HttpRequester.
 */
public class RequestParams extends ApiRequest {

    public RequestParams(String method, String url) {
        super(method, url);
    }
}
