/*
 * Loads the logged-in user's friends and shows them in a plain ListView. onActivityCreated starts
 * the request with the user's access token, or shows an empty list when no one is logged in.
 * Success, error and empty replies all end in showFriends, which sorts the friends, swaps the
 * adapter's data and toggles the page's empty hint and content. When the host is
 * FriendListActivity, its handler then gets message 1 with the letters and their first positions,
 * or message 2 when the list is empty.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.FriendList;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.FriendListActivity;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 好友列表（FriendListActivity 的内容）：登录用户的好友，按昵称首字母排好（不以 A–Z 开头的在最后，
 * 归入 "#"），每行昵称和签名。读好后把字母和位置交给页面显示快速索引；没有好友（或没有登录）时显示
 * 页面的空白提示并去掉索引。
 */
public class FriendListFragment extends Fragment implements HttpDataDelegate {

	private static final String TAG = FriendListFragment.class.getSimpleName();

	private RelativeLayout contentLayout;
	private TextView emptyView;
	private ListView listView;
	/**
	 * The adapter reads this list directly, and only showFriends changes it, clearing and
	 * refilling it before notifying the adapter.
	 */
	private final List<Friend> friends = new ArrayList<Friend>();
	private final FriendAdapter adapter = new FriendAdapter();

	/**
	 * 页面的内容区和空白提示，在显示之前设置
	 */
	public void setViews(RelativeLayout contentLayout, TextView emptyView) {
		this.contentLayout = contentLayout;
		this.emptyView = emptyView;
	}

	public ListView getFriendListView() {
		return listView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserLoginModel login = UserLoginObservable.getInstance().getData();
		// Any missing piece of the login counts as logged out and shows the empty state without
		// sending a request.
		if (login == null || !login.isLogin() || login.getBaseUserInfoModel() == null) {
			showFriends(new ArrayList<Friend>());
			return;
		}
		TaskManager.startDataRequest(DataRequest.getUserFriends(login.getBaseUserInfoModel().getAccessToken()),
				this);
	}

	@Override
	public void onHttpRecvOK(HttpDataTag tag, Object obj, Object extraInfo) {
		// A reply of another type, or one without a list, is treated as having no friends.
		List<Friend> loaded = new ArrayList<Friend>();
		if (obj instanceof FriendList && ((FriendList) obj).getFriendList() != null) {
			loaded.addAll(((FriendList) obj).getFriendList());
		}
		showFriends(loaded);
	}

	@Override
	public void onHttpRecvError(HttpDataTag tag, ErrorCode errTag, String errInfo, Object extraInfo) {
		QLog.e(TAG, "friends not loaded: " + errTag + " " + errInfo);
		showFriends(new ArrayList<Friend>());
	}

	@Override
	public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {
	}

	private void showFriends(List<Friend> loaded) {
		// A reply that comes after the fragment is detached, or before its view exists, is
		// dropped.
		if (getActivity() == null || listView == null) {
			return;
		}
		// Sorts by section first, with "#" after every letter, then by nick: if sectionOf maps
		// "bob", "Amy" and "9lives" to B, A and #, the order is Amy, bob, 9lives.
		Collections.sort(loaded, new Comparator<Friend>() {
			@Override
			public int compare(Friend a, Friend b) {
				String sa = PhoneContactFragment.sectionOf(a.getUserNick());
				String sb = PhoneContactFragment.sectionOf(b.getUserNick());
				if (!sa.equals(sb)) {
					return "#".equals(sa) ? 1 : "#".equals(sb) ? -1 : sa.compareTo(sb);
				}
				// Within one section the upper-cased nicks are compared, so case does not change
				// the order and a null nick sorts as an empty string.
				return upper(a.getUserNick()).compareTo(upper(b.getUserNick()));
			}
		});
		friends.clear();
		friends.addAll(loaded);
		adapter.notifyDataSetChanged();
		boolean empty = friends.isEmpty();
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
		// Only FriendListActivity's handler is told; any other host gets the list and the empty
		// views but no index messages.
		Handler handler = getActivity() instanceof FriendListActivity ? ((FriendListActivity) getActivity())
				.getHandler() : null;
		if (handler == null) {
			return;
		}
		if (empty) {
			handler.sendEmptyMessage(2);
			return;
		}
		// Walks the sorted list once, and since equal sections are adjacent, the first row seen
		// for a letter is its first position: sections A, A, B, # give letters A, B, # and
		// positions 0, 2, 3.
		List<String> letters = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < friends.size(); i++) {
			String letter = PhoneContactFragment.sectionOf(friends.get(i).getUserNick());
			if (!letters.contains(letter)) {
				letters.add(letter);
				positions.add(i);
			}
		}
		handler.obtainMessage(1, new Object[] { letters, positions }).sendToTarget();
	}

	/**
	 * Null-safe upper-casing for the comparator; Locale.ROOT keeps the result the same whatever
	 * the device language.
	 */
	private static String upper(String s) {
		return s == null ? "" : s.toUpperCase(Locale.ROOT);
	}

	/**
	 * Each row is inflated from view_friendslist_item only when no recycled view is given, and its
	 * nick and signature are filled on every bind.
	 */
	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_friendslist_item, parent,
						false);
			}
			Friend friend = friends.get(position);
			((TextView) convertView.findViewById(R.id.tv_friends_username)).setText(friend.getUserNick());
			((TextView) convertView.findViewById(R.id.tv_friends_signature)).setText(friend.getSign());
			return convertView;
		}
	}
}
