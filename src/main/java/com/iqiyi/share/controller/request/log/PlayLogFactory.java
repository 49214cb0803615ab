/*
 * Builds POST statistics requests from DataRequest paths: a push event report keyed by this
 * device's id, and a per-playback report whose flags and times are sent as strings.
 */
package com.iqiyi.share.controller.request.log;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.DeviceUtil;

/**
 * 统计请求：推送的到达和展示、播放。
 */
public class PlayLogFactory {

	private PlayLogFactory() {
	}

	/**
	 * 推送 pushId（种类 pushType）到了阶段 stage：1 收到，4 在通知栏展示
	 */
	public static HttpRequest createPushLogRequest(Context context, int stage, int pushType, String pushId) {
		// All numbers are sent as decimal strings, so stage 4 and pushType 2 become "4" and "2".
		// The device id comes from DeviceUtil when the request is built.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_STAT_PUSH))
				.addParam("device_id", DeviceUtil.getDeviceId())
				.addParam("stage", String.valueOf(stage))
				.addParam("push_type", String.valueOf(pushType))
				.addParam("push_id", pushId);
	}

	/**
	 * 一次播放的统计：视频 tvId，播放来源 playType，是否加载了地址、是否播放过、是否播完，加载用时和
	 * 累计播放时长（毫秒），结束时的位置（毫秒）
	 */
	public static HttpRequest createPlayLog(Context context, String tvId, int playType, boolean loaded,
			boolean played, boolean ended, long loadTime, long playDuration, int position) {
		// A playback without a video id yields no request. Booleans become "1" or "0", so loaded
		// true, played true and ended false send 1, 1 and 0.
		if (tvId == null) {
			return null;
		}
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_STAT_PLAY_LOG))
				.addParam("tv_id", tvId)
				.addParam("play_type", String.valueOf(playType))
				.addParam("loaded", loaded ? "1" : "0")
				.addParam("played", played ? "1" : "0")
				.addParam("ended", ended ? "1" : "0")
				.addParam("load_time", String.valueOf(loadTime))
				.addParam("play_duration", String.valueOf(playDuration))
				.addParam("position", String.valueOf(position));
	}
}
