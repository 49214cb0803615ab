// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

/**
 * Receives what WeChat sends back to the app (see IWXAPI.handleIntent).
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
