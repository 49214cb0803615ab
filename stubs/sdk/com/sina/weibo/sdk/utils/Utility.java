// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Helpers of the Weibo SDK.
 */
public final class Utility {

	private Utility() {
	}

	/** A new unique id (used as the identify of a media object). */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
