/*
 * Tag video page that requests its pages with an empty final argument to tagVideosRequest.
 */
package com.iqiyi.share.ui.fragment;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;

public class TagVideoHotFragment extends TagVideoFragmentBase {

	@Override
	protected void loadData(boolean isFrist) {
		// A first load resets to page 1 and each later call advances one page of 20; two load-more
		// calls fetch page 3.
		if (isFrist) {
			pageNumber = 1;
		} else {
			pageNumber++;
		}
		HttpRequest request = FollowListController.tagVideosRequest(hostActivity, tagName == null ? "" : tagName,
				pageNumber, 20, "");
		requestManager.sendListRequest(DataRequestType.DATA_REQUEST_TYPE_GET_TAG_VIDEOS,
				request, this.dataCallback);
	}

}
