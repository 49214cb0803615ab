/*
 * Both outcomes dismiss the progress dialog first; after that, nothing else happens if the
 * activity is finishing.
 */
package com.iqiyi.share.ui;

import android.content.Intent;

import com.iqiyi.share.R;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.utils.ToastUtil;

/**
 * 手机号检查的结果（PhoneNumVerifyRegisterActivity）：验证码已发出时打开填验证码的界面（请求码 201，
 * 注册或更换手机）；失败时提示。
 */
class CheckPhoneCallback implements RequestListener {

	private final PhoneNumVerifyRegisterActivity activity;

	CheckPhoneCallback(PhoneNumVerifyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// Dismissed before the finishing check, so the dialog closes even when the result is
		// otherwise ignored.
		activity.dismissProcessing();
		if (activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, PhoneVerifyCodeRegisterActivity.class);
		intent.putExtra("phone_number", activity.phoneNumber);
		// The register flag is the opposite of modify mode: false when changing the phone, true
		// when registering.
		intent.putExtra(ShareExtraKeys.EXTRA_IS_REGISTER, !activity.isModifyMode);
		// The result of the code screen comes back under request code 201.
		activity.startActivityForResult(intent, 201);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		activity.dismissProcessing();
		if (!activity.isFinishing()) {
			// Falls back to the generic network-error text when the failure carries no message.
			ToastUtil.ToastShort(activity.getApplicationContext(),
					message != null ? message : activity.getString(R.string.http_error_netaccess));
		}
	}
}
