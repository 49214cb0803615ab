package com.iqiyi.share.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.observable.StatusController;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.ui.fragment.UserListFragment;
import com.iqiyi.share.ui.view.ListType;

/**
 * 显示用户列表内容
 * 
 * @see com.iqiyi.share.ui.fragment.UserListFragment
 * 
 */
public class UserListActivity extends BaseActivity {
	private static final String TAG = UserListActivity.class
			.getSimpleName();

	@Override
	protected ComponentName getHostComponent() {
		return this.getComponentName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		QLog.getTraceInfo();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_list_activity);

		// 根据intent传递的参数差异化设置用户列表显示的内容...
		initContent();
	}

	/**
	 * 根据intent传递的参数差异化设置用户列表显示的内容
	 */
	private void initContent() {
		Intent intent = this.getIntent();

		// 设置标题
		String title = intent.getStringExtra("user_list_title");
		if (StringUtils.isNotBlank(title)) {
			setNavigationTitle(getString(R.string.nav_title_me),
					title);
		} else {
			QLog.e(TAG, "未定义的用户列表标题");
		}

		// 设置内容体
		ApiRequest reqParam = (ApiRequest) intent
				.getSerializableExtra("user_list_request_param");

		RequestType reqType = (RequestType) intent
				.getSerializableExtra("user_list_request_tag");

		// A missing "user_list_mode" extra falls back to LIKE_USER.
		ListType userState = ListType.fromValue(intent.getIntExtra(
				"user_list_mode",
				ListType.LIKE_USER.getValue()));

		if (userState == ListType.FRIEND_MESSAGE) {
			// 清除好友赞我的消息数
			PushMessage status = StatusController.getInstance()
					.getData();
			// Viewing the friend-like list clears its unread count. The total drops by that count,
			// e.g. total 10 with 3 friend likes becomes 7.
			if (status != null) {
				int friendLikeCount = status.getFriendLikeCount();
				if (friendLikeCount > 0) {
					// A new object carries only the comment and fans counts over; its other fields
					// keep their defaults.
					PushMessage st = new PushMessage();
					st.setFriendLikeCount(0);// 如果是好友赞我的列表，
							// 那么查看后，要“清除此消息数”
					st.setTotalCount(status.getTotalCount() - friendLikeCount);
					st.setCommentCount(status.getCommentCount());
					st.setFansCount(status.getFansCount());
					StatusController
							.getInstance().setData(st);
				}
			}
		}

		// Both the request and its type are needed to build the list; without either, only an
		// error is logged and the holder stays empty.
		if (reqParam != null && reqType != null) {
			UserListFragment listFrag = new UserListFragment(
					reqParam, reqType, userState);

			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.user_list_holder, listFrag,
					"user_list");
			fragmentTransaction.commit();
		} else {
			QLog.e(TAG,
					"缺少数据请求参数，初始化数据失败");
		}
	}

	@Override
	protected void onDestroy() {
		QLog.getTraceInfo();

		super.onDestroy();
	}

}
