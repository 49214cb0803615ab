package com.iqiyi.share.controller.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBaseUserInfoModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.QLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 新浪微博授权, then login (setSnsLoginDelegate) or binding (setSnsBindDelegate) with the
 * authorized account.
 * <p>
 * Authorization goes through the installed Weibo client (SSO, answered in handleActivityResult)
 * when an app key is configured and the client is there; otherwise through the passport's Sina
 * page in a web dialog over the calling activity. That page ends on a JSON body
 * {"code":"A00000","data":{"ouid","access_token","expires_in","ouname"}}, read back through a
 * prompt() call as in the QQ web screens. A dialog closed with Back reports a cancel at once;
 * catchBackCancle catches one that went away otherwise.
 * <p>
 * When the authorization gives no nick name, it is asked from the Weibo server first
 * (onXxxRequestSnsServerMore). onXxxSnsServerOK then starts the login or bind request to our
 * server through SnsController, whose result goes to the delegate.
 */
public class SinaController {

	private static final String TAG = "SinaController";

	/**
	 * 新浪开放平台的App Key和授权回调地址, only used for SSO through the Weibo client. While they
	 * are placeholders, SSO is off and the web page is used.
	 */
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";
	private static final String SINA_SSO_PACKAGE = "com.sina.weibo";
	private static final String SINA_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
	// 用access_token和uid获取微博昵称(screen_name)
	private static final String SINA_USER_SHOW_URL = "https://api.weibo.com/2/users/show.json";

	/** Request code of the SSO activity; below 0x10000 as FragmentActivity requires. */
	private static final int REQUEST_CODE_SSO = 0x5a01;

	// message of the page's prompt() that carries its body text
	private static final String AUTH_PROMPT = "sina_auth_result";

	private static final int STATE_IDLE = 0;
	private static final int STATE_WEB_AUTH = 1;
	private static final int STATE_SSO_AUTH = 2;
	private static final int STATE_REQUEST = 3;

	private SnsLoginDelegate mSnsLoginDelegate = null;
	private SnsBindDelegate mSnsBindDelegate = null;

	private int mState = STATE_IDLE;
	private Dialog mAuthDialog = null;
	private WebView mWebView = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void setSnsLoginDelegate(SnsLoginDelegate delegate) {
		this.mSnsLoginDelegate = delegate;
	}

	public void setSnsBindDelegate(SnsBindDelegate delegate) {
		this.mSnsBindDelegate = delegate;
	}

	private boolean isBind() {
		return mSnsBindDelegate != null;
	}

	/**
	 * 开始新浪授权. A call while an authorization or its request is running is ignored.
	 */
	public void requestAuthorize(Activity activity) {
		if (mState != STATE_IDLE) {
			QLog.p("新浪授权进行中, 忽略本次请求");
			return;
		}
		if (startSsoAuth(activity)) {
			mState = STATE_SSO_AUTH;
			return;
		}
		String url;
		if (isBind()) {
			// The bind page works for the user of the main auth token, which the caller obtains
			// first (SinaMidActivity).
			GlobalSetting setting = GlobalSettingObservable.getInstance().getData();
			String authToken = setting == null ? null : setting.getMainAuthToken();
			if (TextUtils.isEmpty(authToken)) {
				QLog.e(TAG, "没有authToken, 不能打开新浪绑定页面");
				notifyError(null, null);
				return;
			}
			url = DataRequest.generatePassportWebUrl(authToken);
		} else {
			url = DataRequest.LOGIN_SNS_URL_HEAD + Tools.SINA_SHARE_INDEX;
		}
		showAuthDialog(activity, url);
	}

	/**
	 * Takes the SSO activity's result; the caller passes every result here, others are ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO || mState != STATE_SSO_AUTH) {
			return;
		}
		mState = STATE_IDLE;
		String error = null;
		if (data != null) {
			error = data.getStringExtra("error");
			if (error == null) {
				error = data.getStringExtra("error_type");
			}
		}
		if (resultCode == Activity.RESULT_OK && data != null && error == null) {
			Bundle values = data.getExtras();
			SnsBaseUserInfoModel mSnsBaseUserInfoModel = new SnsBaseUserInfoModel();
			mSnsBaseUserInfoModel.setaToken(bundleString(values, "access_token"));
			mSnsBaseUserInfoModel.setExpire(bundleString(values, "expires_in"));
			mSnsBaseUserInfoModel.setOuid(bundleString(values, "uid"));
			mSnsBaseUserInfoModel.setOuname(bundleString(values, "userName"));
			onAuthorized(mSnsBaseUserInfoModel);
		} else if (error == null || "access_denied".equals(error)
				|| "OAuthAccessDeniedException".equals(error)) {
			QLog.p("新浪SSO授权取消");
			notifyCancelled();
		} else {
			QLog.e(TAG, "新浪SSO授权失败, error=" + error);
			notifyError(error, data.getStringExtra("error_description"));
		}
	}

	/**
	 * Called when the calling activity gets the window focus back: if the web dialog is gone
	 * without a result (closed some other way than through its own Back handling), the
	 * authorization counts as cancelled.
	 */
	public void catchBackCancle() {
		if (mState == STATE_WEB_AUTH && (mAuthDialog == null || !mAuthDialog.isShowing())) {
			QLog.p("新浪授权页面已关闭, 按取消处理");
			closeAuthDialog();
			notifyCancelled();
		}
	}

