/*
 * Loads a paged list of a user's fans in a tab of the parent SelfFragment. For another user (isTa)
 * it builds a fans HTTP request for dataRequester; for one's own profile it asks dataStore for the
 * page; past pageCount it calls updateList instead.
 */
package com.iqiyi.share.ui.fragment;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.ui.adapter.UserListAdapter2;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderPage;

public class UserFansListFragment extends ListFragmentBase {

	public UserFansListFragment() {
		super();
		super.setPageIndex(FloatHeaderPage.PAGE_TAB4.index);
	}

	@Override
	protected void loadData(boolean isRefresh) {
		super.loadData(isRefresh);
		if (!isLoading) {
			// Loads only when logged in or viewing another user. A refresh restarts at page 0, any
			// other call moves on one page; with pageCount 3, page 4 sends no request.
			if (!isNotLoggedIn || isTa) {
				if (isRefresh) {
					currentPage = 0;
				} else {
					currentPage++;
				}
				if (currentPage <= pageCount) {
					// Assumes the parent fragment is a SelfFragment; any other parent throws
					// ClassCastException.
					UserInfo userInfo = ((SelfFragment) getParentFragment())
							.getUserInfo();
					if (isTa) {
						String uid = userInfo.getUid();
						HttpRequest httpRequest = FollowListController
								.createFansRequest(getActivity(), uid,
										currentPage, pageSize);
						dataRequester.request(DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FANS_LIST,
								httpRequest, this);
					} else {
						String suid = userInfo.getUid();
						dataStore.requestPage(DataRequestType.DATA_REQUEST_TYPE_GET_MY_FAN_LIST, suid,
								currentPage, pageSize, this);
					}
				} else {
					updateList(0, false, false, null, true);
				}
			}
		}
	}

	@Override
	protected void initAdapter() {
		adapter = new UserListAdapter2(getActivity(), isTa);
		((UserListAdapter2) adapter).setContext(getActivity());
		((UserListAdapter2) adapter).setListener(this);
	}
}
