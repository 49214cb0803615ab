/*
 * Runs a QQ login in a WebView and turns the login result page into an app login. When a page on
 * the passport host finishes loading, injected JavaScript sends the page's body text back through
 * a JS prompt carrying a fixed marker message. The prompt handler passes that text to
 * checkReturnCode on the UI thread. If the text parses as JSON with code A00000 and a data object,
 * checkReturnCode builds an SnsBaseUserInfoModel, shows the waiting dialog and asks SnsController
 * to log in with this activity as delegate. The delegate callbacks then dismiss that dialog and
 * finish the activity with a result.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.controller.sns.SnsLoginDelegate;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.SnsBaseUserInfoModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.PhpTitleBar;
import com.iqiyi.share.utils.QLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginWebActivity extends BaseActivity implements
		SnsLoginDelegate {
	/**
	 * Dialog id used by showDialog, dismissDialog and onCreateDialog.
	 */
	private final int DIALOG_WAITING = 500;

	private WebView mWebView;
	private PhpTitleBar mPhpTitleBar;
	/**
	 * Cancelled in onDestroy when it is not null.
	 */
	private HttpDataParam httpParams;
	private CustomDialog waitDialog = null;

	private final String wapUrl = DataRequest.LOGIN_SNS_URL_HEAD + "4";

	/**
	 * Filled from the page's JSON in checkReturnCode and handed to SnsController.
	 */
	SnsBaseUserInfoModel mSnsBaseUserInfoModel = null;

	/**
	 * Keys into the JSON data object: cookie_qencry holds an object whose value and expire fields
	 * become the token and the expiry, and uid and nickname give the user id and name.
	 */
	private final String QQ_COOKIE_QENCRY = "cookie_qencry";
	private final String QQ_AUTH_COOKIE = "value";
	private final String QQ_AUTH_EXPIRE = "expire";
	private final String QQ_UID = "uid";
	private final String QQ_USER_NAME = "nickname";
	/**
	 * Marker message for the injected prompt; onJsPrompt intercepts only prompts whose message
	 * equals it.
	 */
	private final String TITLE_PROMPT = "qq_login_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_php);

		mWebView = (WebView) findViewById(R.id.php_webview);
		mPhpTitleBar = (PhpTitleBar) findViewById(R.id.php_titlebar);
		mPhpTitleBar.setTitle(getString(R.string.login_by_tencent));
		mPhpTitleBar.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});

		WebView.enablePlatformNotifications();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);

		// 回调处理类，页面文字通过 prompt 传回
		final TitleJavaScriptInterface titleInterface = new TitleJavaScriptInterface();

		// 设置滚动条的样式
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.requestFocus(View.FOCUS_DOWN);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mPhpTitleBar.updateProgress(newProgress);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// The injected script calls prompt('qq_login_title', text), so the message is the
				// marker and defaultValue carries the page text.
				if (TITLE_PROMPT.equals(message)) {
					// Confirming the prompt and returning true completes the page's prompt call
					// without showing a dialog.
					result.confirm();
					// Text is forwarded only when the prompting page's host is the passport host
					// or one of its subdomains.
					if (isPassportUrl(url)) {
						titleInterface.getTitle(defaultValue);
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// 取结束页面的文字信息，文字
				if (isPassportUrl(url)) {
					// Reads document.body.innerText of the finished passport page and passes it as
					// the prompt's default value.
					mWebView.loadUrl("javascript:var varTitle = document.body.innerText;prompt('"
							+ TITLE_PROMPT + "', varTitle);");
				}

				super.onPageFinished(view, url);

				// Hides the view for any URL containing the passport host, so the raw result text
				// is not shown while the login runs. Going back or a JSON parse failure makes the
				// view visible again.
				if (url.contains(DataRequest.PASSPORT_HOST)) {
					mWebView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops loading any page whose certificate fails.
				handler.cancel();
			}

		});

		mWebView.loadUrl(wapUrl);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_WAITING:
			waitDialog = new CustomDialog.Builder(QqLoginWebActivity.this)
					.setProgressBar(R.string.login_processing).create();
			// The user cannot dismiss the dialog; only the delegate callbacks close it.
			waitDialog.setCancelable(false);
			dialog = waitDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (null != httpParams) {
			httpParams.setCancelled(true);
		}

		mWebView.destroy();
		WebView.disablePlatformNotifications();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean onKeyUp = false;
		// Back steps through the WebView history first and makes the view visible again, since it
		// may have been hidden on a passport page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView.goBack();
			onKeyUp = true;
		} else {
			onKeyUp = super.onKeyDown(keyCode, event);
		}

		return onKeyUp;
	}

	/**
	 * Compares hosts case-insensitively: the passport host itself matches, and so does any host
	 * ending in "." plus the passport host. A host that only shares trailing letters does not
	 * match.
	 */
	private boolean isPassportUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String passportHost = DataRequest.PASSPORT_HOST.toLowerCase();
		host = host.toLowerCase();
		return host.equals(passportHost) || host.endsWith("." + passportHost);
	}

	/*
	 * 处理js传回的信息内容
	 */
	final class TitleJavaScriptInterface {
		/**
		 * Moves the work to the UI thread because checkReturnCode touches the WebView and dialogs.
		 * Null or empty text is ignored.
		 */
		public void getTitle(final String title) {
			QqLoginWebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (title != null && title.length() > 0) {
						if (checkReturnCode(title)) {
						}
					}
				}
			});
		}
	}

	/*
	 * 解析页面直接返回的Json，成功时用其中的用户信息登录
	 */

	private boolean checkReturnCode(String checkStr) {
		boolean flag = false;
		try {
			// Text that is not JSON throws JSONException, and the catch block then makes the page
			// visible again.
			JSONObject jsonObj = new JSONObject(checkStr);
			QLog.p("xyz----In checkReturnCode(),QQ返回jsonObj = " + jsonObj);
			if (jsonObj != null && jsonObj.has("code")) {
				String code = jsonObj.getString("code");
				// Only this code, in any letter case, starts a login; any other code returns false
				// and changes nothing.
				if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A00000")) {
					if (jsonObj.has("data")) {
						JSONObject dataObj = jsonObj.getJSONObject("data");
						String aToken = null;
						String expire = null;
						String ouid = null;
						String ouname = null;
						// A missing field stays null in the model. However, a cookie_qencry or
						// userinfo object that lacks an inner key throws, and this ends in the
						// catch block.
						if (dataObj.has(QQ_UID)) {
							ouid = dataObj.getString(QQ_UID);
						}
						if (dataObj.has(QQ_COOKIE_QENCRY)) {
							JSONObject dataTempObj = dataObj
									.getJSONObject(QQ_COOKIE_QENCRY);
							aToken = dataTempObj.getString(QQ_AUTH_COOKIE);
							expire = dataTempObj.getString(QQ_AUTH_EXPIRE);
						}
						if (dataObj.has("userinfo")) {
							JSONObject dataTempObj = dataObj
									.getJSONObject("userinfo");
							ouname = dataTempObj.getString(QQ_USER_NAME);
						}

						mSnsBaseUserInfoModel = new SnsBaseUserInfoModel();
						mSnsBaseUserInfoModel.setaToken(aToken);
						mSnsBaseUserInfoModel.setOuid(ouid);
						mSnsBaseUserInfoModel.setExpire(expire);
						mSnsBaseUserInfoModel.setOuname(ouname);

						QLog.p("打印第三方平台提供的用户信息,mSnsBaseUserInfoModel="
								+ mSnsBaseUserInfoModel.toString());
						SnsController mSnsController = new SnsController();
						mSnsController.setSnsLoginDelegate(this);
						// The dialog is shown before the request so that every callback can
						// dismiss it.
						showDialog(DIALOG_WAITING);
						mSnsController
								.getBaseUserInfoModelByQQLogin(mSnsBaseUserInfoModel);
						flag = true;
					}
				}
			}
		} catch (JSONException e) {
			mWebView.setVisibility(View.VISIBLE);
		}
		return flag;
	}

	/*
	 * 登陆成功返回
	 */

	@Override
	public void onLoginOK(BaseUserInfoModel mBaseUserInfoModel) {
		// Returns the logged-in model to the caller under "login_base_user_info".
		dismissDialog(DIALOG_WAITING);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("login_base_user_info", mBaseUserInfoModel);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onLoginError(String errorMsg, Object extra) {
		dismissDialog(DIALOG_WAITING);
		// Finishes with RESULT_OK but no extras, so the caller gets no login_base_user_info.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onLoginRequestSnsServerMore() {
	};

	@Override
	public void onLoginSnsServerOK() {
	};

	@Override
	public void onLoginCancelled(Object extra) {
		// Closes the waiting dialog and reports RESULT_CANCELED.
		dismissDialog(DIALOG_WAITING);
		setResult(RESULT_CANCELED);
		finish();
	}

}
