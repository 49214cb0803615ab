/*
 * Downloads font files on a two-thread pool into files/fonts. A set of URLs in progress drops
 * repeated requests for a URL until its first download ends. Each download streams into a partial
 * file and is then renamed into place. post packs start, progress, completion and failure into one
 * int and runs the matching callback on the main thread.
 */
package com.iqiyi.share.sdk.videoedit.download.font;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.share.sdk.videoedit.model.FontStyle;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载字幕字体到 files/fonts/，文件名取地址最后一个“/”之后的部分。下载时先写到 “文件名.tmp”，完成后
 * 改名，所以 FileUtil.isFileComplete 能分辨出未下完的文件。回调都在主线程。
 */
public class FontDownloadManager {

    private static final String TAG = "FontDownloadManager";
    private static final int TIMEOUT_MS = 15000;

    private static FontDownloadManager instance;

    private final Context context;
    /**
     * With two workers at most two fonts download at once; later requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds URLs that are queued or downloading. It is touched from the caller and from the
     * workers, so every access locks the set.
     */
    private final Set<String> running = new HashSet<>();

    /**
     * 下载进度回调
     */
    public interface DownloadCallback {
        void onStart();

        /** 0 到 100；不知道文件大小时不报告 */
        void onProgress(int percent);

        void onComplete(String fontPath);

        void onFailed(String message);
    }

    private FontDownloadManager(Context context) {
        // Only the application context is kept, so the singleton holds no Activity. The first
        // getInstance call fixes it.
        this.context = context.getApplicationContext();
    }

    public static synchronized FontDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontDownloadManager(context);
        }
        return instance;
    }

    public String getFontDir() {
        return context.getFilesDir().getAbsolutePath() + File.separator + "fonts" + File.separator;
    }

    /**
     * 下载字体；已在下载中的同一地址不重复下载
     */
    public void download(final FontStyle style, final DownloadCallback callback) {
        final String url = style.getFontUrl();
        if (TextUtils.isEmpty(url)) {
            post(callback, -1, null, "no font url");
            return;
        }
        // For a URL ending in /fonts/abc.ttf the target is files/fonts/abc.ttf. A URL with no
        // slash uses the whole string, since lastIndexOf gives -1 and substring starts at 0.
        final String target = getFontDir() + url.substring(url.lastIndexOf('/') + 1);
        synchronized (running) {
            // add returns false when the URL is already present. The second caller's callback then
            // gets no call at all, not even onFailed.
            if (!running.add(url)) {
                return;
            }
        }
        // Posted before the task is queued, so onStart reaches the main thread ahead of any
        // progress from this task.
        post(callback, 0, null, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, target, callback);
                    // Only this post sends 100 with a path; fetch itself stops at 99.
                    post(callback, 100, target, null);
                } catch (IOException e) {
                    Logger.e(TAG, "download " + url + " failed: " + e);
                    new File(target + FileUtil.PARTIAL_SUFFIX).delete();
                    post(callback, -1, null, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    synchronized (running) {
                        // Done in finally so a failed URL can be requested again.
                        running.remove(url);
                    }
                }
            }
        });
    }

    private void fetch(String url, String target, DownloadCallback callback) throws IOException {
        File partial = FileUtil.ensureFile(target + FileUtil.PARTIAL_SUFFIX);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 fails; for example, 304 gives the message HTTP 304.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length. No progress is then posted, only the
            // start and the final result.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // For example, 3,000 of 12,000 bytes gives 25. Multiplying before dividing
                    // keeps the fraction, and the long type keeps large files from overflowing.
                    int percent = (int) (done * 100 / total);
                    // Posts only when the whole percent changes, which keeps small reads from
                    // flooding the main thread. 100 is held back for completion.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        post(callback, percent, null, null);
                    }
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        File done = new File(target);
        // An older file of the same name is removed first, because File.renameTo may fail when the
        // target exists.
        if (done.exists()) {
            done.delete();
        }
        // renameTo signals failure by returning false, so this turns that into an IOException and
        // the download is reported as failed.
        if (!partial.renameTo(done)) {
            throw new IOException("rename failed: " + target);
        }
    }

    /**
     * progress 0 为开始，1 到 99 为进度，100 且 path 非空为完成，-1 为失败
     */
    private void post(final DownloadCallback callback, final int progress, final String path, final String error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked in this order: -1 always means failure, and 100 without a path falls
                // through to onProgress.
                if (progress < 0) {
                    callback.onFailed(error);
                } else if (progress == 0) {
                    callback.onStart();
                } else if (progress == 100 && path != null) {
                    callback.onComplete(path);
                } else {
                    callback.onProgress(progress);
                }
            }
        });
    }
}
