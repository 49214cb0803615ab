package com.iqiyi.share.data.request;

import com.iqiyi.share.data.DataRequestType;

/**
 * Answer of a request sent through {@link RequestManager}, on the main thread.
 */
public interface RequestListener {

    /**
     * @param data the reply's "data" value (a JSONObject, JSONArray or plain value), null when the
     *             reply has none
     */
    void onRequestSuccess(DataRequestType type, Object data);

    /**
     * @param code    0 when the server answered with a failure code, -1 when no usable reply came
     * @param message the reply's "msg" or the reason, may be null
     */
    void onRequestFailed(DataRequestType type, int code, String message);
}
