/*
 * Gathers video helpers along three paths. Static and instance wrappers pass editing work to
 * H264MediaRecoder: cutting, concatenation, background audio, volume, stop, thumbnail and module,
 * and some of them report through a Handler. Uri helpers turn file and content URIs into paths,
 * media store ids and titles. Server operations act on a video: like, add or delete a comment,
 * list comments, change permission. Each operation builds its request with DataRequest, tags a
 * fresh VideoStateModel with the video id and an operation code, and starts it through
 * TaskManager, and the outcome arrives later through VideoStateObservable rather than as a return
 * value.
 */
package com.iqiyi.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.VideoStateObservable;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.model.VideoAddCommentResponse;
import com.iqiyi.share.model.VideoCommentListResponse;
import com.iqiyi.share.model.VideoStateModel;
import com.iqiyi.share.model.VideoStateModel.VideoOperationCode;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;

public class VideoUtil {
	/**
	 * Single-column projection used by getDataPath, whose result is read back by column index 0.
	 */
	private static final String[] DATA_PATH_PROJECTION = { MediaStore.Video.VideoColumns.DATA };

	public static void VideoCut(String videoPath, String start, String length,
			String outPath, Handler handler_callback) {
		H264MediaRecoder.VideoCut(videoPath, start, length, outPath,
				handler_callback);
	}

	/**
	 * Unlike the cutting wrappers, this is an instance method and takes no Handler, so callers
	 * need a VideoUtil object and get no callback from here.
	 */
	public void Concat(String InputFile1, String InputFile2, String OutputFile) {
		H264MediaRecoder.Concat(InputFile1, InputFile2, OutputFile);
	}

	public static void BackgroundAudio(String videoPath, String audioPath,
			String outPath, double volume, Handler handler_callback) {
		H264MediaRecoder.BackgroundAudio(videoPath, audioPath, outPath, volume,
				handler_callback);
	}

	public static void ChangeVolume(String videoPath, String outPath,
			double volume, Handler handler_callback) {
		H264MediaRecoder.ChangeVolume(videoPath, outPath, volume,
				handler_callback);
	}

	public static void Stop() {
		H264MediaRecoder.Stop();
	}

	public void Thumbnail(String Video, String OutputFile) {
		H264MediaRecoder.Thumbnail(Video, OutputFile);
	}

	public void Module(String Video, String module, String OutputFile) {
		H264MediaRecoder.Module(Video, module, OutputFile);
	}

