/*
 * Lists the videos of the user held by the parent SelfFragment, as the first tab of the
 * float-header page. loadData pages through them: for another user (isTa) it sends a request
 * through dataRequester, and for one's own list it asks dataStore, with this fragment as the
 * callback in both cases; once pageCount is passed, it calls updateList instead. Deleted-video
 * events come from MyVideoEventManager, and each one removes the item. The adapter is marked
 * active on resume and inactive on stop.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.event.MyVideoListener;
import com.iqiyi.share.controller.event.manager.MyVideoEventManager;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.adapter.list.VideoListAdapter;
import com.iqiyi.share.ui.adapter.VideoListItemListener;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderPage;

public class UserVideoListFragment extends ListFragmentBase implements
		MyVideoListener, VideoListItemListener {

	public UserVideoListFragment() {
		// The tab index is fixed in the constructor, before the fragment is attached.
		setPageIndex(FloatHeaderPage.PAGE_TAB1.index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstance) {
		// Paired with unregister in onDestroyView(). Keep the two balanced.
		MyVideoEventManager.getInstance().register(this);
		return super.onCreateView(inflater, container, saveInstance);
	}

	@Override
	public void onVideoDeleted(MbdVideo video) {
		removeVideo(video);
	}

	@Override
	protected void initAdapter() {
		// The inherited adapter field is cast back to VideoListAdapter for its own setters; the
		// item listener is this fragment, so taps arrive at openVideo.
		adapter = new VideoListAdapter(getActivity());
		((VideoListAdapter) adapter).setContext(getActivity());
		((VideoListAdapter) adapter).setItemListener(this);
	}

	@Override
	protected void loadData(boolean refresh) {
		super.loadData(refresh);
		// isLoading is read after super.loadData(refresh) has run, so a load already in flight
		// stops this one.
		if (isLoading) {
			return;
		}

		// One's own list needs a login; another user's list loads without one.
		if (isNotLoggedIn && !isTa) {
			return;
		}

		// Pages count from 0 here. Example: with pageCount 2, a refresh requests page 0, the next
		// loads request 1 and 2, and the one after that skips the request and calls updateList.
		if (refresh) {
			currentPage = 0;
		} else {
			currentPage++;
		}

		if (currentPage <= pageCount) {
			// The parent must be a SelfFragment, or this cast throws ClassCastException.
			UserInfo info = ((SelfFragment) getParentFragment()).getUserInfo();
			if (isTa) {
				HttpRequest request = FollowListController.buildVideoListRequest(getActivity(),
						info.getUid(), currentPage, pageSize);
				dataRequester.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_VIDEO_LIST,
						request, this);
			} else {
				dataStore.loadVideoList(DataRequestType.DATA_REQUEST_TYPE_GET_MY_LIST,
						info.getUid(), currentPage, pageSize, this);
			}
		} else {
			updateList(0, false, false, null, true);
		}

	}

	@Override
	public void openVideo(MbdVideo video) {
		RecommendData recommendData = new RecommendData();
		recommendData.setUser(((SelfFragment) getParentFragment())
				.getUserInfo());
		recommendData.setVideo(video);
		Intent intent = ActivityNavigator.getVideoIntent(
				getActivity(), recommendData, false, null, isTa ? 4 : 3);
		getParentFragment().startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adapter != null) {
			((VideoListAdapter) adapter).setActive(false);
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super.onDestroyView(), so no delete event reaches a fragment whose
		// view is being torn down.
		MyVideoEventManager.getInstance().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			((VideoListAdapter) adapter).setActive(true);
		}
	}

}
