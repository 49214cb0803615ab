package com.android.iqiyi.sdk.http.request;

import com.android.iqiyi.sdk.net.request.ApiRequest;

/**
 * One HTTP request: method, address and form parameters (sent in the query for GET, as a form
 * body for POST). The same request as the newer layer's ApiRequest, under this layer's name.
 */
public class HttpRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    public HttpRequest(String method, String url) {
        super(method, url);
    }

    /**
     * The request to url with the given method (GET or POST).
     */
    public HttpRequest(String url, com.android.iqiyi.sdk.http.core.HttpMethod method) {
        this(method.name(), url);
    }

    /** Adds a parameter; a null value is not sent. */
    @Override
    public HttpRequest addParam(String name, String value) {
        super.addParam(name, value);
        return this;
    }

    /** Adds a file (local path) sent as a multipart part of a POST; a null path is not sent. */
    @Override
    public HttpRequest addFile(String name, String path) {
        super.addFile(name, path);
        return this;
    }

    /** The parameters as name=value pairs joined by "&", URL-encoded in UTF-8. */
    public String getEncodedParams() {
        return encodeParams();
    }
}