	public static void playVideoWithSystemPlayer(final Context context, Uri uri) {
		// Asks for any activity that views video/mp4 at uri; when none can handle it, a short
		// toast is shown and nothing is started.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");

		if (!IntentUtil.isIntentAvailable(context, intent)) {
			ToastUtil.ToastShort("无法播放视频");
			return;
		} else {
			// The activity is launched from a newly started thread, so this method returns before
			// startActivity runs.
			Thread tPlay = new Thread(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			tPlay.start();
		}

	}

	/**
	 * A file URI gives its path directly. A content URI gives the first row's single DATA column,
	 * or null when the query returns no cursor or no rows. Any other scheme is logged and gives
	 * null. The scheme must be non-null here, which getPath checks before calling.
	 */
	public static String getDataPath(ContentResolver contentResolver, Uri uri) {
		String path = null;
		if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			path = uri.getPath();
		} else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			Cursor c = null;
			try {
				c = contentResolver.query(uri, DATA_PATH_PROJECTION, null,
						null, null);
				if (c != null && c.moveToFirst()) {
					return c.getString(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			QLog.e("非法的uri!");
		}
		return path;
	}

	/**
	 * The file path behind uri: file URIs give their path, content URIs the DATA column (media
	 * store and other providers that have one). null for a null uri or when no path is known.
	 */
	public static String getPath(Context context, ContentResolver contentResolver, Uri uri) {
		// A null uri gives null, and a scheme-less uri such as "/sdcard/a.mp4" is returned as a
		// bare path without any query.
		if (uri == null || uri.getScheme() == null) {
			return uri == null ? null : uri.getPath();
		}
		try {
			return getDataPath(contentResolver, uri);
		} catch (RuntimeException e) {
			// A provider without a DATA column
			QLog.e(e);
			return null;
		}
	}

	/**
	 * The media store id at the end of a content URI, e.g. 42 for
	 * content://media/external/video/media/42; -1 for null, a file URI or a non-numeric end.
	 */
	public static long getIdFromUri(Uri uri) {
		if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return -1;
		}
		String last = uri.getLastPathSegment();
		// isDigitsOnly is true for an empty string, so the length check keeps "" from reaching
		// parseLong.
		if (last == null || !TextUtils.isDigitsOnly(last) || last.length() == 0) {
			return -1;
		}
		// A digit string too long for a long, such as twenty nines, still fails here and gives -1.
		try {
			return Long.parseLong(last);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static Uri getContentUri(String uriId) {
		Uri mUri = null;
		if (TextUtils.isEmpty(uriId)) {
			return mUri;
		}
		String uri = "content://media/external/video/media/" + uriId;
		mUri = Uri.parse(uri);

		return mUri;
	}

	public static boolean isFromNetVideo(String url) {
		boolean retVal = false;
		if (url == null || url.isEmpty()) {
			return retVal;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme)
				|| "rtsp".equalsIgnoreCase(scheme)) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * The content scheme comparison is case-sensitive; null or empty gives false.
	 */
	public static boolean isFromMediaStore(String url) {
		boolean retVal = false;
		if (url == null || url.isEmpty()) {
			return retVal;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			retVal = true;
		}
		return retVal;
	}

	public static Cursor queryVideoMediaStore(Context context, Uri uri) {
		// Returns an open cursor that the caller must close. With a provider that wraps the
		// selection in parentheses, the selection text becomes WHERE (1=1) group by (title),
		// giving one row per title.
		Cursor cur = context.getContentResolver().query(
				uri,
				new String[] { MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.TITLE,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.ARTIST,
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.MIME_TYPE }, "1=1) group by (title", null, null);
		return cur;
	}

	public static String queryVideoTitleFromMediaStore(Context context,
			String url) {
		String title = null;
		if (url == null) {
			return title;
		}
		Uri uri = Uri.parse(url);
		// The cursor is closed whether or not a row was found, and only the first row's title is
		// read.
		Cursor sor = VideoUtil.queryVideoMediaStore(context, uri);
		if (sor != null && sor.getCount() > 0) {
			sor.moveToFirst();
			int index = sor.getColumnIndex(MediaStore.Video.Media.TITLE);
			title = sor.getString(index);
		}
		if (sor != null) {
			sor.close();
		}
		return title;
	}
	
	/**
	 * duration is in milliseconds and truncated to whole seconds, and currenthour holds the
	 * minutes within the hour. For 95000 the result is "01:35". For 3725000, 3725 seconds split
	 * into 1 hour, 2 minutes and 5 seconds, giving "01:02:05".
	 */
	public static String getDurationFormatString(int duration, boolean check) {
		int totalseconds = duration / 1000;
		int currentminute = totalseconds / 60;
		int currenthour2 = currentminute / 60;
		int currenthour = currentminute % 60;
		int currentsecond2 = totalseconds % 60;
		// with check set, a whole-minute duration shows at least one second
		int currentsecond = (currentsecond2 == 0 && check) ? 1 : currentsecond2;

		// With check true, 60000 gives "01:01" instead of "01:00", and 0 gives "00:01".
		String dura = "";
		if (currenthour2 == 0) {
			dura = String.format("%02d:%02d", currenthour, currentsecond);
		} else {
			dura = String.format("%02d:%02d:%02d", currenthour2, currenthour,
					currentsecond);
		}
		return dura;
	}
	    
    /**
     * Like the other video operations below, this returns the request object at once; success or
     * failure is published later by requestOperateVideo.
     */
    public static HttpDataParam changeVideoLike(String access_token, String op_id, boolean isAddLike) { 
    	HttpDataParam httpparam = DataRequest.postVideoLike(access_token, op_id, isAddLike);
    	final VideoStateModel mVideoStateModel = new VideoStateModel(op_id);
    	mVideoStateModel.setOperationCode(isAddLike ? 
    			VideoOperationCode.VIDEO_ADD_LIKE : VideoOperationCode.VIDEO_REMOVE_LIKE);
    	requestOperateVideo(httpparam, mVideoStateModel);
		return httpparam;
    } 
 
   /**
    * On success the new comment's id from the server response is copied into the model, so
    * observers can refer to the comment just added.
    */
   public static HttpDataParam addVideoComment(String access_token, String op_id, String commentContent) { 
	    HttpDataParam httpparam = DataRequest.postVideoAddComment(access_token, op_id, commentContent);
    	final VideoStateModel mVideoStateModel = new VideoStateModel(op_id);
    	mVideoStateModel.setOperationCode(VideoOperationCode.VIDEO_ADD_COMMENT);
    	requestOperateVideo(httpparam, mVideoStateModel);
		return httpparam;

    } 
   public static HttpDataParam deleteVideoComment(String access_token, String op_id, String uid, String commentId) { 
	   HttpDataParam httpparam = DataRequest.getVideoDeleteComment(access_token, op_id, commentId, uid);
	   final VideoStateModel mVideoStateModel = new VideoStateModel(op_id);
	   mVideoStateModel.setOperationCode(VideoOperationCode.VIDEO_DELETE_COMMENT);
       // The comment id is set before the request, so observers learn which comment the result
       // belongs to on both success and error.
       mVideoStateModel.setCommentId(commentId);
	   requestOperateVideo(httpparam, mVideoStateModel);
	   return httpparam;
   } 
   
   /**
    * cursor and pageSize pass straight to DataRequest, and on success the whole list response
    * travels in the model.
    */
   public static HttpDataParam getVideoCommentList(String cursor, String op_id, String pageSize) { 
	   HttpDataParam httpparam = DataRequest.getVideoCommentList(cursor, op_id, pageSize);
	   final VideoStateModel mVideoStateModel = new VideoStateModel(op_id);
	   mVideoStateModel.setOperationCode(VideoOperationCode.VIDEO_GET_COMMENT_LIST);
	   requestOperateVideo(httpparam, mVideoStateModel);
	   return httpparam;
   } 
   
   public static HttpDataParam changeVideoAuth(String access_token, String op_id, String authCode) { 
	   // authCode must parse as an int, such as "1" or "-2". Otherwise the error is logged and
	   // null is returned with no request started, so callers must handle a null result.
	   try {
		   Integer.parseInt(authCode);
	   } catch (NumberFormatException e) {
		   QLog.e("changeVideoAuth(), invalid authCode", e);
	       return null;
	   }
	   HttpDataParam httpparam = DataRequest.getVideoChangeAuth(access_token, op_id, authCode);
	   final VideoStateModel mVideoStateModel = new VideoStateModel(op_id);
	   mVideoStateModel.setOperationCode(VideoOperationCode.VIDEO_CHANGE_AUTH);
	   mVideoStateModel.setAuthCode(authCode);
	   requestOperateVideo(httpparam, mVideoStateModel);
	   return httpparam;
   } 
   
	/**
	 * Each call owns its model, captured by the delegate. A success or error callback fills it and
	 * publishes it once, while a cancelled request publishes nothing, so observers then hear no
	 * outcome.
	 */
	private static void requestOperateVideo(HttpDataParam httpparam, final VideoStateModel mVideoStateModel) {
		
		TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpDataTag tag, Object result,
					Object extraInfo) {
				mVideoStateModel.setOperateSuccess(true);
				// Which result type is cast depends on the operation code. Only add-comment and
				// comment-list results are read; other operations publish just the success flag.
				if (mVideoStateModel.getOperationCode().equals(VideoOperationCode.VIDEO_ADD_COMMENT)) {
					VideoAddCommentResponse mVideoResponseModel = (VideoAddCommentResponse)result; 
					mVideoStateModel.setCommentId(mVideoResponseModel.getCommentId());
				}
				if (mVideoStateModel.getOperationCode().equals(VideoOperationCode.VIDEO_GET_COMMENT_LIST)) {
					VideoCommentListResponse mVideoCommentListResponse = (VideoCommentListResponse)result; 
					mVideoStateModel.setmVideoCommentListResponse(mVideoCommentListResponse);
				}
				notifyVideoStateUpdate(mVideoStateModel);
			}

			@Override
			public void onHttpRecvError(HttpDataTag tag, ErrorCode retCode,
					String msg, Object extraInfo) {
				mVideoStateModel.setOperateSuccess(false);
				mVideoStateModel.setErrorMsg(msg);
				notifyVideoStateUpdate(mVideoStateModel);
			}

			@Override
			public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {
			}

		});		
	}
	
	private static void notifyVideoStateUpdate(VideoStateModel mVideoStateModel) {
			// Every outcome goes to the single VideoStateObservable instance, whichever operation
			// produced it.
			VideoStateObservable.getInstance().setData(mVideoStateModel);

	}
    
}
