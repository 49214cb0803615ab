/*
 * Queries the media store for videos or pictures and hands the resulting EditItemModel list to the
 * listener on the main thread. All queries run on one single-thread executor, so loads finish, and
 * their results are posted, in the order they were requested. The singleton keeps only the
 * application context, and the listener is read when each result is delivered, so a result always
 * goes to whichever listener is set at that moment.
 */
package com.iqiyi.share.sdk.videoedit.core.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程查询媒体库中的视频和图片，结果以 EditItemModel（视频类型 1，图片类型 0）交给监听者。
 * 文件已不存在或时长未知的条目被略去。
 */
public class MediaScanner {

    private static final String TAG = "MediaScanner";
    private static MediaScanner instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaLoadListener listener;

    private MediaScanner(Context context) {
        // The application context is used so the singleton holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    public void setDataListener(MediaLoadListener listener) {
        this.listener = listener;
    }

    public void loadVideos() {
        load(AlbumDataType.ALBUM_DATA_TYPE_VIDEO);
    }

    public void loadPictures() {
        load(AlbumDataType.ALBUM_DATA_TYPE_PIC);
    }

    private void load(final AlbumDataType type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on the executor thread; only the finished list crosses to the
                // main thread.
                final List items = type == AlbumDataType.ALBUM_DATA_TYPE_PIC ? queryImages() : queryVideos();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is read when the posted runnable runs, so a listener set to
                        // null before then drops this result.
                        if (listener != null) {
                            listener.onMediaLoaded(items, type);
                        }
                    }
                });
            }
        });
    }

    private List queryVideos() {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION};
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MvModel.TYPE_VIDEO);
    }

    private List queryImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN};
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MvModel.TYPE_PIC);
    }

    private List query(Uri uri, String[] projection, int itemType) {
        List items = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // projection[2] is DATE_TAKEN in both projections, so rows come newest first by the
            // date taken.
            cursor = resolver.query(uri, projection, null, null, projection[2] + " DESC");
            // A null cursor yields an empty list, and the listener is still called with it.
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                long dateMs = cursor.getLong(2);
                // The image projection has no duration column, so index 3 is read only for videos
                // and 0 is passed otherwise.
                long duration = itemType == MvModel.TYPE_VIDEO ? cursor.getLong(3) : 0;
                EditItemModel model = EditItemModel.buildMaterialItem2(itemType, id, dateMs, path, duration);
                // Rows for which buildMaterialItem2 returns null are skipped, not added.
                if (model != null) {
                    items.add(model);
                }
            }
        } catch (RuntimeException e) {
            // A failing query is only logged, and the rows read before the failure are still
            // delivered.
            Logger.e(TAG, "query " + uri + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
