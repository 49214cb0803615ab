/*
 * Produces video thumbnails as ARGB int arrays, with an in-memory LRU cache shared by all callers.
 * getThumbnail only reads the cache. requestThumbnails queues a job on a single background thread
 * that opens the video with MediaMetadataRetriever, then extracts, scales and caches each missing
 * frame and posts each result to the main thread. Jobs run one at a time, in the order they were
 * submitted.
 */
package com.iqiyi.share.controller.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频某一时刻的缩略图（ARGB 像素，缩放到请求的宽高）。取过的存在内存缓存中（按视频、来源、宽高和
 * 时间）；还没有的由 requestThumbnails 在后台线程上从视频中取出，取到一帧就在主线程交给回调。
 */
public class ThumbnailLoader {

	/**
	 * A budget in bytes, since sizeOf counts 4 bytes per pixel. A 160×90 thumbnail costs 57,600
	 * bytes, so about 72 fit.
	 */
	private static final int CACHE_BYTES = 4 * 1024 * 1024;

	private static ThumbnailLoader instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, int[]> cache = new LruCache<String, int[]>(CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, int[] value) {
			return value.length * 4;
		}
	};

	private ThumbnailLoader() {
	}

	/**
	 * The context is not used.
	 */
	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	/**
	 * 缓存中的一帧，没有时为 null（不会去取，用 requestThumbnails 取）
	 *
	 * @param owner    请求者（只为区分，不保存）
	 * @param callback 这里不调用
	 */
	public int[] getThumbnail(String videoPath, int width, int height, int timeMs, int sourceId, int code,
			Object owner, ThumbnailCallback callback) {
		return cache.get(key(videoPath, width, height, timeMs, sourceId));
	}

	/**
	 * 在后台取 times 中每个时刻的一帧，取到的放进缓存并交给 callback（可以为 null）
	 */
	public void requestThumbnails(final String videoPath, final int width, final int height, final int sourceId,
			List<Integer> times, final int code, Object owner, final ThumbnailCallback callback) {
		if (videoPath == null || width <= 0 || height <= 0 || times == null || times.isEmpty()) {
			return;
		}
		// Copies times so that later changes to the caller's list do not affect the job.
		final List<Integer> pending = new ArrayList<Integer>(times);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(videoPath);
					for (final Integer time : pending) {
						final String key = key(videoPath, width, height, time, sourceId);
						// Frames already cached are skipped without a callback, so callers read
						// them with getThumbnail first.
						if (cache.get(key) != null) {
							continue;
						}
						// Converts milliseconds to microseconds in long arithmetic to avoid int
						// overflow. The nearest sync frame may lie before or after the requested
						// time.
						Bitmap frame = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
						if (frame == null) {
							continue;
						}
						Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
						final int[] pixels = new int[width * height];
						scaled.getPixels(pixels, 0, width, 0, 0, width, height);
						// createScaledBitmap may return the same bitmap when the size already
						// matches, so in that case it is recycled only once, through frame.
						if (scaled != frame) {
							scaled.recycle();
						}
						frame.recycle();
						cache.put(key, pixels);
						if (callback != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onThumbnailReady(time, pixels, width, height, code);
								}
							});
						}
					}
				} catch (RuntimeException e) {
					// 视频读不出来：没有缩略图
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
						// 已经释放
					}
				}
			}
		});
	}

	private static String key(String path, int width, int height, int timeMs, int sourceId) {
		// Source 2, 160×90, 1500 ms and /a.mp4 give the key 2#160x90@1500:/a.mp4.
		return sourceId + "#" + width + "x" + height + "@" + timeMs + ":" + path;
	}
}
