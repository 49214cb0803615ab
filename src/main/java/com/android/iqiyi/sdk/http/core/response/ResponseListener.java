package com.android.iqiyi.sdk.http.core.response;

/**
 * The outcome of a request sent with HttpExecutor, on the main thread.
 */
public interface ResponseListener {

    /**
     * @param result what the request's ResponseParser made of the answer
     */
    void onSuccess(Object result);

    /**
     * @param statusCode the HTTP status, or -1 when no answer came or it could not be parsed
     */
    void onFailure(int statusCode, String message);
}
