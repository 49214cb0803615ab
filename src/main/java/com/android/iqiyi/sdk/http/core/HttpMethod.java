package com.android.iqiyi.sdk.http.core;

/**
 * The HTTP method of a request.
 */
public enum HttpMethod {
    GET,
    POST
}
