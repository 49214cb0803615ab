/*
 * Opens the detail screen for a tapped video of the following feed. It prefers the full
 * RecommendData that the feed's FollowVideoAdapter holds for that video. If the adapter is of
 * another type or has no match, the bare video is wrapped in a fresh RecommendData instead.
 */
package com.iqiyi.share.ui.fragment;

import android.support.v4.app.FragmentActivity;

import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.adapter.FollowVideoAdapter;
import com.iqiyi.share.ui.adapter.VideoListItemListener;

/**
 * FocusFragment: a tapped video of the following feed opens its detail screen.
 */
class FocusItemListener implements VideoListItemListener {

	/** the following feed, as the detail screen's opening type */
	private static final int FROM_FOLLOW_FEED = 2;

	private final FocusFragment fragment;

	FocusItemListener(FocusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void openVideo(MbdVideo video) {
		FragmentActivity activity = fragment.getActivity();
		// Without an activity the fragment is detached and cannot start a screen.
		if (activity == null || video == null) {
			return;
		}
		RecommendData data = null;
		if (fragment.getListAdapter() instanceof FollowVideoAdapter) {
			data = ((FollowVideoAdapter) fragment.getListAdapter()).findItem(video);
		}
		if (data == null) {
			data = new RecommendData();
			data.setVideo(video);
		}
		activity.startActivity(ActivityNavigator.createDetailIntent(activity, data, false, null,
				FROM_FOLLOW_FEED));
	}
}
