/*
 * Detail-page list showing a video's summary, likes and paged comments through a DetailHost
 * adapter. onCreate requires the "single_video_detail" RecommendData extra and builds videoSummary
 * from it. loadData pages the comment list 20 at a time, and a forced load also fetches play info
 * and the first 20 likers; every response goes to CommentResponseListener. The host must implement
 * DetailPageCallback, and loadComments casts it to DetailActivity. While attached, the fragment
 * listens to VideoEventCenter to keep the liked flag in step.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.event.LikedVideoListener;
import com.iqiyi.share.controller.event.center.VideoEventCenter;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.ReplyTarget;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.ui.DetailActivity;
import com.iqiyi.share.ui.adapter.DetailHost;
import com.iqiyi.share.ui.view.ListFrameState;

public class DetailCommentListFragment extends ListFragment implements LikedVideoListener{

	Activity hostActivity;

	public void refresh() {
		listView.refresh();
	}

	@Override
	protected void initViews() {
		setState(ListFrameState.STATE_LIST);
		if(null != recommendData && null != recommendData.getUser()){
			setRecommendData(recommendData);
		}
		
		// A header given to setHeadView before the list existed is added now, once.
		if (pendingHeadView != null) {
			addPlayHeader(pendingHeadView);
			pendingHeadView = null;
		}
		listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		
		super.initViews();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Cast first: throws ClassCastException if the host does not implement DetailPageCallback.
		commentHost = (DetailPageCallback) activity;
		super.onAttach(activity);
		hostActivity = activity;
		// Registered for the attached period; onDetach unregisters.
		VideoEventCenter.getInstance().register(this);
	}
	
	boolean hasMore;

	RecommendData recommendData;
	
	/**
	 * One UserSearchResult, handed to videoSummary by populateSummary.
	 */
	UserSearchResult likeData = new UserSearchResult();

	private RequestManager requestManager;

	private int commentOffset = 0;

	DetailPageCallback commentHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recommendData = getActivity().getIntent().getParcelableExtra("single_video_detail");
		if (null == recommendData) {
			// The detail page cannot work without its video, so a missing extra throws.
			throw new RuntimeException("详情页传入参数失败");
		}
		populateSummary(recommendData);
	}
	
	public void addPlayHeader(View header){
		listView.setPlayHeadView(header);
	}
	
	@Override
	public void onVideoChanged(MbdVideo video) {
		if(null != recommendData){
			MbdVideo mbdVideo = recommendData.getVideo();
			// Only an event for this page's tvId copies its liked flag, after which the data is
			// pushed to the adapter again.
			if(null != mbdVideo && null != video && !TextUtils.isEmpty(video.getTvId()) 
					&& video.getTvId().equals(mbdVideo.getTvId())){
				mbdVideo.setLiked(video.isLiked());
				setRecommendData(recommendData);
			}
		}
	}

	private RecommendCallback requestCallback = new CommentResponseListener(this);

	int pageNumber = 1;


	MbdVideo videoSummary = new MbdVideo();

	public void populateSummary(final RecommendData data) {
		videoSummary.setDescription(data.getVideo().getDescription());
		videoSummary.setPlayCount(data.getVideo().getPlayCount());
		videoSummary.setDuration(data.getVideo().getDuration());
		videoSummary.setTitle(data.getVideo().getTitle());
		videoSummary.setLiked(data.getVideo().isLiked());
		videoSummary.setLikeData(likeData);
	}
	
	public void onCommentSelected(ReplyTarget replyTarget) {
		if (null != adapter) {
			((DetailHost)adapter).setReplyTarget(replyTarget);
		}
		
	}

	/**
	 * Requires initAdapter to have run, since adapter is cast without a null check; the edit
	 * fragment calls this right after sending a comment.
	 */
	public void showNewComment(String content) {
		((DetailHost)adapter).addNewComment(content);
	}

	public void loadComments(boolean hasPlaylist) {
		if (null == recommendData || null == recommendData.getVideo()) {
			QLog.i("DetailCommentListFragment", "getVideoDetail params error");
			return;
		}
		final String tvId = recommendData.getVideo().getTvId();
		if (TextUtils.isEmpty(tvId)) {
			QLog.i("DetailCommentListFragment", "getVideoDetail tvId is null or ''");
			return;
		}
		// For this tvId no request is sent, and updateList is called straight away with a count of
		// zero.
		if("w400200w".equals(tvId)){
			updateList(0, false, false, null, false);
			return;
		}
		if(null == requestManager){
			requestManager = new RequestManager(getActivity());
		}
		// hasPlaylist is loadData's force flag, so only a forced load fetches play info and the
		// first like page.
		if(hasPlaylist){
			((DetailActivity)hostActivity).loadPlayInfo(tvId);
			HttpRequest httpRequest2 = RequestFactory.createLikeListRequest(getActivity(), tvId, 1, 20);
			if (null != httpRequest2) {
				requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_LIST, httpRequest2, requestCallback);
			}
		}
		//拉取评论列表
		HttpRequest request = RequestFactory.createCommentListRequest(tvId, pageNumber, 20);
		if(null != request){
			requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_COMMENT_LIST, request, requestCallback);
		}
	}

	public void updateSummary() {
		((DetailHost)adapter).setSummary(videoSummary);
	}

	public void setRecommendData(RecommendData data) {
		recommendData = data;
		if(null != adapter){
			((DetailHost)adapter).setRecommendData(recommendData);
		}
	}

	public void notifyTvId(String value) {
		((DetailHost)adapter).setTvId(value);
	}

	@Override
	protected void loadData(boolean force) {
		// Increment then reset: a normal load asks for the next page (page 2 becomes 3), and a
		// forced one asks for page 1.
		pageNumber ++;
		if (force) {
			pageNumber = 1;
		}
		loadComments(force);
	}

	@Override
	protected void onLoadHook() {
	}

	@Override
	protected void initAdapter() {
		adapter = new DetailHost(getActivity());
		// Pushes the summary built in onCreate into the new adapter.
		updateSummary();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.hostActivity = null;
    	VideoEventCenter.getInstance().unregister(this);
	}


	/** the play head given before the list existed, added once it does */
	private View pendingHeadView;

	/**
	 * Shows data (after the detail was loaded): the adapter and the summary follow it.
	 */
	public void bindData(RecommendData data) {
		if (data == null || data.getVideo() == null) {
			return;
		}
		setRecommendData(data);
		populateSummary(data);
		// Without an adapter, the refreshed summary is applied later by initAdapter's
		// updateSummary.
		if (null != adapter) {
			updateSummary();
			notifyTvId(data.getVideo().getTvId());
		}
	}

	/**
	 * The list, so the play head can be moved into it.
	 */
	public com.iqiyi.share.ui.view.PullRefreshView getCommentListView() {
		return listView;
	}

	/**
	 * Puts header (the player) at the top of the list.
	 */
	public void setHeadView(View header) {
		if (listView == null) {
			// Before initViews the list does not exist yet, so the header waits in
			// pendingHeadView.
			pendingHeadView = header;
		} else {
			addPlayHeader(header);
		}
	}

	/**
	 * Takes a comment off the list (it is being deleted).
	 */
	public void removeComment(Comment comment) {
		if (null != adapter) {
			((DetailHost) adapter).removeComment(comment);
		}
	}

	/**
	 * Loads the comments of the video set last from their first page.
	 */
	public void reloadComments() {
		pageNumber = 1;
		reload();
	}

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(DetailCommentListFragment.class.getSimpleName());
	}
}
