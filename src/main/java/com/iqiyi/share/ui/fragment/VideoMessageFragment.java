/*
 * Shows the user's video messages as a list fragment. It supplies a VideoMessageAdapter, keys the
 * pull timestamp by TAG, and starts a request with the access token whose result goes to the
 * inherited delegate.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.VideoMessageAdapter;

public class VideoMessageFragment extends ListFragment {
	private static final String TAG = "VideoMessageFragment";

	@Override
	protected void initAdapter() {
		adapter = new VideoMessageAdapter(getActivity(), listView);
	}

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(TAG);
	}

	@Override
	protected void getData(String... params) {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			// With no login model or no user info, no request is started.
			if (mBaseUserInfoModel != null) {
				String access_token = mBaseUserInfoModel.getAccessToken();
				HttpDataParam httpParam = DataRequest.getVideoMessage(access_token);
				TaskManager.startDataRequest(httpParam, delegate);
			}
		}
	}
}
