/*
 * Drives a two-step profile save: a successful avatar upload calls submitProfile, and that
 * request's success hides the progress, saves userInfo through LoginChecker and opens the video
 * guide. Any failed request hides the progress and toasts the server message or a network error.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.R;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONObject;

/**
 * AddMoreInfoGuideActivity 的请求结果：头像上传好后（回复 data.icon 为头像地址）提交资料；资料提交好
 * 后保存并打开视频引导。失败时提示。
 */
class ProfileResponseListener implements RequestListener {

	private final AddMoreInfoGuideActivity activity;

	ProfileResponseListener(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// Results arriving while the activity is finishing, or with no userInfo, are ignored, so
		// neither step runs.
		if (activity.isFinishing() || activity.userInfo == null) {
			return;
		}
		if (type == DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_IMAGE) {
			// A non-JSON reply or a missing icon keeps the old icon, but the profile is still
			// submitted.
			String icon = data instanceof JSONObject ? ((JSONObject) data).optString("icon", null) : null;
			if (icon != null) {
				activity.userInfo.setIcon(icon);
			}
			activity.submitProfile();
		} else if (type == DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_INFO) {
			activity.dismissProcessing();
			LoginChecker.getInstance(activity).updateUserInfo(activity.userInfo);
			activity.startVideoGuide();
		}
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		// The progress is hidden even while finishing; only the toast is skipped.
		activity.dismissProcessing();
		if (!activity.isFinishing()) {
			ToastUtil.ToastShort(activity.getApplicationContext(),
					message != null ? message : activity.getString(R.string.http_error_netaccess));
		}
	}
}
