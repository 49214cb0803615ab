package com.iqiyi.share.data.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.iqiyi.sdk.http.BaseResult;
import com.android.iqiyi.sdk.http.HttpRequestCallBack;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.http.ApiHttpEngine;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.utils.QLog;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends {@link HttpRequest}s off the main thread through the app's HTTP engine
 * ({@link ApiHttpEngine}, which adds the system parameters and the login token) and reports the
 * answers to a {@link RequestListener} on the main thread. A reply is a JSON object whose "code"
 * is "A00000" on success, with the payload under "data"; any other code is a failure with "msg"
 * as message.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestManager(Context context) {
        this.context = context;
    }

    public void sendAsyncRequest(final DataRequestType type, final HttpRequest request,
            final RequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(type, request, listener);
            }
        });
    }

    /** Same as {@link #sendAsyncRequest}. */
    public void sendRequest(DataRequestType type, HttpRequest request, RequestListener listener) {
        sendAsyncRequest(type, request, listener);
    }

    /**
     * Sends a request that changes data on the server (a profile edit, an upload); answered like
     * {@link #sendAsyncRequest}.
     */
    public void sendUpdateRequest(DataRequestType type, HttpRequest request,
            RequestListener listener) {
        sendAsyncRequest(type, request, listener);
    }

    /**
     * Sends a request whose answer, parsed by {@link DataParser} for its type, goes to a
     * {@link RecommendCallback}: onRequestResult(type, model) or onRequestFailed(type, code,
     * message).
     */
    public void sendRequest(DataRequestType type, HttpRequest request,
            final RecommendCallback callback) {
        sendAsyncRequest(type, request, new RequestListener() {
            @Override
            public void onRequestSuccess(DataRequestType type, Object data) {
                if (callback != null) {
                    callback.onRequestResult(type, DataParser.parse(type, data));
                }
            }

            @Override
            public void onRequestFailed(DataRequestType type, int code, String message) {
                if (callback != null) {
                    callback.onRequestFailed(type, Integer.valueOf(code),
                            message == null ? "" : message);
                }
            }
        });
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void send(DataRequestType type, HttpRequest request, RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void sendRedirect(DataRequestType type, HttpRequest request,
            RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void sendListRequest(DataRequestType type, HttpRequest request,
            RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void fetch(DataRequestType type, HttpRequest request, RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void post(DataRequestType type, HttpRequest request, RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /** Same as {@link #sendRequest(DataRequestType, HttpRequest, RecommendCallback)}. */
    public void request(DataRequestType type, HttpRequest request, RecommendCallback callback) {
        sendRequest(type, request, callback);
    }

    /**
     * Sends a request whose answer goes to a {@link HttpRequestCallBack} as a {@link BaseResult}
     * keyed "TYPE_NAME@url": onFinalResponse with the parsed answer, or onErrorResponse with the
     * failure.
     */
    public void startRequest(final DataRequestType type, final HttpRequest request,
            final HttpRequestCallBack callback) {
        final String key = type.name() + "@" + request.getUrl();
        sendAsyncRequest(type, request, new RequestListener() {
            @Override
            public void onRequestSuccess(DataRequestType type, Object data) {
                if (callback != null) {
                    BaseResult result = new BaseResult(key);
                    result.setResponse(data);
                    result.setResultObject(DataParser.parse(type, data));
                    callback.onFinalResponse(result);
                }
            }

            @Override
            public void onRequestFailed(DataRequestType type, int code, String message) {
                if (callback != null) {
                    BaseResult result = new BaseResult(key);
                    result.setErrorType(code == 0 ? BaseResult.ERROR_TYPE_SERVER
                            : BaseResult.ERROR_TYPE_NETWORK);
                    result.setErrorCode(code);
                    result.setErrorMessage(message);
                    callback.onErrorResponse(result);
                }
            }
        });
    }

    /** Same as {@link #startRequest}. */
    public void executeRequest(DataRequestType type, HttpRequest request,
            HttpRequestCallBack callback) {
        startRequest(type, request, callback);
    }

    private void execute(DataRequestType type, HttpRequest request, RequestListener listener) {
        HttpDataParam param = ApiHttpEngine.createParam(request.getMethod(), request.getUrl(),
                request.getParams(), request.getFiles());
        ApiHttpEngine engine = new ApiHttpEngine(param);
        if (engine.startSync() == ErrorCode.STATUS_OK) {
            deliverSuccess(type, listener, ((JSONObject) engine.getData()).opt("data"));
        } else {
            QLog.e(TAG, "request failed: " + request.getUrl() + " " + engine.getErrorMessage());
            deliverFailure(type, listener, engine.isServerFailed() ? 0 : -1,
                    engine.getErrorMessage());
        }
    }

    private void deliverSuccess(final DataRequestType type, final RequestListener listener,
            final Object data) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSuccess(type, data == JSONObject.NULL ? null : data);
            }
        });
    }

    private void deliverFailure(final DataRequestType type, final RequestListener listener,
            final int code, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(type, code, message);
            }
        });
    }
}
