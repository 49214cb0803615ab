// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

/**
 * Command types of requests and answers.
 */
public final class ConstantsAPI {

	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;

	private ConstantsAPI() {
	}
}
