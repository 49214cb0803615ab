/*
 * Downloads one image over HTTP and decodes it into a Bitmap. fetchImage, the BaseImageRequest
 * override, runs download once, or twice with a pause between tries when retry is set. download
 * opens a GET connection with 30 second connect and read timeouts, reads the whole body into
 * memory and decodes it with BitmapFactory. Only an IOException leads to a second try; a non-200
 * reply or undecodable data returns null at once.
 */
package com.iqiyi.share.controller.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.iqiyi.share.utils.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片请求：按 url 下载图片。
 * ImageloadPool runs fetchImage on its worker thread and caches the result under the md5 set by
 * ImageRequest.getHttpImageRequest, so one url is downloaded once.
 */
public class HttpImageRequest extends BaseImageRequest
{
    private static final String TAG = "HttpImageRequest";

    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /** 重试前等待的时间（毫秒） */
    private static final long RETRY_DELAY = 2 * 1000;
    /**
     * The size of each read chunk; it does not cap the total body size.
     */
    private static final int MAX_READ = 4096;

    private String url = null;
    private boolean retry = false;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public boolean isRetry()
    {
        return retry;
    }

    /**
     * @param retry true 时网络出错后再试一次
     */
    public void setRetry(boolean retry)
    {
        this.retry = retry;
    }

    /**
     * Downloads and decodes the image. Returns null for an empty url, a reply other than 200, data
     * that is not an image, or a network error (tried a second time when retry is set).
     */
    @Override
    public Bitmap fetchImage()
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        // With retry true there are 2 attempts: an IOException on the first sleeps RETRY_DELAY and
        // tries once more, and a second failure falls through to null.
        int attempts = retry ? 2 : 1;
        for (int i = 0; i < attempts; i++)
        {
            try
            {
                return download();
            } catch (IOException e)
            {
                QLog.e(TAG, "下载图片失败 " + url + " " + e);
                // Skips the sleep after the last attempt, since no try follows it.
                if (i + 1 < attempts)
                {
                    try
                    {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ie)
                    {
                        // An interrupt during the wait abandons the retry and returns null.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private Bitmap download() throws IOException
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // A non-200 reply returns null without throwing, so it is never retried.
            if (code != HttpURLConnection.HTTP_OK)
            {
                QLog.e(TAG, "下载图片返回 " + code + " " + url);
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[MAX_READ];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            // An empty body is not passed to the decoder.
            if (data.length == 0)
            {
                return null;
            }
            // decodeByteArray returns null for bytes that are not a supported image format.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                }
            }
            // Close errors on the stream are ignored, and the connection is disconnected on every
            // path, including exceptions.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
