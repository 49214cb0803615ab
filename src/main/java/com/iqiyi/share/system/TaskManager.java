/*
 * Static entry points for HTTP data requests and for loading bitmaps, trying the memory cache,
 * then the local image file, then the background ImageloadPool. Two LRU caches of soft references,
 * keyed by the request's MD5 code, are shared by every caller: small images use a 30-entry cache
 * and large images a 2-entry one. Network-dependent work reads the status kept by
 * NetStatuesReceiver and skips or fails when it is UNAVAILABLE. Feedback and statistics posts are
 * built by DataRequest and sent through HttpDataController.
 */
package com.iqiyi.share.system;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpDataController;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.image.BaseImageRequest;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.HttpImageRequest;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.image.ImageRequest.ImageType;
import com.iqiyi.share.controller.image.ImageloadPool;
import com.iqiyi.share.controller.image.VideoThumbnailRequest;
import com.iqiyi.share.model.VideoPlayFeedBack;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.LRUCache;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;

import java.io.File;
import java.lang.ref.SoftReference;

public class TaskManager{
	private static final int IMAGE_CACHE_SIZE = 2;
	private static final int ICON_CACHE_SIZE = 30;
	/**
	 * Values are soft references, so a cached bitmap can vanish under memory pressure while its
	 * key stays in the cache; getImageInCache turns such entries into null.
	 */
	private static LRUCache<String, SoftReference<Bitmap>> smallImageCache = new LRUCache<String, SoftReference<Bitmap>>(ICON_CACHE_SIZE);
	private static LRUCache<String, SoftReference<Bitmap>> largeImageCache = new LRUCache<String, SoftReference<Bitmap>>(IMAGE_CACHE_SIZE);
	
	public static void startDataRequest(HttpDataParam httpparam, HttpDataDelegate delegate) {
		HttpDataController.getInstance().addTask(httpparam, delegate);
	}
	
	public static Bitmap startVideoThumbnailRequest(VideoThumbnailRequest request, BaseImageResponse response) {
		return startImageRequest(ImageType.SMALL_IMAGE, request, response, false);
	}
	
	/**
	 * Only icon requests pass true here; thumbnails and covers are queued even when
	 * NetStatuesReceiver reports UNAVAILABLE.
	 */
	public static Bitmap startIconImageRequest(HttpImageRequest request, BaseImageResponse response) {
		return startImageRequest(ImageType.SMALL_IMAGE, request, response, true);
	}
	
	public static Bitmap startVideoCoverRequest(HttpImageRequest request, BaseImageResponse response) {
		return startImageRequest(ImageType.LARGE_IMAGE, request, response, false);
	}
	
