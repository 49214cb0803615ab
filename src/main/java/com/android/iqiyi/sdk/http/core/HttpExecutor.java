/*
 * Runs HTTP requests off the main thread and reports their outcome on it. execute queues a job on
 * a pool of two threads. perform builds the address, sends the form parameters, reads the whole
 * body and runs the parser. succeed and fail post the listener call to a handler on the main
 * looper. An exception turns into a failure with status -1, and a status outside 2xx into a
 * failure carrying that status.
 */
package com.android.iqiyi.sdk.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.iqiyi.sdk.http.core.response.ResponseListener;
import com.android.iqiyi.sdk.http.core.response.ResponseParser;
import com.android.iqiyi.sdk.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests on a background thread (parameters in the query for GET, as a form body for
 * POST), parses the answer with the given parser and reports to the listener on the main thread.
 */
public final class HttpExecutor {

    private static final int TIMEOUT_MS = 15000;
    /**
     * At most two requests run at once; later ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpExecutor() {
    }

    /**
     * Returns at once; with two workers, two queued requests can finish in either order.
     */
    public static void execute(Context context, final ResponseParser parser, final HttpRequest request,
            final ResponseListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(parser, request, listener);
            }
        });
    }

    private static void perform(ResponseParser parser, HttpRequest request, ResponseListener listener) {
        HttpURLConnection connection = null;
        int status = -1;
        try {
            String params = request.getEncodedParams();
            boolean post = HttpRequest.POST.equals(request.getMethod());
            String address = request.getUrl();
            if (!post && params.length() > 0) {
                address += (address.indexOf('?') >= 0 ? "&" : "?") + params;
            }
            HttpLog.d(request.getMethod() + " " + address);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    // The body is the same encoded string GET would append, as UTF-8 bytes; the
                    // stream is closed before the status is read.
                    out.write(params.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            status = connection.getResponseCode();
            // Integer division keeps only the class: 200 and 204 give 2 and pass, while 301 and
            // 404 fail without their body being read.
            if (status / 100 != 2) {
                fail(listener, status, "HTTP " + status);
                return;
            }
            byte[] body = read(connection.getInputStream());
            HttpLog.d("answer " + status + ", " + body.length + " bytes");
            // With no parser the listener gets the raw body bytes; an exception from the parser is
            // caught below and reported as status -1.
            succeed(listener, parser == null ? body : parser.parse(body, connection.getContentType()));
        } catch (Exception e) {
            HttpLog.d("failed: " + e);
            fail(listener, -1, e.getMessage());
        } finally {
            if (connection != null) {
                // Runs after success, failure and exceptions alike, so each attempt releases its
                // connection.
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Posting to the main looper runs every listener call on the main thread; a null listener
     * drops the result.
     */
    private static void succeed(final ResponseListener listener, final Object result) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    private static void fail(final ResponseListener listener, final int status, final String message) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(status, message);
                }
            });
        }
    }
}
