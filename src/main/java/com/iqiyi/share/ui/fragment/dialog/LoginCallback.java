/*
 * Handles the outcome of a social-account login request for the login dialog. The success data
 * must be a JSONObject that RequestManager can parse into a LoginResult; anything else goes down
 * the failure path.
 */
package com.iqiyi.share.ui.fragment.dialog;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.LoginHelper;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONObject;

/**
 * LoginDialogFragment 的社交账号登录结果：成功时保存登录（LoginStateManager 随之通知对话框关闭），
 * 失败时结束进度并提示。
 */
class LoginCallback implements RequestListener {

	private final LoginDialogFragment fragment;

	LoginCallback(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// Data that is not JSON, or a parse that returns null, is handled as a failure with code 0
		// and no message. The user then sees the generic network-access toast.
		LoginResult result = data instanceof JSONObject ? RequestManager.parseLoginResult((JSONObject) data) : null;
		if (result == null) {
			onRequestFailed(type, 0, null);
			return;
		}
		// When the fragment's activity is null the login is not saved, but the progress is still
		// dismissed below.
		if (fragment.activity != null) {
			LoginHelper.saveLogin(fragment.activity.getApplicationContext(), result, null);
		}
		fragment.dismissProgress();
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		fragment.dismissProgress();
		if (fragment.activity != null) {
			// The server's message is shown when there is one; otherwise the generic
			// network-access string is used.
			ToastUtil.ToastShort(fragment.activity.getApplicationContext(),
					message != null ? message : fragment.activity.getString(R.string.http_error_netaccess));
		}
	}
}