	/**
	 * Returns a bitmap only when it is found in memory or decoded from the request's file, and
	 * those paths never call response. Otherwise it returns null and either reports failure to
	 * response or hands the request and response to the pool. An empty MD5 code fails at once
	 * because it is the cache key.
	 */
	private static Bitmap startImageRequest(ImageType type, BaseImageRequest request, BaseImageResponse response, boolean checkNetStatus) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(request.getMd5Code())) {
			response.onBitmapFailed(request.getMd5Code(), request.getExtraObj(), "参数错误");
			return null;
		}
		Bitmap retBitmap = getImageInCache(type, request.getMd5Code());
		if (retBitmap != null && !retBitmap.isRecycled()) {
			bitmap = retBitmap;
		} else {
			String filePath = request.getImgPath();
			File fileTmp = new File(filePath);
			if (fileTmp.exists()) {
				retBitmap = ImageUtil.FromFileToBitmap(filePath);
				if (retBitmap != null) {
					// A successful decode is cached under the same type before returning, so the
					// next call for this MD5 code hits memory.
					putImageInCache(type, request.getMd5Code(), retBitmap);
					return retBitmap;
				}
			}
			//需检查网络时，若无网络则不再创建下载新图片的线程
			if ((checkNetStatus) && (NetStatuesReceiver.getNetStatues() == NetStatues.UNAVAILABLE)) {
				response.onBitmapFailed(request.getMd5Code(), request.getExtraObj(), "网络失败");
			} else {
				ImageloadPool.getInstance().addTask(type, request, response);
			}
		}
		return bitmap;
	}
	

	public static void cancelDataRequest(HttpDataParam httpparam, HttpDataDelegate delegate) {
		HttpDataController.getInstance().cancleOneThread(httpparam, delegate);
	}
	
	/**
	 * Wraps the bitmap in a new soft reference; any ImageType outside these two cases stores
	 * nothing.
	 */
	public static void putImageInCache(ImageType type, String md5Code, Bitmap bitmap) {
		switch (type) {
		case SMALL_IMAGE:
			smallImageCache.put(md5Code, new SoftReference<Bitmap>(bitmap));
			break;
		case LARGE_IMAGE:
			largeImageCache.put(md5Code, new SoftReference<Bitmap>(bitmap));
			break;
		}
	}
	
	/**
	 * Drops every entry of both caches; the bitmaps themselves are not recycled here.
	 */
	public static void clearImageInCache() {
		if (smallImageCache != null) {
			smallImageCache.clear();
		}
		if (largeImageCache != null) {
			largeImageCache.clear();
		}
	}
	
	/**
	 * Returns null on a missing key, on a soft reference the garbage collector has cleared, or on
	 * a recycled bitmap, so a null check covers every miss.
	 */
	public static Bitmap getImageInCache(ImageType type, String md5Code) {
		LRUCache<String, SoftReference<Bitmap>> cache = null;
		switch (type) {
		case SMALL_IMAGE:
			cache = smallImageCache;
			break;
		case LARGE_IMAGE:
			cache = largeImageCache;
			break;
		}
		Bitmap retBitmap = null;
		if ((cache != null) && (cache.containsKey(md5Code))) {
			SoftReference<Bitmap> sfBitmap = cache.get(md5Code);
			if (sfBitmap != null) {
				retBitmap = sfBitmap.get();
			}
			if ((retBitmap != null) && (retBitmap.isRecycled())) {
				retBitmap = null;
			}
		}
		return retBitmap;
	}

	/**
	 * Sends nothing while offline, so that statistics string is not stored either; only a failed
	 * send hands extraObj, cast to String, to SPClientStatistics.updateHistoryVideoRecord.
	 */
	public static void startAppStatFeedback(String calString) {
		if (NetStatuesReceiver.getNetStatues() != NetStatues.UNAVAILABLE) {
			HttpDataParam httpParam = DataRequest.postStatFeedback(calString);
			startDataRequest(httpParam, new HttpDataDelegate() {
				
				@Override
				public void onHttpRecvOK(HttpDataTag httpDataTag, Object result,
						Object extraObj) {
					String failedString = (String)extraObj;
					QLog.p("数据统计发送成功!" + failedString);
				}
				
				@Override
				public void onHttpRecvError(HttpDataTag httpDataTag,
						ErrorCode errorCode, String value, Object extraObj) {
					String failedString = (String)extraObj;
					SPClientStatistics.updateHistoryVideoRecord(failedString);
					QLog.p("数据统计发送失败!" + failedString);
				}
				
				@Override
				public void onHttpRecvCancelled(HttpDataTag httpDataTag,
						Object extraObj) {
					
				}
			});
		} 
	}
	
	/**
	 * Same lookup order as startImageRequest for a large image, but with no network fallback: it
	 * returns a cached or decoded bitmap, or null on an empty MD5 code or when neither is
	 * available.
	 */
	private static Bitmap getHttpDownloadImage(String url) {
		HttpImageRequest request = ImageRequest.getHttpImageRequest(url, null);
		Bitmap retBitmap = null;
		if (TextUtils.isEmpty(request.getMd5Code())) {
		} else {
			retBitmap = getImageInCache(ImageType.LARGE_IMAGE, request.getMd5Code());
			if (retBitmap != null && !retBitmap.isRecycled()) {
			} else {
				String filePath = request.getImgPath();
				File fileTmp = new File(filePath);
				if (fileTmp.exists()) {
					retBitmap = ImageUtil.FromFileToBitmap(filePath);
					if (retBitmap != null) {
						putImageInCache(ImageType.LARGE_IMAGE, request.getMd5Code(), retBitmap);
						return retBitmap;
					}
				}
				retBitmap = null;
			}
		}
		return retBitmap;
  	}
	
	/**
	 * Gives the default icon resource only when no local image exists; if centring a found image
	 * runs out of memory, the result is null instead.
	 */
	public static Bitmap getHttpDownloadCenterInImage(String url) {
		Bitmap srcBitmap = getHttpDownloadImage(url);
		Bitmap defaultBitmap = null;
		if (srcBitmap != null) {
			defaultBitmap = null;
			try {
				defaultBitmap = ImageUtil.getCenterInBitmap(srcBitmap, 90);
			} catch (OutOfMemoryError e) {
			}
		} else {
			defaultBitmap = ImageUtil.FromResToBitmap(Application.getInstance().getResources(),R.drawable.wx_default_icon);
		}
		return defaultBitmap;
	}
	
	/**
	 * Posts the play-feedback model with the flag true and skips it while offline; every callback
	 * ignores the outcome, so a failed post is not retried.
	 */
	public static void StartVideoFeedBack(VideoPlayFeedBack model) {
		if (NetStatuesReceiver.getNetStatues() == NetStatues.UNAVAILABLE) {
			return;
		} 
		HttpDataParam httpParam = DataRequest.postVideoPlayFeedBack(model, true);
		startDataRequest(httpParam, new HttpDataDelegate() {
			
			@Override
			public void onHttpRecvOK(HttpDataTag httpDataTag, Object result,
					Object extraObj) {
			}
			
			@Override
			public void onHttpRecvError(HttpDataTag httpDataTag,
					ErrorCode errorCode, String value, Object extraObj) {
			}
			
			@Override
			public void onHttpRecvCancelled(HttpDataTag httpDataTag,
					Object extraObj) {
			}
		});
	}
	
	/**
	 * Same as StartVideoFeedBack except that it passes false to DataRequest.postVideoPlayFeedBack.
	 */
	public static void FinishVideoFeedBack(VideoPlayFeedBack model) {
		if (NetStatuesReceiver.getNetStatues() == NetStatues.UNAVAILABLE) {
			return;
		} 
		HttpDataParam httpParam = DataRequest.postVideoPlayFeedBack(model, false);
		startDataRequest(httpParam, new HttpDataDelegate() {
			
			@Override
			public void onHttpRecvOK(HttpDataTag httpDataTag, Object result,
					Object extraObj) {
			}
			
			@Override
			public void onHttpRecvError(HttpDataTag httpDataTag,
					ErrorCode errorCode, String value, Object extraObj) {
			}
			
			@Override
			public void onHttpRecvCancelled(HttpDataTag httpDataTag,
					Object extraObj) {
			}
		});
	}
}
