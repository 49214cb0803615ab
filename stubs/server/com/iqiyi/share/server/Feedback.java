// Stand-in for the app's backend (test support, not part of the app): a stored feedback entry
// or statistics record.
package com.iqiyi.share.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a client posted to /api/feedback ("feedback") or to the statistics paths ("stat",
 * "play"): every parameter it sent, who sent it and when.
 */
public final class Feedback {

	final String kind;
	final String uid;
	final String deviceId;
	final Map<String, String> params;
	final long createTime;

	Feedback(String kind, String uid, String deviceId, Map<String, String> params, long now) {
		this.kind = kind;
		this.uid = uid;
		this.deviceId = deviceId;
		this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
		this.createTime = now;
	}

	public String getKind() {
		return kind;
	}

	/** The logged-in sender, or null. */
	public String getUid() {
		return uid;
	}

	/** A posted parameter, e.g. "content" and "contact" of a feedback, "data" of a statistic. */
	public String get(String name) {
		return params.get(name);
	}

	@Override
	public String toString() {
		return "Feedback[" + kind + " " + params + "]";
	}
}
