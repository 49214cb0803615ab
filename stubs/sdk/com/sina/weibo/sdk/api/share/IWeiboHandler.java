// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

/**
 * Receivers of the Weibo client's callbacks.
 */
public interface IWeiboHandler {

	/**
	 * Gets the answer to a share request.
	 */
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
