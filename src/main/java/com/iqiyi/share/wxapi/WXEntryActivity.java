/*
 * Receives callbacks from WeChat through the SDK and passes each share result on as an ordered
 * broadcast. Both onCreate and onNewIntent hand the activity's current intent to the shared
 * WxShareUtils instance. That instance dispatches the intent to the handler below. onResp treats
 * errCode 0 as success and any other code as a cancel, sends the matching broadcast with the check
 * extra that WXMessageReceiver expects, and then finishes the activity.
 */
package com.iqiyi.share.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.ui.BaseActivity;
import com.iqiyi.share.ui.CaptureActivity;
import com.iqiyi.share.utils.QLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity{

	// WXEntryActivity 作为和微信通信的入口,接收微信返回的分享结果

	private IWXAPIEventHandler handler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			QLog.p("resp.errCode = "+resp.errCode+", resp.errStr = "+resp.errStr);
			
			// errCode 为 0 表示分享成功,其余都按取消处理
			
			if(resp.errCode == 0){
				sendMessageSuccess();
			}else{
				sendMessageCancelled();
			}
			finish();
		}

		@Override
		public void onReq(BaseReq req) {
			switch (req.getType()) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WxShareUtils.getInstance().handleIntent(this.getIntent(), handler);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent() on the next line return the new one;
		// without it a reused activity would hand the SDK the intent it was first started with
		// again.
		setIntent(intent); 
		WxShareUtils.getInstance().handleIntent(this.getIntent(), handler);
	}

	
	private void goToWeixinCapture(){
		Intent intentZhuye = new Intent( WXEntryActivity.this, CaptureActivity.class);
		intentZhuye.putExtras(getIntent()); 
		intentZhuye.putExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST);
		startActivity(intentZhuye);
		finish();
	}
	
	private void sendMessageSuccess(){
		// 通过有序广播通知分享成功
		Intent serviceIntent = new Intent(); 
        // This action string and the check extra must match what WXMessageReceiver compares
        // against, or the receiver ignores the broadcast.
        serviceIntent.setAction("com.iqiyi.share.wx.message.success");  
        serviceIntent.putExtra("wx.message.check", "YOUR_WX_MESSAGE_CHECK");
        QLog.p("发出微信分享成功广播");
        // Sending it ordered is what lets the receiver call abortBroadcast() after handling it.
        this.sendOrderedBroadcast(serviceIntent, null);  
        finish();  
	}
	
	private void sendMessageCancelled(){
		// 通过有序广播通知分享取消
		Intent serviceIntent = new Intent(); 
        serviceIntent.setAction("com.iqiyi.share.wx.message.cancel");  
        serviceIntent.putExtra("wx.message.check", "YOUR_WX_MESSAGE_CHECK");
        this.sendOrderedBroadcast(serviceIntent, null);  
        finish();  
	}
}
