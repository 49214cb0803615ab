// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

/**
 * A request to the Weibo client; transaction identifies it in the response.
 */
public abstract class BaseRequest {

	public String transaction;
}
