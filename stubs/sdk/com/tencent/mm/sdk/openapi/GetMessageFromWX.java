// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * WeChat asking this app for a message, and this app's answer.
 */
public final class GetMessageFromWX {

	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {

		public Req() {
		}

		/** Reads the request that came in the extras of WeChat's intent. */
		public Req(Bundle bundle) {
			if (bundle != null) {
				fromBundle(bundle);
			}
		}

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX;
		}
	}

	public static class Resp extends BaseResp {

		public WXMediaMessage message;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX;
		}
	}
}
