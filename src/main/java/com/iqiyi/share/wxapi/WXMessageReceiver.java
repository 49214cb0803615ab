/*
 * Shows the outcome of a WeChat share that WXEntryActivity reports as an ordered broadcast. An
 * intent is handled only when its action is non-null and its check extra equals the expected
 * string. Success shows a toast. Cancel passes null to updateUploadItem and then shows a different
 * toast.
 */
package com.iqiyi.share.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

public class WXMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String checkMessage = intent.getStringExtra("wx.message.check");
		QLog.p(" 接收到微信分享广播 , action = "+action);
		if(action != null && checkMessage != null && checkMessage.equals("YOUR_WX_MESSAGE_CHECK") ){
			//微信分享成功
			if(action.equals("com.iqiyi.share.wx.message.success") ){
				ToastUtil.ToastShort(context, R.string.reshare_success);
			}else if(action.equals("com.iqiyi.share.wx.message.cancel")) {
				//微信分享取消
				SPGlobalSettingUtil.updateUploadItem(null);
				ToastUtil.ToastShort(context, R.string.share_weixin_cancelled);
			}
			// Aborts any intent that passed the check, even one with an unrecognised action, so
			// receivers later in the ordered chain never see it.
			abortBroadcast();
		}
	}

}
