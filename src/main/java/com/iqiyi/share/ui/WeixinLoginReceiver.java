/*
 * Maps the three login broadcasts to the activity. Success passes the token, open id, expiry and
 * code to onSnsAccountAuthorized; cancel and failure call onAuthFailed with a cancel text or a
 * network error text. Any other action is ignored.
 */
package com.iqiyi.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.R;
import com.iqiyi.share.wxapi.WxApiManager;

/**
 * UserLoginActivity 收到的微信登录结果（WxApiManager 的广播）：成功时用微信的授权登录，失败或取消时
 * 结束登录进度并提示。
 */
class WeixinLoginReceiver extends BroadcastReceiver {

	private final UserLoginActivity activity;

	WeixinLoginReceiver(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WxApiManager.ACTION_LOGIN_SUCCESS.equals(action)) {
			// A missing expiry extra is read as 0.
			activity.onSnsAccountAuthorized(intent.getStringExtra(WxApiManager.EXTRA_ACCESS_TOKEN),
					intent.getStringExtra(WxApiManager.EXTRA_OPEN_ID),
					intent.getLongExtra(WxApiManager.EXTRA_EXPIRES_IN, 0),
					intent.getStringExtra(WxApiManager.EXTRA_CODE));
		} else if (WxApiManager.ACTION_LOGIN_CANCEL.equals(action)) {
			activity.onAuthFailed(context.getString(R.string.cancel));
		} else if (WxApiManager.ACTION_LOGIN_FAILED.equals(action)) {
			activity.onAuthFailed(context.getString(R.string.http_error_netaccess));
		}
	}
}
