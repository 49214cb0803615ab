// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api;

/**
 * The message sent to the Weibo client; this app fills only the media object.
 */
public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
