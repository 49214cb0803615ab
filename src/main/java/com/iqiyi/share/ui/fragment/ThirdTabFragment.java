/*
 * Makes FoundListFragment load the topic list for the found page's third tab.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.RequestType;

/**
 * 发现页第三页：话题。
 */
public class ThirdTabFragment extends FoundListFragment {

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET_FOUND_TOPIC_LIST;
	}
}
