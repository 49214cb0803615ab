package com.iqiyi.share.ui;

import com.iqiyi.share.controller.event.center.RelationEventCenter;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.ToastUtil;

import org.json.JSONObject;

/**
 * HomeActivity's follow and unfollow requests: the page user's new relation is kept, the action
 * bar redrawn and the other screens told; a failure is shown.
 */
class FollowResultListener implements DecodeListener {

	private final HomeActivity activity;

	FollowResultListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(RequestType type, Object data) {
		UserInfo user = activity.getPageUser();
		if (user == null) {
			return;
		}
		String relation = data instanceof JSONObject ? ((JSONObject) data).optString("relation", null)
				: null;
		if (relation != null) {
			user.setRelation(relation);
		} else {
			user.setFollowed(type == RequestType.POST_ADD_FOLLOW);
		}
		activity.refreshActionBar();
		RelationEventCenter.getInstance().notifyRelationChanged(user.getUid(), user.getRelation());
	}

	@Override
	public void onRequestFailed(RequestType type, int code, String message) {
		ToastUtil.ToastShort(activity, message == null || message.length() == 0 ? "操作失败" : message);
	}
}