	/*************************** SSO ****************************/

	private boolean startSsoAuth(Activity activity) {
		if (SINA_APP_KEY.startsWith("YOUR_") || SINA_REDIRECT_URL.startsWith("YOUR_")) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(SINA_SSO_PACKAGE, SINA_SSO_ACTIVITY);
		PackageManager pm = activity.getPackageManager();
		if (pm.resolveActivity(intent, 0) == null) {
			return false;
		}
		intent.putExtra("appKey", SINA_APP_KEY);
		intent.putExtra("redirectUri", SINA_REDIRECT_URL);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_SSO);
			return true;
		} catch (Exception e) {
			QLog.e(TAG, "启动新浪SSO失败: " + e);
			return false;
		}
	}

	private static String bundleString(Bundle values, String key) {
		Object value = values == null ? null : values.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/*************************** 网页授权 ****************************/

	private void showAuthDialog(Activity activity, String url) {
		mState = STATE_WEB_AUTH;

		FrameLayout layout = new FrameLayout(activity);
		mWebView = new WebView(activity);
		final ProgressBar progressBar = new ProgressBar(activity);
		layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// The prompt is only a channel for the page text: it is confirmed at once so no
				// dialog shows, and the text counts only on the passport host.
				if (AUTH_PROMPT.equals(message)) {
					result.confirm();
					if (DataRequest.isPassportUrl(url)) {
						final String text = defaultValue;
						// Handled after this callback returns, since it may destroy the WebView.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onWebResult(text);
							}
						});
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (DataRequest.isPassportUrl(url)) {
					view.loadUrl("javascript:prompt('" + AUTH_PROMPT + "', document.body.innerText);");
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
		});

		mAuthDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		mAuthDialog.setContentView(layout);
		mAuthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back walks the page history first; without history it cancels the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						mWebView.goBack();
					}
					return true;
				}
				return false;
			}
		});
		mAuthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mState == STATE_WEB_AUTH) {
					QLog.p("新浪网页授权取消");
					closeAuthDialog();
					notifyCancelled();
				}
			}
		});
		mAuthDialog.show();
		mWebView.loadUrl(url);
	}

	/**
	 * Reads the body text of a passport page. Text that is not JSON or has no code is an ordinary
	 * page and is left alone; "A00000" with data carries the account, any other code fails.
	 */
	private void onWebResult(String text) {
		if (mState != STATE_WEB_AUTH || TextUtils.isEmpty(text)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text.trim());
			if (!json.has("code") || TextUtils.isEmpty(json.optString("code"))) {
				return;
			}
			String code = json.getString("code");
			closeAuthDialog();
			if (!"A00000".equalsIgnoreCase(code) || !json.has("data")) {
				QLog.e(TAG, "新浪授权页面返回失败, code=" + code);
				notifyError(json.has("msg") ? json.optString("msg") : null, code);
				return;
			}
			JSONObject data = json.getJSONObject("data");
			SnsBaseUserInfoModel mSnsBaseUserInfoModel = new SnsBaseUserInfoModel();
			mSnsBaseUserInfoModel.setaToken(jsonString(data, "access_token"));
			mSnsBaseUserInfoModel.setExpire(jsonString(data, "expires_in"));
			mSnsBaseUserInfoModel.setOuid(jsonString(data, "ouid"));
			mSnsBaseUserInfoModel.setOuname(jsonString(data, "ouname"));
			onAuthorized(mSnsBaseUserInfoModel);
		} catch (JSONException e) {
			// 普通页面, 不是授权结果
		}
	}

	private static String jsonString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	private void closeAuthDialog() {
		if (mAuthDialog != null) {
			try {
				if (mAuthDialog.isShowing()) {
					mAuthDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
			mAuthDialog = null;
		}
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/*************************** 授权之后 ****************************/

	private void onAuthorized(final SnsBaseUserInfoModel mSnsBaseUserInfoModel) {
		if (TextUtils.isEmpty(mSnsBaseUserInfoModel.getaToken())
				|| TextUtils.isEmpty(mSnsBaseUserInfoModel.getOuid())) {
			QLog.e(TAG, "新浪授权结果不完整: " + mSnsBaseUserInfoModel);
			notifyError(null, mSnsBaseUserInfoModel);
			return;
		}
		mState = STATE_REQUEST;
		if (!TextUtils.isEmpty(mSnsBaseUserInfoModel.getOuname())) {
			startServerRequest(mSnsBaseUserInfoModel);
			return;
		}
		// 向新浪服务器请求昵称
		if (isBind()) {
			mSnsBindDelegate.onBindRequestSnsServerMore();
		} else if (mSnsLoginDelegate != null) {
			mSnsLoginDelegate.onLoginRequestSnsServerMore();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String nick = fetchScreenName(mSnsBaseUserInfoModel.getaToken(),
						mSnsBaseUserInfoModel.getOuid());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.isEmpty(nick)) {
							notifyError(null, mSnsBaseUserInfoModel);
						} else {
							mSnsBaseUserInfoModel.setOuname(nick);
							startServerRequest(mSnsBaseUserInfoModel);
						}
					}
				});
			}
		}, "sina-user-show").start();
	}

	/**
	 * Asks the Weibo server for the account's screen name; null on any failure.
	 */
	private static String fetchScreenName(String accessToken, String uid) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(SINA_USER_SHOW_URL + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
					+ "&uid=" + URLEncoder.encode(uid, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return json.isNull("screen_name") ? null : json.getString("screen_name");
		} catch (Exception e) {
			QLog.e(TAG, "获取新浪用户信息失败: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 新浪账号已确定: tell the delegate, then log in or save the binding on our server. The state
	 * returns to idle with the final callback.
	 */
	private void startServerRequest(SnsBaseUserInfoModel mSnsBaseUserInfoModel) {
		mState = STATE_REQUEST;
		SnsController mSnsController = new SnsController();
		if (isBind()) {
			mSnsBindDelegate.onBindSnsServerOK();
			mSnsController.setSnsBindDelegate(new SnsBindDelegate() {
				@Override
				public void onBindOK(String source, Object extraInfo) {
					mState = STATE_IDLE;
					mSnsBindDelegate.onBindOK(source, extraInfo);
				}

				@Override
				public void onBindError(String errorMsg, Object extraInfo) {
					mState = STATE_IDLE;
					mSnsBindDelegate.onBindError(errorMsg, extraInfo);
				}

				@Override
				public void onBindCancelled(Object extraInfo) {
					mState = STATE_IDLE;
					mSnsBindDelegate.onBindCancelled(extraInfo);
				}

				@Override
				public void onBindRequestSnsServerMore() {
					mSnsBindDelegate.onBindRequestSnsServerMore();
				}

				@Override
				public void onBindSnsServerOK() {
					mSnsBindDelegate.onBindSnsServerOK();
				}
			});
			mSnsController.getBaseUserInfoModelBySnsBind(mSnsBaseUserInfoModel, Tools.SINA_SHARE_INDEX);
		} else {
			if (mSnsLoginDelegate != null) {
				mSnsLoginDelegate.onLoginSnsServerOK();
			}
			mSnsController.setSnsLoginDelegate(new SnsLoginDelegate() {
				@Override
				public void onLoginOK(BaseUserInfoModel mBaseUserInfoModel) {
					mState = STATE_IDLE;
					if (mSnsLoginDelegate != null) {
						mSnsLoginDelegate.onLoginOK(mBaseUserInfoModel);
					}
				}

				@Override
				public void onLoginError(String errorMsg, Object extraInfo) {
					notifyError(errorMsg, extraInfo);
				}

				@Override
				public void onLoginCancelled(Object extraInfo) {
					mState = STATE_IDLE;
					if (mSnsLoginDelegate != null) {
						mSnsLoginDelegate.onLoginCancelled(extraInfo);
					}
				}

				@Override
				public void onLoginRequestSnsServerMore() {
					if (mSnsLoginDelegate != null) {
						mSnsLoginDelegate.onLoginRequestSnsServerMore();
					}
				}

				@Override
				public void onLoginSnsServerOK() {
					if (mSnsLoginDelegate != null) {
						mSnsLoginDelegate.onLoginSnsServerOK();
					}
				}
			});
			mSnsController.requestLoginBySns(Tools.SINA_SHARE_INDEX, mSnsBaseUserInfoModel);
		}
	}

	private void notifyError(String errorMsg, Object extraInfo) {
		mState = STATE_IDLE;
		if (isBind()) {
			mSnsBindDelegate.onBindError(errorMsg, extraInfo);
		} else if (mSnsLoginDelegate != null) {
			mSnsLoginDelegate.onLoginError(errorMsg, extraInfo);
		}
	}

	private void notifyCancelled() {
		mState = STATE_IDLE;
		if (isBind()) {
			mSnsBindDelegate.onBindCancelled(null);
		} else if (mSnsLoginDelegate != null) {
			mSnsLoginDelegate.onLoginCancelled(null);
		}
	}
}
