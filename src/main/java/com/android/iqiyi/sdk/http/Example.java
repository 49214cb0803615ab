/*
 * Activity that builds its screen in code: a vertical layout holding a large-text label and a
 * button whose clicks go to a FileIdClickListener built with this activity. It turns on SDK
 * logging when created. It also has a request method that sends a GET through HttpExecutor,
 * passing a VerifyCodeParser and a VerifyCodeCallback along with the request.
 */
package com.android.iqiyi.sdk.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.iqiyi.sdk.http.core.HttpExecutor;
import com.android.iqiyi.sdk.http.core.HttpLog;
import com.android.iqiyi.sdk.http.core.HttpMethod;
import com.android.iqiyi.sdk.http.core.response.ResponseListener;
import com.android.iqiyi.sdk.http.core.response.VerifyCodeParser;
import com.android.iqiyi.sdk.http.request.HttpRequest;

public class Example extends Activity {

	private ResponseListener callback = new VerifyCodeListener(this);

	private Handler handler = new Handler();

	private TextView textView;

	/**
	 * 这是第三方工程方的一次操作实例
	 */
	final void requestVerifyCode() {
		HttpRequest request = new HttpRequest("http://passport.example/apis/register/vcode.action", HttpMethod.GET);

		VerifyCodeParser parser = new VerifyCodeParser();

		VerifyCodeCallback httpCallbackImpl = new VerifyCodeCallback(this);

		// getApplicationContext() gives the executor the application-wide context instead of this
		// activity.
		HttpExecutor.execute(getApplicationContext(), parser, request, httpCallbackImpl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 启用SDK日志打印
		HttpLog.setEnabled(true);

		// Both children share this one LayoutParams instance, so each takes the full parent width
		// and a height that fits its content.
		final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		itemParams.gravity = Gravity.CENTER;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		// 打个标签
		textView = new TextView(this);
		// The size is in scaled pixels, so 28 follows the user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		textView.setText("上传测试");
		layout.addView(textView, itemParams);

		Button button = new Button(this);
		button.setText("GetFileId");
		button.setOnClickListener(new FileIdClickListener(this));
		layout.addView(button, itemParams);

	}
}
