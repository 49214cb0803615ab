/*
 * Shows the signed-in user's friend list as a list fragment, fetched over HTTP with the user's
 * access token. A list header, a matching view-stub copy and a footer lead either to friend
 * messages or to adding a friend. The header and stub carry an unread friend-message badge, filled
 * from UnReadMessageCountObservable both in initData and whenever the observable notifies this
 * fragment. A broadcast receiver registered in onCreate and unregistered in onDestroy keeps the
 * list in step with friends added or deleted elsewhere, and hides the message rows when all friend
 * messages are deleted.
 */
package com.iqiyi.share.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.adapter.MyFriendsAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.util.List;

public class MyFriendsFragment extends ListFragment implements UnReadMessageCountObserver {
	private static final String TAG = "MyFriendsFragment";

	private TextView count,count2;
	private View countView;
	private DealFriendReceiver receiver;
	private IntentFilter filter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeObserver in onDestroy; without that call the observable would keep
		// calling updatedUnReadMessageCount on a destroyed fragment.
		UnReadMessageCountObservable.getInstance().registerObserver(this);
		receiver = new DealFriendReceiver();
		filter = new IntentFilter();
		filter.addAction("com.iqiyi.share.ui.action_friend_add_friend");
		filter.addAction("com.iqiyi.share.ui.action_delete_all_friend_message");
		filter.addAction("com.iqiyi.share.ui.action_friend_delete_friend");
		// The receiver is registered on the hosting activity, so onDestroy must unregister it on
		// that same activity.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	protected void initAdapter() {
		adapter = new MyFriendsAdapter(getActivity(), listView);
	}

	@Override
	protected void addHeader() {
		super.addHeader();
		// The header holds the badge in tv_msg_count; setFriendMsgVisibility later toggles its
		// spacer and container rows.
		countView = LayoutInflater.from(getActivity()).inflate(R.layout.view_friendslist_headeritem, null);
		count = (TextView) countView.findViewById(R.id.tv_msg_count);
		countView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The instanceof guard makes the click do nothing under another host activity,
				// whereas the title-bar, footer and empty-state handlers cast without a check.
				if (getActivity() instanceof MyFriendsActiviy) {
					((MyFriendsActiviy) getActivity()).addFragmentToStack(new FriendsMessageFragment(), "FriendsStatusFragment");
				}
			}
		});
		listView.addHeaderView(countView);
	}

	@Override
	protected void initTitllBar() {
		super.initTitllBar();
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleView("我的好友", R.drawable.actionbar_cancel_bg, R.drawable.btn_titlebar_addfriend);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity()).back();
			}
		});
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity()).addFragmentToStack(new AddFriendFragment(), "addfriendfragment");
			}
		});
	}

	@Override
	protected void setMsgString() {
		super.setMsgString();
		// Assigned after super so this text replaces whatever default the base class set for an
		// empty list.
		msg_listview_empty = "你还没有好友，快去找朋友吧！";
	}

	@Override
	protected void addFooter() {
		super.addFooter();
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.view_myfriend_add_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity()).addFragmentToStack(new AddFriendFragment(), "addfriendfragment");
			}
		});
		listView.addFooterView(footer);
	}

	@Override
	protected void initViewStub() {
		super.initViewStub();
		// The stub inflates the same layout as the list header, so reserved and count2 mirror
		// countView and count, and every badge or visibility change is applied to both.
		viewStub.setLayoutResource(R.layout.view_friendslist_headeritem);
		reserved = viewStub.inflate();
		count2 = (TextView) reserved.findViewById(R.id.tv_msg_count);
		reserved.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MyFriendsActiviy) {
					((MyFriendsActiviy) getActivity()).addFragmentToStack(new FriendsMessageFragment(), "FriendsStatusFragment");
				}				
			}
		});
	}

	@Override
	protected void initData() {
		// Reads the last known count synchronously so the badge is right before any notification
		// arrives; this runs before super.initData.
		UnReadMessageCount messageCount = UnReadMessageCountObservable.getInstance().getData();
		updateMessage(messageCount);
		super.initData();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Drops the base empty-view listener; showEmptyState instead supplies an add-friend
		// button.
		listlayout.setEmptyViewListener(null);
	}

	@Override
	protected void setTimeTag() {
		// TAG keys the pull-to-refresh timestamp, so this list's last refresh time is kept apart
		// from other lists.
		listView.setPullTimeTag(TAG);
	}

	@Override
	protected void getData(String... params) {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		// With no login model or no user info, no request is started and the list is left as it
		// is.
		if (mUserLoginModel != null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			if (mBaseUserInfoModel != null) {
				String access_token = mBaseUserInfoModel.getAccessToken();
				HttpDataParam httpParam = DataRequest.getUserFriends(access_token);
				TaskManager.startDataRequest(httpParam, delegate);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UnReadMessageCountObservable.getInstance().removeObserver(this);
		if (receiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered, so the exception is
				// only logged rather than breaking teardown.
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {
				QLog.e(e.toString());
			}
		}
	}

	public void updatedUnReadMessageCount(UnReadMessageCount count) {
		updateMessage(count);
	}
	
	/**
	 * Rows stay visible if there are new messages or cached ones. Example: friendsMsgCount 3 shows
	 * "3" on both badges and the rows. A count of 0 with an empty cache hides both badges and the
	 * rows. A count of 0 with two cached messages hides the badges but keeps the rows. A null
	 * messageCount leaves the badges untouched and decides only on the cache.
	 */
	private void updateMessage(UnReadMessageCount messageCount) {
		boolean hasCache = false;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		// The cache is read only for a logged-in user, from a file keyed by that user's uid.
		if(mUserLoginModel != null && mUserLoginModel.isLogin()) {
			String filePath = Tools.getFriendMessagePath(mUserLoginModel.getBaseUserInfoModel().getUid());
			List<Message>  cache=(List<Message>) FileUtil.readSerObjectFromFile(filePath);
			if(cache != null && cache.size() > 0) {
				hasCache = true;
			}
		}
		boolean hasNew = false;
		if (messageCount != null) {
			int friendsMsgCount = messageCount.getFriendsMessageCount();
			if (friendsMsgCount > 0) {
				hasNew = true;
				count.setText(String.valueOf(friendsMsgCount));
				count.setVisibility(View.VISIBLE);
				count2.setText(String.valueOf(friendsMsgCount));
				count2.setVisibility(View.VISIBLE);
			} else {
				count.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
			}
		}
		if(!hasCache && !hasNew) {
			setFriendMsgVisibility(View.GONE);
		}else{
			setFriendMsgVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Applies vis to the spacer and the container in both the list header and its stub copy.
	 */
	private void setFriendMsgVisibility(int vis) {
		countView.findViewById(R.id.v_friends_topspace).setVisibility(vis);
		countView.findViewById(R.id.rl_friends_parent).setVisibility(vis);
		reserved.findViewById(R.id.v_friends_topspace).setVisibility(vis);
		reserved.findViewById(R.id.rl_friends_parent).setVisibility(vis);
	}
	
	@Override
	protected void showEmptyState() {
		super.showEmptyState();
		// In the empty state the layout shows an add-friend button that opens AddFriendFragment.
		listlayout.showEmptyStateButton(R.drawable.titlebar_addfriend_pressed, "添加好友",new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity()).addFragmentToStack(new AddFriendFragment(), "addfriendfragment");
		}
				});

	}

	class DealFriendReceiver extends BroadcastReceiver {
		//用于关注好友，取消关注好友，以及更新好友消息列表的receiver
		@Override
		public void onReceive(Context context, Intent intent) {
			String check  = intent.getStringExtra("com.iqiyi.share.ui.TextureVideoDetail.check");
			// Broadcasts whose check extra does not equal this fixed string are dropped before the
			// action is read.
			if (!"75d3e912185582a335a717ee25c74149d8873eaf12088d77".equals(check)) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("com.iqiyi.share.ui.action_friend_add_friend")) {
				Friend friend = (Friend) intent
						.getSerializableExtra("com.iqiyi.share.ui.action_friend_extra_data");
				List<Friend> data = ((MyFriendsAdapter) adapter).getFriendData();
				// contains relies on Friend.equals, so a friend already in the list is not added
				// twice. Adding switches the layout from empty to list state.
				if (data == null || !data.contains(friend)) {
					((MyFriendsAdapter) adapter).addOneData(friend);
					showState(AbsFrameLayout.State.STATE_LIST);
					showLayoutEndState(0, false, false, null);
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.iqiyi.share.ui.action_delete_all_friend_message")) {
				setFriendMsgVisibility(View.GONE);
			} else if (action.equals("com.iqiyi.share.ui.action_friend_delete_friend")) {
				List<Friend> data = ((MyFriendsAdapter) adapter).getFriendData();
				// No removal happens here; the handler only checks whether the adapter's list is
				// now null or empty and, if so, shows the empty state.
				if (data == null || data.size() == 0) {
					showState(AbsFrameLayout.State.STATE_EMPTY);
				}

			}
		}

	}

}
