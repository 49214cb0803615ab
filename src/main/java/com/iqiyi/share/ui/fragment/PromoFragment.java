/*
 * Supplies GET_FOUND_PROMO_LIST to FoundListFragment, which loads and shows the list for that
 * request type.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.RequestType;

/**
 * 发现页第一页：推广的内容。
 */
public class PromoFragment extends FoundListFragment {

	public static final String TAG = PromoFragment.class.getSimpleName();

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET_FOUND_PROMO_LIST;
	}
}
