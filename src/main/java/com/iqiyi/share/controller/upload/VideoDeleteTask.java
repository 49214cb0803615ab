/*
 * Sends one POST with the video's tv_id to the delete endpoint and relays the answer. On success
 * MyVideoEventManager hears of the deletion first, then the VideoDeleteListener.
 */
package com.iqiyi.share.controller.upload;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.event.manager.MyVideoEventManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.system.DataRequest;

/**
 * Deletes one of the user's own videos on the server; the screens listing the user's videos are
 * told once it is gone.
 */
public class VideoDeleteTask {

	private final RequestManager requestManager;
	private final VideoDeleteListener listener;

	public VideoDeleteTask(Context context, VideoDeleteListener listener) {
		this.requestManager = new RequestManager(context);
		this.listener = listener;
	}

	public void delete(final MbdVideo video) {
		HttpRequest request = new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_DETAIL_DELETE))
				.addParam("tv_id", video.getTvId());
		requestManager.sendAsyncRequest(null, request, new RequestListener() {
			@Override
			public void onRequestSuccess(DataRequestType type, Object data) {
				// The deletion is broadcast even when no listener was given.
				MyVideoEventManager.getInstance().notifyVideoDeleted(video);
				if (listener != null) {
					listener.onRequestResult(type, null);
				}
			}

			@Override
			public void onRequestFailed(DataRequestType type, int code, String message) {
				if (listener != null) {
					// The code is boxed and a null message becomes an empty string, so results[2]
					// is never null.
					listener.onRequestFailed(type, Integer.valueOf(code), message == null ? "" : message);
				}
			}
		});
	}
}
