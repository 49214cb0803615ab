package com.android.iqiyi.sdk.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: method, address and form parameters (sent in the query for GET, as a form
 * body for POST).
 */
public class HttpRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> files = new LinkedHashMap<String, String>();

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * The request to url with the given method (GET or POST).
     */
    public HttpRequest(String url, com.android.iqiyi.sdk.http.core.HttpMethod method) {
        this(method.name(), url);
    }

    /** Adds a parameter; a null value is not sent. */
    public HttpRequest addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
        return this;
    }

    /** Adds a file (local path) sent as a multipart part of a POST; a null path is not sent. */
    public HttpRequest addFile(String name, String path) {
        if (path != null) {
            files.put(name, path);
        }
        return this;
    }

    /** The parameters in the order they were added. */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The parameters as name=value pairs joined by "&", URL-encoded in UTF-8. */
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
