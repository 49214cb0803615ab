/*
 * Parses a user search response and hands it to UserSearchFragment. Either response shape becomes
 * a UserSearchResult stored in userResult before showResults is called. A failure puts the
 * fragment's list frame into its error state with the server message.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.ui.view.ListFrameState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 找用户的结果（UserSearchFragment）：回复的 data 为用户的数组，或 {"list": 数组, "total": 总数}，每个
 * 用户的格式见 RequestManager.parseUser。结果交给页面显示；失败时页面显示出错的状态。
 */
class SearchResultCallback implements RequestListener {

	private final UserSearchFragment fragment;

	SearchResultCallback(UserSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// Replies for a fragment that has lost its activity or view are dropped.
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		JSONArray array = null;
		int total = -1;
		// For any other data type the array stays null, giving an empty result with a total of 0.
		if (data instanceof JSONArray) {
			array = (JSONArray) data;
		} else if (data instanceof JSONObject) {
			array = ((JSONObject) data).optJSONArray("list");
			total = ((JSONObject) data).optInt("total", -1);
		}
		List<UserInfo> users = new ArrayList<UserInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that parseUser rejects are skipped. A missing element comes back from
				// optJSONObject as null before parsing.
				UserInfo user = RequestManager.parseUser(array.optJSONObject(i));
				if (user != null) {
					users.add(user);
				}
			}
		}
		UserSearchResult result = new UserSearchResult();
		result.setList(users);
		// Without a usable "total", for example with a plain array, the number of parsed users is
		// used; so "total": 120 with 20 users reports 120, while an array of 20 reports 20.
		result.setTotalCount(total < 0 ? users.size() : total);
		fragment.userResult = result;
		fragment.showResults();
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		if (fragment.getActivity() == null || fragment.getView() == null) {
			return;
		}
		fragment.listFrame.setStateMessage(ListFrameState.STATE_ERROR, message);
	}
}
