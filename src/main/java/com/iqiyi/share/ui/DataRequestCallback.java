/*
 * Results are told apart by request type. A check-phone success counts as a resend, and any other
 * success counts as a passed code. Failures show a toast and restart the countdown only for a
 * failed code send.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.share.R;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.utils.ToastUtil;

/**
 * PhoneVerifyCodeRegisterActivity 的请求结果：验证码重新发出后重新计时；验证码通过后，注册时打开最后
 * 一步（CompleteInfoActivity，请求码 202），更换手机时把手机号（phone）返回；失败时提示，并重新计时以便
 * 再发验证码。
 */
class DataRequestCallback implements RequestListener {

	private final PhoneVerifyCodeRegisterActivity activity;

	DataRequestCallback(PhoneVerifyCodeRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		if (activity.isFinishing()) {
			return;
		}
		// A check-phone success only restarts the countdown and returns, so the progress dialog is
		// not dismissed on this path.
		if (type == DataRequestType.DATA_REQUEST_TYPE_CHECK_PHONE_NUM) {
			restartCountdown();
			return;
		}
		activity.dismissProcessingDialog();
		if (activity.isRegister) {
			// The register flow continues to the next step under request code 202, carrying the
			// code and the number.
			activity.startActivityForResult(IntentFactory.createRegisterIntent(activity, activity.verifyCode,
					activity.phoneNumber), 202);
		} else {
			// The change-phone flow returns the verified number under the key phone and closes.
			Intent result = new Intent();
			result.putExtra("phone", activity.phoneNumber);
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();
		}
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		// On failure the dialog is dismissed before the finishing check, unlike on success.
		activity.dismissProcessingDialog();
		if (activity.isFinishing()) {
			return;
		}
		ToastUtil.ToastShort(activity.getApplicationContext(),
				message != null ? message : activity.getString(R.string.http_error_netaccess));
		// Only a failed code send restarts the countdown; other failures leave the timer alone.
		if (type == DataRequestType.DATA_REQUEST_TYPE_SEND_CHECK_CODE) {
			restartCountdown();
		}
	}

	/**
	 * Does nothing when there is no timer. Otherwise the send-code view stops taking clicks, and
	 * cancel followed by start restarts the countdown from its full length.
	 */
	private void restartCountdown() {
		if (activity.countDownTimer != null) {
			activity.sendCodeView.setClickable(false);
			activity.countDownTimer.cancel();
			activity.countDownTimer.start();
		}
	}
}
