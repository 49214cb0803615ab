/*
 * Shows friends' videos through a FeedVideoAdapter. Creating the view builds the list and adapter
 * and starts one request for the logged-in user's friends' videos. When a CloudVideoList arrives,
 * the adapter takes its videos and the handler, if set, gets MSG_VIDEOS_LOADED with the adapter's
 * count in arg1. Errors and cancellations leave the list as it is.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.FeedVideoAdapter;
import com.iqiyi.share.ui.adapter.FriendListAdapter;

/**
 * The friends' latest videos (FriendVideosActivity): the first page is loaded when the list is
 * shown; the screen's handler gets message 1 with the number of videos once a page arrived.
 */
public class HomeListFragment extends Fragment implements HttpDataDelegate {

	/** handler message: a page of videos arrived (arg1 = number of videos shown) */
	public static final int MSG_VIDEOS_LOADED = 1;

	private Handler handler;
	private FeedVideoAdapter adapter;

	/**
	 * Must be set before a reply arrives for that reply to be announced; while it is null the
	 * message is skipped.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returned as a FriendListAdapter, and null until onCreateView has run.
	 */
	public FriendListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new FeedVideoAdapter(getActivity());
		listView.setAdapter(adapter);
		// The request is sent each time the view is created, so a recreated view loads again.
		loadVideos();
		return listView;
	}

	private void loadVideos() {
		UserLoginModel login = UserLoginObservable.getInstance().getData();
		if (login == null || !login.isLogin() || login.getBaseUserInfoModel() == null) {
			// Without a login, or with an empty access token, no request is sent and the list
			// stays empty.
			return;
		}
		String token = login.getBaseUserInfoModel().getAccessToken();
		if (!TextUtils.isEmpty(token)) {
			HttpDataParam param = DataRequest.getFriendsVideoList("-1", token);
			TaskManager.startDataRequest(param, this);
		}
	}

	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object obj, Object extraInfo) {
		if (obj instanceof CloudVideoList && adapter != null) {
			adapter.setVideos(((CloudVideoList) obj).getCloudVideoList(), false);
			if (handler != null) {
				// arg1 is the adapter's count after setVideos, not the size of the reply.
				handler.obtainMessage(MSG_VIDEOS_LOADED, adapter.getCount(), 0).sendToTarget();
			}
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode errTag, String errInfo,
			Object extraInfo) {
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
	}
}
