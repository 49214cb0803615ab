/*
 * Makes FoundListFragment load the popular-video list by returning that request type for the found
 * page's second tab.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.RequestType;

/**
 * 发现页第二页：热门视频。
 */
public class SecondTabFragment extends FoundListFragment {

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET_FOUND_POPULAR_LIST;
	}
}
