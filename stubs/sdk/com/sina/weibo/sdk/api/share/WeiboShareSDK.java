// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Creates the IWeiboShareAPI. This stand-in looks for the Weibo client package on the device;
 * without it (the case here) the app is told the client is missing and nothing can be sent. The
 * client itself cannot be reached by a stand-in, so sending always fails. A response that arrives
 * in an intent (as the client would deliver it) is handed to the handler.
 */
public final class WeiboShareSDK {

	static final String WEIBO_PACKAGE = "com.sina.weibo";
	static final String KEY_ERR_CODE = "_weibo_resp_errcode";
	static final String KEY_ERR_MSG = "_weibo_resp_errstr";
	static final String KEY_TRANSACTION = "_weibo_transaction";

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInWeiboAPI(context.getApplicationContext() != null ? context.getApplicationContext()
				: context);
	}

	private static final class StandInWeiboAPI implements IWeiboShareAPI {

		private final Context context;

		StandInWeiboAPI(Context context) {
			this.context = context;
		}

		private boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey(KEY_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = extras.getInt(KEY_ERR_CODE);
			response.errMsg = extras.getString(KEY_ERR_MSG);
			response.transaction = extras.getString(KEY_TRANSACTION);
			handler.onResponse(response);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			return false;
		}
	}
}
