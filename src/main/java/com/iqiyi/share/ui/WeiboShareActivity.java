/*
 * Shares a webpage to Weibo through the Weibo SDK and then closes itself. onCreate reads the
 * description and URL extras and calls shareWebpage, which builds a WebpageObject and sends it.
 * The Weibo client's answer comes back through handleWeiboResponse, in onNewIntent or in onCreate
 * when the activity is recreated, and onResponse toasts the outcome and finishes. The resumed flag
 * and a one-second delayed check also finish the activity when the user returns without an answer.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.sns.ServiceStarter;
import com.iqiyi.share.system.ShareExtraKeys;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {

	/** 微博 微博分享接口实例 */
	private IWeiboShareAPI weiboApi = null;

	/**
	 * Set by the first onResume; any later onResume, such as on returning from the Weibo client,
	 * finishes the activity.
	 */
	private boolean resumed = false;

	private void shareWebpage(String description, String targetUrl) {
		if (weiboApi.isWeiboAppSupportAPI()) {
			weiboApi.registerApp();
		} else {
			Toast.makeText(this, R.string.weibo_not_installed,
					Toast.LENGTH_SHORT).show();
			finish();
		}

		WeiboMessage message = new WeiboMessage();
		WebpageObject shareWebpageObject = new WebpageObject();
		// Random GUID for the shared object; the title and description both carry the description
		// text.
		shareWebpageObject.identify = Utility.generateGUID();
		shareWebpageObject.title = description;
		shareWebpageObject.description = description;

		// 设置 Bitmap 类型的图片到网页对象里
		shareWebpageObject.setThumbImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.weibo_share_thumb));
		shareWebpageObject.actionUrl = targetUrl;

		shareWebpageObject.defaultText = "Webpage 默认文案";

		message.mediaObject = shareWebpageObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction identifier.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;
		weiboApi.sendRequest(this, request);
		// Closes the activity after one second only if onResume has not yet run by then.
		new Handler().postDelayed(new DelayedFinishRunnable(), 1000);
	}

	/** 接收微客户端发送过来的通知 */
	@Override
	public void onResponse(BaseResponse response) {
		// Codes 0, 1 and 2 map to the success, cancelled and error toasts, and the error toast
		// appends errMsg; any other code finishes without a toast.
		switch (response.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibo_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibo_share_cancelled,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.weibo_share_error_prefix)
					+ response.errMsg, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		finish();
	}

	/** Activity 生命周期方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weiboApi = ServiceStarter.getWeiboApi();

		if (null != savedInstanceState) {
			weiboApi.handleWeiboResponse(getIntent(), this);
		}

		final String desc = getIntent().getStringExtra(
				ShareExtraKeys.SHARE_DESCRIPTION);
		final String targetUrl = getIntent()
				.getStringExtra(ShareExtraKeys.SHARE_URL);
		if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(targetUrl)) {
			finish();
			return;
		}

		shareWebpage(desc, targetUrl);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("weibo onResume() called");
		if (resumed) {
			finish();
		} else {
			resumed = true;
		}
	}

	// Nested Class
	private class DelayedFinishRunnable implements Runnable {

		public void run() {
			if (!resumed) {
				finish();
			}
		}
	}

}
