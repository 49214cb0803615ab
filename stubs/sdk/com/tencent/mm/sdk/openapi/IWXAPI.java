// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's link to the WeChat client.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** API level of the installed client, 0 without one. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);

	/** Hands a request or answer that WeChat sent in intent to handler; false if it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
