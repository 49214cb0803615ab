/*
 * Runs a web sign-in for a social account inside a full-screen dialog and hands the outcome to a
 * SnsBindListener. authorize opens the dialog with a WebView. Each time a page on the Passport
 * host finishes loading, its body text is sent back through a JavaScript prompt, and onPageText
 * parses it once the main-thread handler runs it. A JSON answer carrying a code ends the flow: the
 * dialog and WebView are torn down first, then onSnsAccountAuthorized or onAuthFailed is called.
 * The listener may therefore start a new authorize, because authDialog is already null by then.
 */
package com.iqiyi.share.controller.sns.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.share.R;
import com.iqiyi.share.listener.SnsBindListener;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博授权，结果交给 SnsBindListener（只授权，不向本应用服务器登录或绑定，那由收到结果的界面做）。
 * <p>
 * 授权页面为 Passport 的社交账号登录页（DataRequest.LOGIN_SNS_URL_HEAD），在界面之上的网页对话框中打开。
 * 页面最后停在 Passport 主机的一个结果页上，页面文字为 JSON：
 * {"code":"A00000","data":{"ouid","access_token","expires_in","ouname","codec"}}，经 prompt() 读回
 * （同 SinaController）。关闭对话框即为取消。
 */
public class SnsAuthController {

	private static final String TAG = "SnsAuthController";

	// prompt() 的消息，用来带回页面文字
	private static final String AUTH_PROMPT = "sns_auth_result";

	private final Context context;
	/**
	 * Main-thread handler used to move page-text handling out of the WebChromeClient callback.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SnsBindListener listener;
	/**
	 * Non-null from showAuthDialog until closeAuthDialog, so it marks whether a flow is open;
	 * authorize, onPageText, the cancel listener and handleActivityResult all test it.
	 */
	private Dialog authDialog;
	private WebView webView;

	public SnsAuthController(Context context) {
		this.context = context;
	}

	public void setListener(SnsBindListener listener) {
		this.listener = listener;
	}

	/**
	 * 同 setListener
	 */
	public void setSnsBindListener(SnsBindListener listener) {
		setListener(listener);
	}

	/**
	 * 开始授权；授权进行中时不做什么
	 */
	public void authorize() {
		// A second call while the dialog is up is ignored, so at most one WebView flow exists at a
		// time.
		if (authDialog != null) {
			return;
		}
		// The dialog needs a live Activity window. An application context or a finishing Activity
		// is reported as a network-access failure, and onLoginStarted is not sent.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			notifyFailed(context.getString(R.string.http_error_netaccess));
			return;
		}
		if (listener != null) {
			listener.onLoginStarted();
		}
		showAuthDialog((Activity) context, DataRequest.LOGIN_SNS_URL_HEAD + Tools.SINA_SHARE_INDEX);
	}

	/**
	 * 同 authorize
	 */
	public void login() {
		authorize();
	}

	/**
	 * 界面的 onActivityResult 都交给这里。网页授权不经过其他界面，所以没有要处理的结果；授权对话框
	 * 已经不在了（例如界面被重建）时按取消处理。
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a dialog that still exists but is no longer showing counts. While it is showing the
		// flow is still running, so the request and result codes are ignored.
		if (authDialog != null && !authDialog.isShowing()) {
			closeAuthDialog();
			notifyFailed(context.getString(R.string.cancel));
		}
	}

	/**
	 * 同 handleActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	private void showAuthDialog(Activity activity, String url) {
		webView = new WebView(activity);
		// JavaScript must be on for the prompt call injected in onPageFinished to run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				// Only the injected prompt is intercepted; other prompts get the default WebView
				// handling.
				if (AUTH_PROMPT.equals(message)) {
					// Confirming releases the page script that is blocked inside prompt().
					result.confirm();
					// Text from pages off the Passport host is dropped, even when they issue the
					// same prompt.
					if (DataRequest.isPassportUrl(url)) {
						final String text = defaultValue;
						// 回调里可能销毁 WebView，所以稍后处理
						handler.post(new Runnable() {
							@Override
							public void run() {
								onPageText(text);
							}
						});
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every Passport page is read, not only the final one; onPageText ignores text
				// that is not JSON with a code.
				if (DataRequest.isPassportUrl(url)) {
					// The body text is passed as the prompt's default value, which onJsPrompt
					// receives as defaultValue.
					view.loadUrl("javascript:prompt('" + AUTH_PROMPT + "', document.body.innerText);");
				}
			}
		});
		authDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		authDialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Cancelling the dialog, e.g. with the back key, reports the cancel string through
		// onAuthFailed. The null check skips this when closeAuthDialog has already ended the flow.
		authDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (authDialog != null) {
					closeAuthDialog();
					notifyFailed(context.getString(R.string.cancel));
				}
			}
		});
		authDialog.show();
		webView.loadUrl(url);
	}

	/**
	 * 页面文字不是带 code 的 JSON 时是普通页面，不处理
	 */
	private void onPageText(String text) {
		// A result arriving after the flow was closed, or an empty body, is ignored.
		if (authDialog == null || TextUtils.isEmpty(text)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text.trim());
			String code = json.optString("code");
			// JSON without a code is treated as an ordinary page, and the dialog stays open.
			if (TextUtils.isEmpty(code)) {
				return;
			}
			closeAuthDialog();
			JSONObject data = json.optJSONObject("data");
			// Success needs all three: code A00000 in any letter case, a data object, and a
			// non-empty access_token. For example {"code":"a00000","data":{}} fails and reports
			// the msg field, or the network-access string when msg is absent.
			if (!"A00000".equalsIgnoreCase(code) || data == null
					|| TextUtils.isEmpty(data.optString("access_token"))) {
				QLog.e(TAG, "授权页面返回失败, code=" + code);
				String message = json.optString("msg");
				notifyFailed(TextUtils.isEmpty(message) ? context.getString(R.string.http_error_netaccess) : message);
				return;
			}
			String uid = data.optString("ouid");
			// codec falls back to ouname when absent, and expires_in falls back to 0.
			String codec = data.optString("codec", data.optString("ouname"));
			long expiresIn = data.optLong("expires_in", 0);
			if (listener != null) {
				listener.onSnsAccountAuthorized(data.optString("access_token"), uid, expiresIn, codec);
			}
		} catch (JSONException e) {
			// 普通页面，不是授权结果
		}
	}

	private void closeAuthDialog() {
		if (authDialog != null) {
			try {
				if (authDialog.isShowing()) {
					authDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 界面的窗口已经没有了
			}
			authDialog = null;
		}
		if (webView != null) {
			// The WebView is destroyed here, which is why onJsPrompt defers onPageText through the
			// handler instead of calling it directly.
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
	}

	private void notifyFailed(String message) {
		if (listener != null) {
			listener.onAuthFailed(message);
		}
	}
}
