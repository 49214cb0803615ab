// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api;

/**
 * A web page shared to Weibo; defaultText is the text shown when the client has none.
 */
public class WebpageObject extends BaseMediaObject {

	public String defaultText;
}
