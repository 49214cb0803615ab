package com.android.iqiyi.sdk.http.core.response;

/**
 * Turns the body of an answer into the result handed to the ResponseListener.
 */
public interface ResponseParser {

    /**
     * @param contentType the answer's content type, may be null
     * @throws Exception when the body is not what the request expects
     */
    Object parse(byte[] body, String contentType) throws Exception;
}
