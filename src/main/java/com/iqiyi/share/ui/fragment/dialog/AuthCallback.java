/*
 * Handles the Sina Weibo authorization result for LoginDialogFragment. The static login method
 * turns any platform's token into an SNS login request. It sends that request through the
 * fragment's qqAuthHelper, and the fragment's loginCallback receives the reply.
 */
package com.iqiyi.share.ui.fragment.dialog;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.listener.SnsBindListener;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.ToastUtil;

/**
 * LoginDialogFragment 的新浪微博授权结果：授权成功后用它登录（结果交给 LoginCallback），失败时结束进度
 * 并提示。
 */
class AuthCallback implements SnsBindListener {

	private final LoginDialogFragment fragment;

	AuthCallback(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 用社交平台 source 的授权登录
	 */
	static void login(LoginDialogFragment fragment, int source, String accessToken, String uid, long expiresIn,
			String codec) {
		if (fragment.activity == null) {
			return;
		}
		// initHelpers runs first so that qqAuthHelper exists before the request is sent.
		fragment.initHelpers();
		fragment.qqAuthHelper.sendRequest(DataRequestType.DATA_REQUEST_TYPE_SNS_LOGIN,
				RequestFactory.createSnsLoginRequest(fragment.activity, source, codec, uid, accessToken, expiresIn),
				fragment.loginCallback);
	}

	@Override
	public void onLoginStarted() {
		// 进度已由 LoginDialogFragment 显示
	}

	@Override
	public void onSnsAccountAuthorized(String accessToken, String uid, long expiresIn, String codec) {
		// SINA_SHARE_INDEX is a string parsed into the numeric source; a value that is not a
		// number would throw NumberFormatException.
		login(fragment, Integer.parseInt(Tools.SINA_SHARE_INDEX), accessToken, uid, expiresIn, codec);
	}

	@Override
	public void onAuthFailed(String message) {
		// Progress is dismissed even without an activity; only the toast needs one.
		fragment.dismissProgress();
		if (fragment.activity != null) {
			// A null message falls back to the network-access error text.
			ToastUtil.ToastShort(fragment.activity.getApplicationContext(),
					message != null ? message : fragment.activity.getString(R.string.http_error_netaccess));
		}
	}
}
