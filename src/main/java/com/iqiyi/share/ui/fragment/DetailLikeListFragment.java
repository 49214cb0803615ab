/*
 * Paged list of the users who liked a video, whose tvId comes from the "detail_like_tvid" extra.
 * The fragment is its own request callback. loadData asks RequestManager for a page of 20,
 * onRequestResult adds the users to the LikeListHost adapter and works out whether more pages
 * exist, and onRequestFailed undoes the page step and shows the error. initAdapter must run before
 * loadData, since it creates requestManager and reads tvId.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.ui.adapter.LikeListHost;
import com.iqiyi.share.ui.view.ListFrameState;

import java.util.List;

public class DetailLikeListFragment extends ListFragment implements RecommendCallback {
	
	private String tvId;
	
	UserSearchResult likeData;
	boolean hasMoreData;
	protected RequestManager requestManager;
	protected int pageNumber = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRequestResult(Object... params) {
		boolean hasError = true;
		if(params.length >= 2 &&  params[1] instanceof UserSearchResult){
			likeData = (UserSearchResult) params[1];
			if (null == likeData) {
                return;
            }
            int totalResult = likeData.getTotalCount();
            List itemList = likeData.getList();
            // A refresh (clearBeforeUpdate) drops earlier pages before counting what is shown.
            if(clearBeforeUpdate){
            	adapter.clear();
            }
            int headerNumber = adapter.getCount();
            // Nothing shown and nothing received: empty state, and no further loading.
            if ((headerNumber == 0) && ((null == itemList) || (itemList.size() == 0))) {
            	setState(ListFrameState.STATE_EMPTY);
            	loadMoreEnabled = false;
            }else{
            	setState(ListFrameState.STATE_LIST);
            	hasMoreData = true;
            	// More pages exist only while the total exceeds the users loaded so far; e.g. a
            	// total of 45 has more after page 2 (40) but none after page 3 (60).
            	if(totalResult <= 20){
            		hasMoreData = false;
            		hasError = false;
            	}else if(totalResult <= pageNumber * 20){
            		hasMoreData = false;
            	}else{
            		hasError = false;
            	}
            	
        		if ((null == itemList) || (itemList.size() == 0)) {
        			updateList(0, false, hasMoreData, null, hasError);
                    return;
                }
        		adapter.addItems(itemList, hasMoreData);
        		// On the first load with an empty list, the list update is deferred two seconds
        		// through DelayedLikeRefresh.
        		if ((headerNumber == 0) && firstLoad) {
        			new Handler().postDelayed(new DelayedLikeRefresh(this, headerNumber), 2000);
        		} else {
        			updateList(headerNumber, false, hasMoreData, null, hasError);		
        		}
            }
		}
	}
	
	@Override
	protected void loadData(boolean force) {
		pageNumber ++;
		if (force) {
			pageNumber = 1;
		}
		HttpRequest httpRequest = RequestFactory.createLikeListRequest(getActivity(), tvId, pageNumber, 20);
		if(null != httpRequest){
			//加载数据
			requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_LIST, httpRequest, this);
		}
	}
	
	@Override
	public void onRequestFailed(Object... params) {
		super.onRequestFailed(params);
		// Undoes loadData's increment so the next load asks for the same page again.
		pageNumber --;
		if (params == null) {
            return;
        }
		listView.onRefreshComplete(false);
		// The last parameter is taken as the error message.
		String str = (String) params[params.length - 1];
        if (TextUtils.isEmpty(str)) {
        	return;
        }
        
        // A network-unavailable message is toasted and also stops load-more.
        if(null != getActivity() && getActivity().getString(R.string.network_unavailable).equals(str)){
        	ToastUtil.ToastLong(getActivity(), str);
        	loadMoreEnabled = false;
        }
        updateList(adapter.getCount(), true, true, str);
	}

	
	@Override
	protected void initAdapter() {
		tvId = getActivity().getIntent().getStringExtra("detail_like_tvid");
		adapter = new LikeListHost(getActivity());
		requestManager = new RequestManager(getActivity());
	}
	

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(DetailLikeListFragment.class.getSimpleName());
	}
}
