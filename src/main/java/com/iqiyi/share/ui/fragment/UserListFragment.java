/*
 * Builds a frame holding the list and a hint text. Once the activity exists, it sends the request
 * given to the constructor. onRequestSuccess turns the reply into UserInfo rows through
 * parseUsers. An empty result or a failure swaps the list for the hint. The RequestManager made
 * for the request is released in onDestroy.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.ui.adapter.UserListAdapter;
import com.iqiyi.share.ui.view.ListType;
import com.iqiyi.share.utils.QLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（UserListActivity 的内容）：发出给定的请求，把回复中的用户列出来（昵称和签名）；没有用户
 * 或请求失败时显示提示文字。回复的 data 为用户的数组，或 {"list": 用户的数组}，每个用户的格式见
 * RequestManager.parseUser。
 */
public class UserListFragment extends Fragment implements DecodeListener {

	private static final String TAG = UserListFragment.class.getSimpleName();

	private final ApiRequest request;
	private final RequestType requestType;

	private RequestManager requestManager;
	private UserListAdapter adapter;
	private ListView listView;
	private TextView hintView;

	/**
	 * The system re-creates fragments through the public no-arg constructor. This one leaves
	 * request null, so such a fragment shows only the empty message.
	 */
	public UserListFragment() {
		this(null, null, ListType.LIKE_USER);
	}

	/**
	 * @param listType which users these are (the rows look the same for every kind)
	 */
	public UserListFragment(ApiRequest request, RequestType requestType, ListType listType) {
		this.request = request;
		this.requestType = requestType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		adapter = new UserListAdapter(getActivity());
		listView.setAdapter(adapter);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		hintView = new TextView(getActivity());
		hintView.setGravity(Gravity.CENTER);
		hintView.setVisibility(View.GONE);
		root.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a request or type nothing is sent and no RequestManager is created, so onDestroy
		// has nothing to release.
		if (request == null || requestType == null) {
			showHint(getString(R.string.list_empty_message));
			return;
		}
		requestManager = new RequestManager(getActivity());
		requestManager.sendRequest(requestType, request, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestManager != null) {
			requestManager.release();
		}
	}

	@Override
	public void onRequestSuccess(RequestType type, Object result) {
		if (getActivity() == null) {
			return;
		}
		List<UserInfo> users = parseUsers(result);
		// The adapter gets the full parsed list, including an empty one, before the empty case is
		// checked.
		adapter.setData(users, false);
		if (users.isEmpty()) {
			showHint(getString(R.string.list_empty_message));
		} else {
			// Both views are reset because an earlier hint may have hidden the list.
			hintView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestFailed(RequestType type, int errorCode, String message) {
		QLog.e(TAG, "user list failed: " + errorCode + " " + message);
		if (getActivity() != null) {
			// The server's message is shown as the hint text exactly as given.
			showHint(message);
		}
	}

	private void showHint(String text) {
		hintView.setText(text);
		hintView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Accepts a JSONArray, or an object holding a "list" array. Anything else, null included,
	 * yields an empty list.
	 */
	private static List<UserInfo> parseUsers(Object data) {
		JSONArray array = null;
		if (data instanceof JSONArray) {
			array = (JSONArray) data;
		} else if (data instanceof JSONObject) {
			array = ((JSONObject) data).optJSONArray("list");
		}
		List<UserInfo> users = new ArrayList<UserInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for entries that are not objects. Users that parseUser
				// returns null for are skipped, so the list can be shorter than the array.
				UserInfo user = RequestManager.parseUser(array.optJSONObject(i));
				if (user != null) {
					users.add(user);
				}
			}
		}
		return users;
	}
}
