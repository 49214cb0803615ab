/*
 * Registers the app with WeChat through the shared WxShareUtils instance on every broadcast it
 * receives, without reading the intent.
 */
package com.iqiyi.share.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		WxShareUtils.getInstance().register();
	}

}
