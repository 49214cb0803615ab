// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo client's answer: errCode (0 done, 1 cancelled, 2 failed), errMsg and the request's
 * transaction.
 */
public class BaseResponse {

	public int errCode;
	public String errMsg;
	public String transaction;
}
