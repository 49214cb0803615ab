/*
 * Lists suggested friends found either among mutual Weibo follows or among phone contacts, picked
 * by the fromSina argument that newInstance sets when the title mentions Sina. In contact mode a
 * serialized cache on disk is shown first when present, otherwise the server list is fetched. The
 * contact refresh button reads the phone's contacts on a background thread, then a Handler bound
 * to the thread that built the fragment writes them to a file, uploads it and reloads the list.
 * isUploadConstact keeps a second refresh from starting while that chain is running; in Weibo mode
 * the refresh button just reloads.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.adapter.NewFriendAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.MobileUtil;

import java.util.List;

public class AddFriendListFragment extends ListFragment {
	private static final String TAG = "AddFriendListFragment";

	private static final int MSG_GET_CONTACT_FINISHED = 201;
	private static final int MSG_GET_CONTACT_EMPTY = 202;

	/**
	 * Set when a contact refresh starts and cleared on the success, error and empty exits, and in
	 * onDestroy.
	 */
	private boolean isUploadConstact = false;
	/**
	 * Written by the background thread and read later by uploadContact after the FINISHED message.
	 */
	private String json;

	public static AddFriendListFragment newInstance(String title) {
		AddFriendListFragment frag = new AddFriendListFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		// This substring is the only thing setting fromSina; a missing key reads false, so any
		// other title gives contact mode.
		if (title.contains("新浪"))
			args.putBoolean("fromSina", true);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void setMsgString() {
		super.setMsgString();
		if (getArguments().getBoolean("fromSina")) {
			msg_listview_empty = "互相关注的微博好友中<br>还没有发现使用啪啪奇的用户～";
		}else {
			msg_listview_empty = "你手机通讯录中没有联系人";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// 设置消费点击事件，防止穿透
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Pull-to-refresh is off, so the title bar's right button is the only manual refresh.
		listView.setCanPullRefresh(false);
		return v;
	}

	@Override
	protected void initTitllBar() {
		super.initTitllBar();
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleView(getArguments().getString("title"),
				R.drawable.actionbar_cancel_bg, R.drawable.btn_titlebar_refresh);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity()).back();
			}
		});
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown on every click; while an upload is already running the contact branch
				// starts nothing and the running chain later replaces this state.
				showState(AbsFrameLayout.State.STATE_LOADING);
				if (getArguments().getBoolean("fromSina")) {
					resetListData();
				} else {
					if (!isUploadConstact) {
						//更新联系人
						isUploadConstact = true;
						Thread thread = new Thread() {
							@Override
							public void run() {
								// Null means no contacts were read: the contact file last uploaded
								// for the logged-in user is deleted and the empty state follows.
								json = MobileUtil.getContact();
								if (json != null) {
									handler.sendEmptyMessage(MSG_GET_CONTACT_FINISHED);
								} else {
									UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
									if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
										String filePath = Tools.getUploadContactPath(mUserLoginModel.getBaseUserInfoModel().getUid());
										// 删除已经上传的联系人
										FileUtil.deleteFile(filePath);
									}
									handler.sendEmptyMessage(MSG_GET_CONTACT_EMPTY);
								}
							}
						};
						thread.start();
					}
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FINISHED goes on to the upload; EMPTY clears the guard and shows the empty state.
			switch (msg.what) {
			case MSG_GET_CONTACT_FINISHED:
				uploadContact();
				break;
			case MSG_GET_CONTACT_EMPTY:
				isUploadConstact = false;
				showState(AbsFrameLayout.State.STATE_EMPTY);
			default:
				break;
			}
		};
	};

	@Override
	protected void initAdapter() {
		if (getArguments().getBoolean("fromSina")) {
			adapter = new NewFriendAdapter(getActivity(), listView, NewFriendAdapter.SHOW_STATUS_WITH_WEIBO_FLAG);
		} else
			adapter = new NewFriendAdapter(getActivity(),listView,NewFriendAdapter.SHOW_STATUS_WITH_CONTACT_FLAG);
	}

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(TAG);;
	}

	@Override
	protected void getData(String... lasttime) {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel
					.getBaseUserInfoModel();
			if (mBaseUserInfoModel != null) {
				String access_token = mBaseUserInfoModel.getAccessToken();
				HttpDataParam httpParam;
				if (getArguments().getBoolean("fromSina")) {
					httpParam = DataRequest.getWeiboFriends(access_token);
				} else {
					httpParam = DataRequest.getContactFriends(access_token);
				}
				TaskManager.startDataRequest(httpParam, delegate);
			}
		}
	}

	@Override
	protected void initCacheMoel() {
		super.initCacheMoel();
		// Marks this list as cache-backed, alongside the getCacheData override below.
		isCacheModel = true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void getCacheData() {
		super.getCacheData();
		boolean haveCache = false;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			if (mBaseUserInfoModel != null && !getArguments().getBoolean("fromSina")) {
				String filePath = Tools.getContactFriendPath(mBaseUserInfoModel.getUid());
				if (FileUtil.exists(filePath)) {
					List<Friend> cache = (List<Friend>) FileUtil.readSerObjectFromFile(filePath);
					if (cache != null && cache.size() > 0) {
						showState(AbsFrameLayout.State.STATE_LIST);
						adapter.addData(cache, false);
						adapter.notifyDataSetChanged();
						showLayoutEndState(0, false, false, null);
						haveCache = true;
					}
				}
			}
		}
		if (!haveCache)
			resetListData();
	}

	/**
	 * Saves json to the user's upload path and uploads that file with the token. Success clears
	 * the guard and reloads the list from the server; an upload error shows the error state.
	 */
	private void uploadContact() {
		BaseUserInfoModel mBaseUserInfoModel = UserLoginObservable
				.getInstance().getData().getBaseUserInfoModel();

		if (mBaseUserInfoModel != null) {
			boolean save = FileUtil.stringToFile(
					Tools.getUploadContactPath(mBaseUserInfoModel.getUid()),
					json);

			if (save) {
				String access_token = mBaseUserInfoModel.getAccessToken();
				if (!TextUtils.isEmpty(access_token)) {
					HttpDataParam httpParam = DataRequest.uploadUserContact(
							access_token, Tools.getUploadContactPath(mBaseUserInfoModel
									.getUid()));
					TaskManager.startDataRequest(httpParam,
							new HttpDataDelegate() {
								@Override
								public void onHttpRecvOK(HttpTag.HttpDataTag tag,
                                                         Object result, Object extraInfo) {
									isUploadConstact = false;
									resetListData();
								}

								@Override
								public void onHttpRecvError(HttpTag.HttpDataTag tag,
                                                            ErrorCode retCode, String errorMsg,
                                                            Object extraInfo) {
									isUploadConstact = false;
                                    showState(AbsFrameLayout.State.STATE_ERROR);
								}

								@Override
								public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                                                Object extraInfo) {
								}
							});
					// Returns so the error state below is reached only when nothing was sent: the
					// save failed, or there was no user info or token.
					return;
				}
			}
		}
		isUploadConstact = false;
		showState(AbsFrameLayout.State.STATE_ERROR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the guard when the fragment is destroyed.
		isUploadConstact = false;
	}
}
