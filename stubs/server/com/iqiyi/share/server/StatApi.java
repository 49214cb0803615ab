// Stand-in for the app's backend (test support, not part of the app): usage and playback
// statistics.
package com.iqiyi.share.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /api/stat/feedback (a usage record in "data") and /api/stat/play (start/end of a playback).
 * Each post is kept (and so counted) as a Feedback entry of kind "stat" or "play", read by tests
 * through Store.statistics().
 */
final class StatApi extends Api {

	static final String[] PLAY_PARAMS = { "tv_id", "e_random32", "pu_uid", "u_deviceId", "randomNum", "tm", "stage" };

	StatApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.post("/api/stat/feedback", new BackendServer.Route() {
			public Reply handle(Request r) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("data", required(r, "data"));
				if (r.param("version") != null) {
					params.put("version", r.param("version"));
				}
				record("stat", r, params);
				return Reply.okReply();
			}
		});
		routes.post("/api/stat/play", new BackendServer.Route() {
			public Reply handle(Request r) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				for (String name : PLAY_PARAMS) {
					if (r.param(name) != null) {
						params.put(name, r.param(name));
					}
				}
				String stage = required(r, "stage");
				if (!"start".equals(stage) && !"end".equals(stage)) {
					throw ApiException.badParams("stage=" + stage);
				}
				record("play", r, params);
				return Reply.okReply();
			}
		});
	}

	private void record(String kind, Request r, Map<String, String> params) {
		User user = quietUser(r);
		store.statistics.add(new Feedback(kind, user == null ? null : user.uid, r.header("device_id"), params,
				store.now()));
	}
}
