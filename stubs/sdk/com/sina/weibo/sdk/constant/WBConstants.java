// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.constant;

/**
 * Constants of the Weibo SDK.
 */
public final class WBConstants {

	private WBConstants() {
	}

	/** BaseResponse.errCode values. */
	public static final class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;

		private ErrorCode() {
		}
	}
}
