/*
 * Routes replies to DetailPlayerFragment's requests, each given as the request type followed by a
 * value: a play address goes to onPlayUrlReceived and a follow relation to onRelationReceived. A
 * follow or unfollow result is also broadcast for the uploader through RelationEventCenter. A
 * failure re-enables the follow button and shows a message only for the video check.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.event.center.RelationEventCenter;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.utils.ToastUtil;

/**
 * DetailPlayerFragment's requests: the play address starts the player, a follow state or follow
 * change updates the follow button (and, for a change, the other screens).
 */
class DetailRequestCallback implements RecommendCallback {

	private final DetailPlayerFragment fragment;

	DetailRequestCallback(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
		// Every handled case reads result[1], so a shorter reply is dropped, as is any reply that
		// arrives after the fragment left its activity.
		if (result.length < 2 || fragment.getActivity() == null) {
			return;
		}
		DataRequestType type = (DataRequestType) result[0];
		switch (type) {
		case DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION:
		case DATA_REQUEST_TYPE_VIDEO_REDIRECTION:
			fragment.onPlayUrlReceived((String) result[1]);
			break;
		case DATA_REQUEST_TYPE_GET_FOLLOW_STATE:
			fragment.onRelationReceived((String) result[1]);
			break;
		case DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM:
		case DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM:
			fragment.onRelationReceived((String) result[1]);
			if (fragment.uploaderInfo != null && result[1] != null) {
				RelationEventCenter.getInstance().notifyRelationChanged(
						fragment.uploaderInfo.getUid(), (String) result[1]);
			}
			break;
		default:
			break;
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
		if (result.length > 0 && result[0] == DataRequestType.DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION) {
			// The message is taken from the last element, whatever the reply's length; a
			// three-element reply, for example, shows its third element.
			ToastUtil.ToastShort(fragment.getActivity(), (String) result[result.length - 1]);
		}
	}
}
