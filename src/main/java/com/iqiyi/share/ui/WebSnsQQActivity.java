/*
 * Hosts a web-based QQ login in a WebView: JavaScript is enabled, a GetContentInterface bridge is
 * registered under the name "totalPage", and the auth URL from OauthUrlFactory is loaded. When the
 * page reports content through the bridge, handleAuthResult parses it. The activity then finishes
 * with RESULT_OK after a successful parse and RESULT_CANCELED otherwise. The home button also
 * cancels.
 */
package com.iqiyi.share.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.OauthParser;
import com.iqiyi.share.controller.http.oauth.OauthUrlFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserInfoResult;

import org.json.JSONException;

/**
 * WebQQ
 */
public class WebSnsQQActivity extends BaseActivity {

	WebView webView;

	boolean loaded = false;

	final void handleAuthResult(final String result) {
		UserInfo userInfo = null;
		UserInfoResult userInfoResult = null;

		// A JSONException is swallowed, leaving userInfoResult null, so unparsable content ends
		// the activity as cancelled rather than crashing.
		try {
			userInfoResult = OauthParser.parse(DataRequestType.DATA_REQUEST_TYPE_OAUTH_WEB, result);
		} catch (JSONException e) {
		}

		if (userInfoResult != null && userInfoResult.getData() != null) {
			userInfo = userInfoResult.getData();
			finishSuccess();
		} else {
			finishCancelled();
		}

		if (null == userInfo) {
			finishCancelled();
		}
	}

	private void finishCancelled() {
		setResult(RESULT_CANCELED, null);
		this.finish();
	}

	private void finishSuccess() {
		// Reports the login to NetworkUtils first; the caller then receives RESULT_OK with no
		// result Intent.
		NetworkUtils.onLoginSuccess(getApplicationContext(), 4);
		setResult(RESULT_OK, null);
		this.finish();
	}

	@Override
	protected ComponentName currentComponentName() {
		return getComponentName();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_web_sns_qq);

		// 显示标题栏
		showTitleBar(null, getString(R.string.qq_web_login_title));
		webView = (WebView) findViewById(R.id.root_view);
		webView.clearCache(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSavePassword(false);

		// The page script must address the bridge as totalPage, e.g. totalPage.getContent(text).
		webView.addJavascriptInterface(new WebSnsQQActivity$GetContentInterface(this), "totalPage");

		webView.setScrollBarStyle(
				View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClientImpl(WebSnsQQActivity.this));

		webView.loadUrl(OauthUrlFactory.getAuthUrl(getApplicationContext()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			webView.stopLoading();
			webView.onPause();
			webView.destroyDrawingCache();
			// Clearing the field makes onPause, which runs as the activity finishes, skip the
			// WebView calls already made here.
			webView = null;
			finish();
			break;
		default:

			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// webView is null after the home-button path.
		if (null != webView) {
			webView.stopLoading();
			webView.onPause();
		}
	}

}
