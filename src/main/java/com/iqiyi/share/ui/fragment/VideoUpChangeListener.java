/*
 * On a like toggle, marks the state on the fragment, posts it to the like API and notifies
 * VideoEventCenter. The server's reply is not awaited.
 */
package com.iqiyi.share.ui.fragment;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.event.center.VideoEventCenter;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.ui.view.UpChangeListener;

/**
 * DetailPlayerFragment's end view: the like toggle is sent to the server, kept on the video and
 * told to the other screens.
 */
class VideoUpChangeListener implements UpChangeListener {

	private final DetailPlayerFragment fragment;

	VideoUpChangeListener(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpChanged(boolean isUp) {
		if (fragment.currentVideo == null || fragment.getActivity() == null) {
			return;
		}
		fragment.setLiked(isUp);
		// The fragment's RequestManager is created on first use and kept on the fragment for later
		// toggles.
		if (fragment.requestManager == null) {
			fragment.requestManager = new RequestManager(fragment.getActivity());
		}
		// tv_id names the video; like is "1" to like and "0" to unlike.
		HttpRequest request = new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_DETAIL_LIKE))
				.addParam("tv_id", fragment.currentVideo.getTvId())
				.addParam("like", isUp ? "1" : "0");
		// No callback is given, so nothing here reacts to the reply.
		fragment.requestManager.sendAsyncRequest(null, request, null);
		VideoEventCenter.getInstance().notifyVideoChanged(fragment.currentVideo);
	}
}
