/*
 * Handles the results of UserAccountActivity's account requests, updating the saved bound accounts
 * and login state, then refreshing the screen or closing it.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.SnsAccount;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.system.service.UploadService2;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * UserAccountActivity 的账号请求的结果：解除绑定后清掉保存的绑定账号，保存绑定后记下绑定的账号（回复的
 * data.ouname），退出登录后清掉登录信息并关闭界面；失败时提示。
 */
class AccountRequestCallback implements DecodeListener {

	private final UserAccountActivity activity;
	/** 社交平台（绑定、解绑时），退出登录时为 0 */
	private final int source;

	AccountRequestCallback(UserAccountActivity activity) {
		this(activity, 0);
	}

	AccountRequestCallback(UserAccountActivity activity, int source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void onRequestSuccess(RequestType type, Object result) {
		// Runs for every request type before the switch, so the dialog closes even for types the
		// switch ignores.
		activity.dismissProcessingDialog();
		switch (type) {
		case POST_USER_SNS_UNBIND:
			PushPreferences.saveBoundAccounts(activity.getApplicationContext(), null);
			activity.refreshBindState();
			break;
		case POST_USER_SNS_BIND_SAVE:
			// A reply that is not a JSONObject, or that has no non-empty ouname, saves nothing,
			// but the bind state is still refreshed below.
			String name = result instanceof JSONObject ? ((JSONObject) result).optString("ouname", null) : null;
			if (name != null && name.length() > 0) {
				SnsAccount account = new SnsAccount();
				account.setType(source);
				account.setName(name);
				ArrayList<SnsAccount> accounts = new ArrayList<SnsAccount>();
				accounts.add(account);
				// Saves a one-element list, so this bind replaces any account saved earlier.
				PushPreferences.saveBoundAccounts(activity.getApplicationContext(), accounts);
			}
			activity.refreshBindState();
			break;
		case POST_USER_LOGOUT:
			// Upload lists are dropped before the bound accounts and login info are cleared and
			// the activity finishes.
			UploadService2.onLogout();
			PushPreferences.saveBoundAccounts(activity.getApplicationContext(), null);
			LoginChecker.getInstance(activity).saveUserInfo(null);
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(RequestType type, int errorCode, String message) {
		// A null message falls back to the generic network-access string.
		activity.onAuthFailed(message != null ? message : activity.getString(R.string.http_error_netaccess));
	}
}
