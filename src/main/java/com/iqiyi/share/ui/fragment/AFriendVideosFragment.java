/*
 * Shows one friend's cloud video list and, when the viewer is someone else, asks the server about
 * their relationship to decide whether to reveal an add-friend prompt. The Friend travels in the
 * fragment arguments, is read back in onCreate, and is then used by getData for the video request,
 * by initAddView for the prompt text and button, and by the relationship query. The prompt is
 * inflated twice from one layout: once as a list header in addHeader and once into the reserved
 * view stub in initViewStub. showAdd toggles both copies together, and onActivityCreated starts
 * them hidden.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.iqiyi.share.ui.AFriendVideosActivity;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.utils.QLog;

public class AFriendVideosFragment extends ListFragment {

	/**
	 * Also passed as the pull-time tag in setTimeTag.
	 */
	private final static String TAG = "FriendVideosFragment";

	private Friend friend;

	/**
	 * Prompt copy added as a list header; addHeaderView1 is the header-message row inside the
	 * reserved stub copy.
	 */
	private View addHeaderView;
	private View addHeaderView1;

	/**
	 * Puts the Friend in the arguments under "friend" so onCreate can read it back, including when
	 * the fragment is recreated from its arguments.
	 */
	public static AFriendVideosFragment newInstance(Friend f) {
		AFriendVideosFragment frag = new AFriendVideosFragment();
		Bundle args = new Bundle();
		args.putSerializable("friend", f);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friend = (Friend) getArguments().getSerializable("friend");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showAdd(View.GONE);
		//是否是好友关系
		if (!isOwer()) {
			getFriendRelationship();
		}
	}

	/**
	 * True only when a user is logged in and their uid equals the friend's uid; friend is set in
	 * onCreate, which runs before onActivityCreated calls this.
	 */
	private boolean isOwer(){
		UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
		return userLoginModel != null && userLoginModel.isLogin() && friend.getUid().equals(userLoginModel.getBaseUserInfoModel().getUid());
	}

	@Override
	protected void setMsgString() {
		super.setMsgString();
		msg_listview_empty = "呃，TA还没有发过视频";
		msg_listview_reserved = "你还没有权限查看TA的视频,<br>先加个好友吧!";
	}

	/**
	 * Returns quietly without a login model, user info or token, and the error and cancel
	 * callbacks do nothing, so in all of these cases the prompt stays hidden.
	 */
	private void getFriendRelationship(){
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel == null) {
			return;
		}
		BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel
				.getBaseUserInfoModel();
		if (mBaseUserInfoModel != null) {
			String access_token = mBaseUserInfoModel.getAccessToken();
			if (!TextUtils.isEmpty(access_token)) {
				HttpDataParam httpParam = DataRequest.getUserRelation(access_token,friend.getUid());
				TaskManager.startDataRequest(httpParam, new HttpDataDelegate() {
					@Override
					public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                                             Object extraInfo) {
						// The result is cast to Integer; a relation of 6 keeps the prompt hidden,
						// any other value makes the header and reserved copies visible.
						if(tag.equals(HttpTag.HttpDataTag.USER_RELATION) && ((Integer)result)!=6) {//关系为6时不显示加好友view
							showAdd(View.VISIBLE);
						}
					}

					@Override
					public void onHttpRecvError(HttpTag.HttpDataTag tag,
                                                ErrorCode retCode, String errorMsg, Object extraInfo) {
					}

					@Override
					public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                                    Object extraInfo) {
					}
				});
			}
		}
	}

	@Override
	protected void getData(String... lasttime) {
		if (friend == null) {
			QLog.d("没有传入用户参数");
			return;
		}
		String uid = friend.getUid();
		// lasttime[0] is the paging cursor, so callers must pass at least one argument; results go
		// to the inherited delegate.
		String cursor = lasttime[0];
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel == null) {
			return;
		}
		BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel
				.getBaseUserInfoModel();
		if (mBaseUserInfoModel != null) {
			String access_token = mBaseUserInfoModel.getAccessToken();
			if (!TextUtils.isEmpty(access_token)) {
				HttpDataParam httpParam = DataRequest.getAFriendVideoList(cursor,
						access_token, uid);
				TaskManager.startDataRequest(httpParam, delegate);
			}
		}
	}

	@Override
	protected void initViewStub() {
		super.initViewStub();
		// Reuses the prompt layout so the reserved view shows the same add-friend controls as the
		// header.
		viewStub.setLayoutResource(R.layout.view_afriend_additem);
		reserved = viewStub.inflate();
		addHeaderView1 = reserved.findViewById(R.id.rl_header_msg);
		initAddView(reserved);
	}

	@Override
	protected void addHeader() {
		super.addHeader();
		// Inflated without a parent because the list view takes it as a header and supplies its
		// own layout params.
		addHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_afriend_additem, null);
		initAddView(addHeaderView);
		listView.addHeaderView(addHeaderView);
	}


	/**
	 * Sets the label to the friend's nick followed by "is not your friend yet" and wires the add
	 * button. Friends needing verification open the activity's add-friend dialog with the Friend
	 * under "key_add_friend"; others are added at once through addFriend with
	 * ADD_FRIEND_WITHOUT_VERIFY. Either branch does nothing unless the host is
	 * AFriendVideosActivity.
	 */
	private void initAddView(View view){
		TextView msg = (TextView) view.findViewById((R.id.tv_afriend_msg));
		msg.setText(String.format("%s还不是你的好友",friend.getUserNick()));
		TextView add = (TextView) view.findViewById((R.id.tv_afriend_add));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (friend.isNeedVerify()) {
					if (getActivity() instanceof AFriendVideosActivity)
					{
						Bundle args = new Bundle();
						args.putSerializable("key_add_friend",friend);
						getActivity().showDialog(AFriendVideosActivity.SHOW_DIALOG_ADD_FRIEND,args);
					}
				} else {
					if (getActivity() instanceof AFriendVideosActivity)
						((AFriendVideosActivity) getActivity()).addFriend(HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY,friend.getUid(),friend);
				}
			}
		});
	}

	/**
	 * Needs addHeader and initViewStub to have run first, since it dereferences addHeaderView,
	 * addHeaderView1 and reserved.
	 */
	public void showAdd(int visibility){
		addHeaderView.findViewById(R.id.v_afriend_topspace).setVisibility(visibility);
		addHeaderView.findViewById(R.id.rl_afriend_parent).setVisibility(visibility);
		addHeaderView1.findViewById(R.id.v_afriend_topspace).setVisibility(visibility);
		addHeaderView1.findViewById(R.id.rl_afriend_parent).setVisibility(visibility);
		reserved.setVisibility(visibility);
	}


	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initAdapter() {
		adapter = new CloudVideoAdapter(getActivity(), listView);
	}

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Changes only the field, not the arguments, so a recreated fragment gets the Friend from
	 * newInstance back.
	 */
	public void setFriend(Friend friend) {
		this.friend = friend;
	}
}
