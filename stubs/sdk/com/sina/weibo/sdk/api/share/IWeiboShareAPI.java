// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the installed Weibo client.
 */
public interface IWeiboShareAPI {

	/** True when an installed client can take share requests. */
	boolean isWeiboAppSupportAPI();

	/** Registers this app with the client; needs a client. */
	boolean registerApp();

	/** Hands a response the client sent back in intent to handler; false when there is none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	/** Sends request to the client; false when it cannot be sent. */
	boolean sendRequest(Activity activity, BaseRequest request);
}
