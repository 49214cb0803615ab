package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.share.controller.sns.ServiceStarter;
import com.iqiyi.share.system.ShareExtraKeys;
import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareActivity extends Activity implements com.sina.weibo.sdk.api.share.f {

	/** 微博 微博分享接口实例 */
	private com.sina.weibo.sdk.api.share.g weiboApi = null;

	private boolean resumed = false;

	private void shareWebpage(String description, String targetUrl) {
		if (weiboApi.a()) {
			weiboApi.b();
		} else {
			Toast.makeText(this, 2131427862,
					Toast.LENGTH_SHORT).show();
			finish();
		}

		com.sina.weibo.sdk.api.h message = new com.sina.weibo.sdk.api.h();
		WebpageObject shareWebpageObject = new WebpageObject();
		shareWebpageObject.c = com.sina.weibo.sdk.d.q.a();
		shareWebpageObject.d = description;
		shareWebpageObject.e = description;

		// 设置 Bitmap 类型的图片到网页对象里
		shareWebpageObject.a(BitmapFactory.decodeResource(getResources(),
				2130837745));
		shareWebpageObject.a = targetUrl;

		shareWebpageObject.g = "Webpage 默认文案";

		message.c = shareWebpageObject;

		com.sina.weibo.sdk.api.share.i request = new com.sina.weibo.sdk.api.share.i();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = message;
		weiboApi.a(this, request);
		new Handler().postDelayed(new DelayedFinishRunnable(), 1000);
	}

	/** 接收微客户端发送过来的通知 */
	@Override
	public void a(com.sina.weibo.sdk.api.share.c response) {
		switch (response.b) {
		case 0:
			Toast.makeText(this, 2131427860,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, 2131427861,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(2131427859)
					+ response.c, Toast.LENGTH_LONG).show();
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
			weiboApi.a(getIntent(), this);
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
		weiboApi.a(intent, this);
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
