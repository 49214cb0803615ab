// Stand-in for the app's backend (test support, not part of the app): an anonymous device and
// its auth token.
package com.iqiyi.share.server;

import java.util.Map;
import java.util.TreeMap;

/**
 * A device known by its device_id header, with the anonymous auth token handed out by init and
 * user/audit. Videos uploaded without login and SNS accounts bound without login belong to it.
 */
final class Device {

	final String token;
	final String deviceId;
	final long createTime;
	final Map<String, SnsAccount> sns = new TreeMap<String, SnsAccount>();

	Device(String token, String deviceId, long now) {
		this.token = token;
		this.deviceId = deviceId;
		this.createTime = now;
	}

	String snsList() {
		StringBuilder sb = new StringBuilder();
		for (String source : sns.keySet()) {
			sb.append(source);
		}
		return sb.toString();
	}
}
