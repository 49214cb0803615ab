/*
 * Lists the videos the parent SelfFragment's user has liked, as the second tab of the float-header
 * page. loadData requests pages numbered from 1 through dataRequester with this fragment as the
 * callback, and calls updateList once pageCount + 1 is passed. Change events from VideoEventCenter
 * remove the affected video. An item whose isSelected() is true only shows an out-of-date toast,
 * and other items open the video screen through the parent fragment.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.event.LikedVideoListener;
import com.iqiyi.share.controller.event.center.VideoEventCenter;
import com.iqiyi.share.controller.request.like.LikeRequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.adapter.list.VideoListAdapter;
import com.iqiyi.share.ui.adapter.VideoListItemListener;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderPage;

public class UserZanListFragment extends ListFragmentBase implements
		LikedVideoListener, VideoListItemListener {

	public UserZanListFragment() {
		// The tab index is fixed in the constructor, before the fragment is attached.
		setPageIndex(FloatHeaderPage.PAGE_TAB2.index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstance) {
		VideoEventCenter.getInstance().register(this);
		// Reset on every view creation. Paired with unregister in onDestroyView().
		currentPage = 0;
		return super.onCreateView(inflater, container, saveInstance);
	}

	@Override
	public void onVideoChanged(MbdVideo video) {
		removeVideo(video);
	}

	@Override
	protected void initAdapter() {
		// The cast back to VideoListAdapter reaches its own setters; this fragment receives item
		// taps in openVideo.
		adapter = new VideoListAdapter(getActivity());
		((VideoListAdapter) adapter).setContext(getActivity());
		((VideoListAdapter) adapter).setItemListener(this);
	}

	@Override
	public void openVideo(MbdVideo video) {
		if (video != null) {
			// Videos flagged by isSelected() are not opened; only the out-of-date toast is shown.
			if (video.isSelected()) {
				ToastUtil.ToastShort(getActivity(),
						R.string.text_video_out_of_date);
			} else {
				RecommendData itemData = new RecommendData();
				// The cast settles which setUser overload receives the null, so the video screen
				// gets no user.
				itemData.setUser((UserInfo) null);
				itemData.setVideo(video);
				Intent intent = ActivityNavigator.getVideoIntent(getActivity(), itemData,
						false, null, 8);
				getParentFragment().startActivity(intent);
			}
		}
	}

	@Override
	protected void loadData(boolean refresh) {
		// 判断是否可加载更多视频
		super.loadData(refresh);
		// isLoading is read after super.loadData(refresh) has run, so a load already in flight
		// stops this one.
		if (isLoading) {
			return;
		}

		// One's own liked list needs a login; another user's loads without one.
		if (isNotLoggedIn && !isTa) {
			return;
		}

		// Pages count from 1, so the bound is pageCount + 1. Example: with pageCount 2, pages 1, 2
		// and 3 are requested, and the next call goes to updateList.
		if (refresh) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		if (currentPage <= pageCount + 1) {
			UserInfo info = ((SelfFragment) getParentFragment()).getUserInfo();
			HttpRequest request = LikeRequestFactory
					.buildLikedVideoListRequest(info.getUid(),
							currentPage, pageSize);
			dataRequester.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_VIDEO_LIST,
					request, this);
		} else {
			updateList(0, false, false, null, true);
		}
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
		// Unregistered before super.onDestroyView(), mirroring the register call in onCreateView.
		VideoEventCenter.getInstance().unregister(this);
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
