/*
 * Handles the reply that carries the video's final address: a usable address goes to the
 * activity's videoPlayer, while none, or any failed request, shows a toast and closes the player
 * screen.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONObject;

/**
 * VideoPlayerActivity: the final address of the video arrived and is played; without one the
 * player closes.
 */
class RedirectListener implements DecodeListener {

	private final VideoPlayerActivity activity;

	RedirectListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(RequestType type, Object data) {
		// Accepts a JSON object with a url field or a plain string; {"url":""} gives an empty
		// string, which counts as no address.
		String url = data instanceof JSONObject ? ((JSONObject) data).optString("url", null)
				: data instanceof String ? (String) data : null;
		if (url == null || url.length() == 0) {
			// Routed through onRequestFailed with code -1 and no message, so the default text is
			// shown.
			onRequestFailed(type, -1, null);
			return;
		}
		// With no player the address is dropped and the screen stays open.
		if (activity.videoPlayer != null) {
			activity.videoPlayer.setDataSource(url);
		}
	}

	@Override
	public void onRequestFailed(RequestType type, int code, String message) {
		ToastUtil.ToastShort(activity, message == null || message.length() == 0 ? "视频无法播放" : message);
		activity.finish();
	}
}
