/*
 * Searches friends by name as the user types or presses the search button, showing results in a
 * pull-refresh list backed by a NewFriendAdapter. Each text change runs autoSearch, which cancels
 * the previous request and starts a new one. The button runs getData, which is guarded by isBusy.
 * A single HttpDataDelegate handles both kinds of request and clears isBusy on success, error or
 * cancellation. Emptying the text clears the list and cancels pending auto searches, and a
 * broadcast receiver marks a result row as a friend when an add-friend broadcast arrives.
 */
package com.iqiyi.share.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.FriendList;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.NewFriendAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.ListFrameLayout;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class SearchFriendFragment extends Fragment {

	public static final String TAG = "SearchFriendFragment";

	private ListFrameLayout listLayout;
	private EditText search;
	private TextView button;
	private ImageView delete;
	private View parent;
	/**
	 * Set by getData and cleared by every delegate callback, so further button presses are ignored
	 * while a request is outstanding.
	 */
	private boolean isBusy = false;
	private NewFriendAdapter adapter;
	/**
	 * httpParam is the latest auto-search request and oldHttpParam the one it replaced;
	 * clearAutoSearch cancels both.
	 */
	private HttpDataParam httpParam, oldHttpParam;
	private HttpDataDelegate delegate;
	private FriendList friendList;
	private PullRefreshView listView;
	private DealFriendReceiver receiver;
	private IntentFilter filter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_search_friends, container,
				false);
		listLayout = (ListFrameLayout) parent
				.findViewById(R.id.lfl_search_friend);
		listView = listLayout.getPullRefreshView();
		adapter = new NewFriendAdapter(getActivity(), listView, NewFriendAdapter.SHOW_STATUS_WITH_SEARCH_FLAG);
		listView.setAdapter(adapter);
		// The list starts in the all-empty state until text is entered.
		listLayout.showAllEmpty();
		button = (TextView) parent.findViewById(R.id.tv_search_button);
		search = (EditText) parent.findViewById(R.id.et_search_input);
		delete = (ImageView) parent.findViewById(R.id.iv_search_delete);
		// initData runs before initListeners because the listeners start requests that use the
		// delegate created there.
		initData();
		initListeners();
		return parent;
	}

	private void initData() {
		// onCreateView can run again for the same fragment, so any earlier receiver is
		// unregistered first, leaving only one registered.
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {
				QLog.e(e.toString());
			}
		}
		receiver = new DealFriendReceiver();
		filter = new IntentFilter();
		filter.addAction("com.iqiyi.share.ui.action_friend_add_friend");
		getActivity().registerReceiver(receiver, filter);
		delegate = new HttpDataDelegate() {

			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
					Object extraInfo) {
				// isBusy is cleared before the tag check, so any completed request frees the
				// search button.
				isBusy = false;
				if (tag == HttpTag.HttpDataTag.SEARCH_FRIEND
						&& result instanceof FriendList) {
					friendList = (FriendList) result;
					int itemCount = adapter.getCount();
						// An empty result shows the no-results message without clearing the
						// adapter; a non-empty result replaces the adapter contents.
						if (friendList.getFriendList().size() == 0) {
							listLayout
									.showStateWithMsg(AbsFrameLayout.State.STATE_EMPTY, "没有相关结果，换个字试试");
						} else {
							adapter.clear();
							listLayout.showState(AbsFrameLayout.State.STATE_LIST);							
							adapter.addData(friendList.getFriendList(), false);
							adapter.notifyDataSetChanged();
							//下方加载更多提示信息
							showLayoutEndState(0, false, false, null);
							boolean showKeyBoard = false;
							// extraInfo is true only for autoSearch requests; getData sets none,
							// so button searches pass false here.
							if(extraInfo != null && extraInfo instanceof Boolean) {
								showKeyBoard = (Boolean)extraInfo;
							}
							MobileUtil.showInputKeyboard(showKeyBoard, search);
						}
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg,
					Object extraInfo) {
				isBusy = false;
				if (tag == HttpTag.HttpDataTag.SEARCH_FRIEND) {
					listLayout.showStateWithMsg(AbsFrameLayout.State.STATE_ERROR, errorMsg);
				}
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
					Object extraInfo) {
				isBusy = false;
			}

		};

	}

	private void initListeners() {
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The check reads the EditText itself rather than s, so it sees the full current
				// text.
				if (search.getText().length() == 0) {
					delete.setVisibility(View.INVISIBLE);
					adapter.clear();
					adapter.notifyDataSetChanged();
					listLayout.showAllEmpty();
					// Cancels in-flight auto searches so a late response cannot refill the cleared
					// list.
					clearAutoSearch();
				} else {
					delete.setVisibility(View.VISIBLE);
					autoSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which does the clearing and cancelling.
				search.setText("");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keyboard is raised once the activity exists, so the user can type at once.
		MobileUtil.showInputKeyboard(true, search);
	}

	private void autoSearch() {
		if (httpParam != null) {
			// The replaced request is cancelled but kept so clearAutoSearch can still reach it;
			// only one older request is tracked. Example: typing "a" then "ab" cancels the "a"
			// request and moves it to oldHttpParam, and the "ab" request becomes httpParam.
			oldHttpParam = httpParam;
			oldHttpParam.setCancelled(true);
		}
		String access_token = null;
		if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData()
				.isLogin()) {
			access_token = UserLoginObservable.getInstance().getData()
					.getBaseUserInfoModel().getAccessToken();
		}
		String pattern = search.getText().toString().trim();
		// Without a logged-in user's token, no request is made and the list is left unchanged.
		if(!TextUtils.isEmpty(access_token)) {
			httpParam = DataRequest.searchFriendWithName(access_token, pattern);	
			httpParam.setExtraInfo(true); //是否要显示键盘的标记
			TaskManager.startDataRequest(httpParam, delegate);
		}
	}

	private void getData() {
		if (!isBusy) {
			isBusy = true;
			UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
					.getData();
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel == null ? null : mUserLoginModel
					.getBaseUserInfoModel();
			if (mBaseUserInfoModel != null) {
				String access_token = mBaseUserInfoModel.getAccessToken();
				String pattern = search.getText().toString().trim();
				if (TextUtils.isEmpty(pattern)) {
					isBusy = false;
					ToastUtil.ToastShort("请输入搜索内容");
				} else {
					if(!TextUtils.isEmpty(access_token)) {
						// Auto searches are cancelled first so their results cannot overwrite the
						// button search's results.
						clearAutoSearch();
						HttpDataParam httpParam = DataRequest
								.searchFriendWithName(access_token, pattern);
						TaskManager.startDataRequest(httpParam, delegate);
					} else {
						isBusy = false;
						return;
					}
					// Shows loading and clears old rows only after the request has started; the
					// early-return branch skips both.
					listLayout.showState(AbsFrameLayout.State.STATE_LOADING);
					adapter.clear();
				}
			} else {
				isBusy = false;
				QLog.e("获取access_token失败");
			}
		}
	}
	
	private void clearAutoSearch(){
		if (oldHttpParam != null) {
			oldHttpParam.setCancelled(true);
			oldHttpParam = null;
		}
		if (httpParam != null) {
			httpParam.setCancelled(true);
			httpParam = null;
		}

	}
	/**
	 * Example: itemCount 0 and isNetError false shows the list state, then sets the footer with
	 * hasMore false. With isNetError true and itemCount 0, the error message is shown instead.
	 */
	private void showLayoutEndState(int itemCount, boolean isNetError,
			boolean hasMore, String errormsg) {
		if (!isNetError) {
			if (itemCount == 0) {
				listLayout.showState(AbsFrameLayout.State.STATE_LIST);
			} else {
				listView.onRefreshComplete(true);
			}
			listView.setFootViewAddMore(false, hasMore, false);
		} else {
			if (itemCount == 0) {
				listLayout.showStateWithMsg(AbsFrameLayout.State.STATE_ERROR,
						"没有相关结果，换个词试试");
			} else {
				listView.onRefreshComplete(false);
			}
		}

	}
	
	/**
	 * Exposes the result adapter to callers outside the fragment.
	 */
	public NewFriendAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			}catch (Exception e) {
				QLog.e(e.toString());
			}
		}		
	}
	class DealFriendReceiver extends BroadcastReceiver {
		//用于关注好友的receiver
		@Override
		public void onReceive(Context context, Intent intent) {
			String check  = intent.getStringExtra("com.iqiyi.share.ui.TextureVideoDetail.check");
			if (!"75d3e912185582a335a717ee25c74149d8873eaf12088d77".equals(check)) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("com.iqiyi.share.ui.action_friend_add_friend")) {
				Friend friend = (Friend) intent
						.getSerializableExtra("com.iqiyi.share.ui.action_friend_extra_data");
				// Every row equal to the broadcast friend is marked with "1", and the list is
				// redrawn after each match.
				if (adapter.getListData() != null) {
					for (Friend old : adapter.getListData()) {
						if (old.equals(friend)) {
							old.setIsFriend("1");
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
		}

	}

}
