// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Creates the IWXAPI. This stand-in looks for the WeChat client package on the device; without it
 * (the case here) the app is told WeChat is not installed and nothing can be sent. The client
 * itself cannot be reached by a stand-in, so sending always fails. Requests and answers that
 * arrive in an intent (as the client would deliver them) are handed to the event handler.
 */
public final class WXAPIFactory {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context.getApplicationContext() != null ? context.getApplicationContext()
				: context);
	}

	private static final class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Registering means telling the client about appId; it succeeds only with a client.
			return isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			return getClientInfo() != null;
		}

		@Override
		public int getWXAppSupportAPI() {
			// The client's API level is only known by asking the client itself.
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean sendResp(BaseResp resp) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey("_wxapi_command_type")) {
				return false;
			}
			int type = extras.getInt("_wxapi_command_type");
			if (extras.containsKey(BaseResp.KEY_ERR_CODE)) {
				BaseResp resp = type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX ? new GetMessageFromWX.Resp()
						: new SendMessageToWX.Resp();
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
			if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
				handler.onReq(new GetMessageFromWX.Req(extras));
				return true;
			}
			return false;
		}

		private PackageInfo getClientInfo() {
			try {
				return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}
}
