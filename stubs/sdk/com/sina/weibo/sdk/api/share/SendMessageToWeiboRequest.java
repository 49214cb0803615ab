// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Asks the Weibo client to post a message.
 */
public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
