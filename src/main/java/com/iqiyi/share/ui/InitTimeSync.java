/*
 * Stateless helper that stores the init reply's token and server time; the private constructor
 * blocks instances.
 */
package com.iqiyi.share.ui;

import android.content.Context;

import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

import org.json.JSONObject;

/**
 * 初始化请求（FollowListController.createRequest(Context, int)）的回复 data 中本机要记下的：匿名访问
 * 凭据 token，和服务器的当前时间 time（毫秒；没有时以收到回复的时刻为准）。
 */
final class InitTimeSync {

	private InitTimeSync() {
	}

	static void apply(Context context, Object data) {
		// The local clock is the fallback when data is not JSON or has no time.
		long serverTime = System.currentTimeMillis();
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			String token = json.optString("token", null);
			// A missing or empty token leaves the stored one unchanged.
			if (token != null && token.length() > 0) {
				SPUserUtil.updateMainUserAuthToken(token);
			}
			serverTime = json.optLong("time", serverTime);
		}
		NetworkUtils.setSystemTime(context, serverTime);
	}
}
