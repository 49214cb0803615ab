/*
 * Applies follow relations returned to SelfFragment. The relation string is stored in followState
 * and the user's info, shown on the user view, and the button is re-enabled. Results other than a
 * state query are broadcast through RelationEventCenter. Failures re-enable the button and, except
 * for state queries, show the reply's last element as a message.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.event.center.RelationEventCenter;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.utils.ToastUtil;

/**
 * SelfFragment's follow requests (state, follow, unfollow): the relation to the page's user is
 * kept and shown on the follow button; a change is told to the other screens.
 */
class FollowRequestCallback implements RecommendCallback {

	private final SelfFragment fragment;

	FollowRequestCallback(SelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
		// The relation must be a String in result[1]; any other reply, or one reaching a detached
		// fragment, is ignored and leaves the button as it was.
		if (fragment.getActivity() == null || result.length < 2 || !(result[1] instanceof String)) {
			return;
		}
		String relation = (String) result[1];
		fragment.followState = relation;
		if (fragment.userInfo != null) {
			fragment.userInfo.setRelation(relation);
		}
		if (fragment.userInfoTaView != null) {
			fragment.userInfoTaView.setTaFollowState(relation);
		}
		if (fragment.followButton != null) {
			fragment.followButton.setClickable(true);
		}
		// A state query only reports the current relation, so only follow and unfollow results are
		// broadcast.
		if (result[0] != DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE && fragment.userInfo != null) {
			RelationEventCenter.getInstance().notifyRelationChanged(fragment.userInfo.getUid(), relation);
		}
	}

	@Override
	public void onRequestFailed(Object... result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.followButton != null) {
			fragment.followButton.setClickable(true);
		}
		if (result.length > 0 && result[0] != DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE) {
			ToastUtil.ToastShort(fragment.getActivity(), (String) result[result.length - 1]);
		}
	}
}
