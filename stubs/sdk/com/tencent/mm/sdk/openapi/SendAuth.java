// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

/**
 * Asking WeChat to authorize this app for the user's account (WeChat login).
 */
public final class SendAuth {

	/** Command type of the authorization request. */
	static final int COMMAND_SENDAUTH = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		/** The permissions asked for, e.g. "snsapi_userinfo". */
		public String scope;
		/** Sent back unchanged with the answer. */
		public String state;

		@Override
		public int getType() {
			return COMMAND_SENDAUTH;
		}
	}
}
