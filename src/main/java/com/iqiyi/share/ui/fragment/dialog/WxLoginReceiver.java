/*
 * Handles the broadcast from the WeChat login flow. On the success action it sends the access
 * token, open id, expiry and code to AuthCallback.login; on any other action it only ends the
 * dialog's progress.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.system.Tools;
import com.iqiyi.share.wxapi.WxApiManager;

/**
 * LoginDialogFragment 收到的微信登录结果（WxApiManager 的广播）：成功时用微信的授权登录，失败或取消时
 * 结束登录进度。
 */
class WxLoginReceiver extends BroadcastReceiver {

	private final LoginDialogFragment fragment;

	WxLoginReceiver(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WxApiManager.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
			// The WeChat index is kept as a string in Tools and parsed here. A missing expiry
			// extra becomes 0.
			AuthCallback.login(fragment, Integer.parseInt(Tools.WEIXIN_SHARE_INDEX),
					intent.getStringExtra(WxApiManager.EXTRA_ACCESS_TOKEN),
					intent.getStringExtra(WxApiManager.EXTRA_OPEN_ID),
					intent.getLongExtra(WxApiManager.EXTRA_EXPIRES_IN, 0),
					intent.getStringExtra(WxApiManager.EXTRA_CODE));
		} else {
			fragment.dismissProgress();
		}
	}
}
