/*
 * Sends the activity's edited profile to the server and applies the reply. submit builds the
 * update request from the user id and activity.myInfo, and registers a new callback that carries
 * the edited field. On success the callback refreshes the view for that field and stores myInfo
 * through LoginChecker; on failure it shows a toast.
 */
package com.iqiyi.share.ui;

import android.widget.Toast;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.data.request.RequestManager;

import org.json.JSONObject;

/**
 * PersonalInfoActivity 改了资料的一项（field）后提交的结果：成功时保存资料、更新这一项的显示（头像取
 * 回复的 data.icon）；失败时提示。
 */
class UserInfoUpdateCallback implements RequestListener {

	private final PersonalInfoActivity activity;
	private final UserInfoField field;

	UserInfoUpdateCallback(PersonalInfoActivity activity, UserInfoField field) {
		this.activity = activity;
		this.field = field;
	}

	/**
	 * 提交 activity.myInfo 的资料，结果交给 field 的回调
	 */
	static void submit(PersonalInfoActivity activity, UserInfoField field) {
		HttpRequest request = RequestFactory.createUpdateUserInfoRequest(activity,
				NetworkUtils.getUserId(activity), activity.myInfo);
		new RequestManager(activity).sendUpdateRequest(DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_INFO,
				request, new UserInfoUpdateCallback(activity, field));
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// A closed screen or a cleared profile has nothing to update, so neither the views nor the
		// stored account are touched.
		if (activity.isFinishing() || activity.myInfo == null) {
			return;
		}
		switch (field) {
		case account:
			// The reply's icon replaces the local one only when present. Without it the avatar
			// keeps the current icon, and oldAvatarUrl is set to whatever myInfo already holds.
			String icon = data instanceof JSONObject ? ((JSONObject) data).optString("icon", null) : null;
			if (icon != null) {
				activity.myInfo.setIcon(icon);
			}
			activity.oldAvatarUrl = activity.myInfo.getIcon();
			activity.avatarView.setImageUrl(activity.myInfo.getIcon());
			break;
		case nick:
			activity.nicknameText.setText(activity.myInfo.getNick());
			break;
		case introduction:
			activity.introductionText.setText(activity.myInfo.getSignature());
			break;
		default:
			// gender, birthday and location are shown when picked
			break;
		}
		LoginChecker.getInstance(activity).updateUserInfo(activity.myInfo);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		if (!activity.isFinishing()) {
			// A null server message falls back to the generic network error string.
			Toast.makeText(activity.getApplicationContext(),
					message != null ? message : activity.getString(R.string.http_error_netaccess),
					Toast.LENGTH_SHORT).show();
		}
	}
}
