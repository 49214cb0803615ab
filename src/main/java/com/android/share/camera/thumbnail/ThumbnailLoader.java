/*
 * Extracts thumbnails from a video file at requested times. decodeFrames checks its arguments,
 * copies the times and queues a job on one background thread, so jobs from all callers run one
 * after another. Each job takes the sync frame nearest each time and scales and crops it to the
 * requested size. It writes the frame as a JPEG in the video's thumbnail folder and posts it to
 * the callback on the main thread. The retriever is released when the job ends or fails.
 */
package com.android.share.camera.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;

import com.android.share.camera.util.PathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes video frames at given times on one background thread, in the order asked. Each frame is
 * scaled and centre-cropped to the requested size, saved as
 * {@code PathHelper.getThumbnailDir(context, videoPath)/<timeUs>.jpg} and handed to the callback
 * on the main thread. A frame the retriever cannot give is skipped.
 */
public class ThumbnailLoader {

    private static ThumbnailLoader instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader(Context context) {
        // The application context is kept, so this process-wide instance holds no activity; the
        // first caller's context serves every later call.
        this.context = context.getApplicationContext();
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    /**
     * @param timesUs frame times in microseconds
     */
    public void decodeFrames(final String videoPath, final int width, final int height,
            final long[] timesUs, final DecodeType type, final ThumbnailCallback callback) {
        // Invalid input is dropped silently: no job is queued and the callback is never called.
        if (videoPath == null || timesUs == null || width <= 0 || height <= 0) {
            return;
        }
        // The copy keeps the job's times fixed even if the caller changes its array before the
        // background thread reads it.
        final long[] times = timesUs.clone();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                decode(videoPath, width, height, times, callback);
            }
        });
    }

    private void decode(String videoPath, final int width, final int height, long[] timesUs,
            final ThumbnailCallback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            File dir = new File(PathHelper.getThumbnailDir(context, videoPath));
            for (final long timeUs : timesUs) {
                // OPTION_CLOSEST_SYNC returns the key frame nearest timeUs, which may lie some way
                // from it; the asked timeUs, not the frame's own time, names the file and reaches
                // the callback.
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the thumbnail is made,
                // so frame must not be used after this line.
                final Bitmap bitmap = ThumbnailUtils.extractThumbnail(frame, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                save(bitmap, new File(dir, String.valueOf(timeUs) + ".jpg"));
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapDecoded(bitmap, width, height, timeUs);
                        }
                    });
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure, such as a path setDataSource cannot open, ends the whole job, and
            // frames already posted stay delivered.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
