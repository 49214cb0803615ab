/*
 * Base list fragment for videos under one tag, with swipe refresh, footer paging and a state
 * layout for loading and errors. onCreate records the host activity, and onCreateView reads the
 * tag name, binds views and starts the first load. Subclasses supply loadData, and results pass
 * through handleDataResult, which switches states and the footer. isFirstLoad marks a load whose
 * result replaces the loading state, and isLoadingMore keeps refresh and load-more from
 * overlapping.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.ui.adapter.UploadListAdapter;
import com.iqiyi.share.ui.view.ListFrameLayout;
import com.iqiyi.share.ui.view.ListFrameState;
import com.iqiyi.share.ui.view.MutiPullToRefreshListView;
import com.iqiyi.share.ui.view.ScrollFragment;
import com.iqiyi.share.ui.view.internal.MutiAbsListView;

public class TagVideoFragmentBase extends ScrollFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	public final String logTag = this.getClass().getSimpleName();

	private View rootView;
	private ListFrameLayout stateLayout;

	SwipeRefreshLayout refreshLayout;

	MutiPullToRefreshListView listView;
	UploadListAdapter listAdapter;
	TagVideoLoadListener loadListener;
	private MutiAbsListView.LayoutParams headLayoutParams;
	protected View headView;

	/**
	 * Current page, starting at 1; subclasses reset and advance it in loadData.
	 */
	public int pageNumber = 1;
	int pageSize;
	int totalCount;

	public int headerHeight;
	public int headerMinHeight;
	private int headOffset;

	protected String tagName;

	public RequestManager requestManager;

	private boolean isPagingEnabled = true;
	boolean isFirstLoad = true;
	boolean isLoadingMore = false;
	boolean isCreated = false;

	protected String defaultErrorMessage = null;
	protected String stateMessage = null;

	boolean hasMoreData = true;

	int pageIndex;

	public Activity hostActivity;

	boolean hasMore;

	/**
	 * Created with the fragment and handed to every list request.
	 */
	protected RecommendCallback dataCallback = new TagVideoDataCallback(this);

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		listView.setOnClickFootViewListener(new TagFootViewClickListener(this));

		stateLayout.setRetryListener(new TagRetryListener(this));

		listView.setOnScrollListener(new TagListScrollListener(this));
	}

	/**
	 * Skipped while a load is running; handleDataResult clears the flag.
	 */
	final void loadMoreData() {
		QLog.i(logTag, "getMoreData");
		if (!isLoadingMore) {
			isLoadingMore = true;
			loadData(false);
		}
	}

	private void bindViews() {
		stateLayout = (ListFrameLayout) rootView
				.findViewById(R.id.tag_video_state_list_view);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.tag_video_swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		// The spinner shows from the start, but the swipe gesture is off.
		refreshLayout.setRefreshing(true);
		refreshLayout.setEnabled(false);
		listView = (MutiPullToRefreshListView) rootView
				.findViewById(R.id.tag_video_list_view);

		headView = listView.getHeadView();
		headLayoutParams = (MutiAbsListView.LayoutParams) headView
				.getLayoutParams();
	}

	private void setupList() {
		// Needs hostActivity from onCreate and the views from bindViews. An existing adapter is
		// reused; a new one is put in tag mode.
		requestManager = new RequestManager(hostActivity);

		if (listAdapter == null) {
			listAdapter = new UploadListAdapter(
					getActivity());
			listAdapter.setTagMode(true);
		}
		listView.setAdapter(listAdapter);

		// Shows the loading state, with stateMessage if a subclass set one, then requests the
		// first page.
		if (stateMessage == null) {
			showState(ListFrameState.STATE_LOADING);
		} else {
			showStateMessage(ListFrameState.STATE_LOADING, stateMessage);
		}

		isFirstLoad = true;
		loadData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		QLog.d(logTag, "onCreateView called");

		rootView = inflater.inflate(R.layout.fragment_tag_video_page, null);
		// Arguments are required. A missing tag name is null here, and subclasses send it as an
		// empty string.
		tagName = getArguments().getString("key_video_tag_name");

		bindViews();
		setupList();

		bindListeners();
		return rootView;
	}

	@Override
	public void onRefresh() {
		QLog.i(logTag, "onRefresh");
		refreshData();
	}

	/**
	 * Sets the list header view's height; headOffset is only stored.
	 */
	public void setHeadLayout(int height, int headOffset) {
		headLayoutParams.height = height;
		headView.setLayoutParams(headLayoutParams);
		this.headOffset = headOffset;
	}

	public void onDataResult(int type, boolean error, boolean hasNext,
			String msg) {
		handleDataResult(type, error, hasNext, msg, false);
	}

	/**
	 * Success clears isFirstLoad and stops the spinner; only result type 0 also swaps the loading
	 * state for the list. A first-load error of type 0 shows the error state, preferring
	 * defaultErrorMessage over msg, and leaves isFirstLoad true so a retry counts as first again.
	 * Other errors stop the spinner and flag the footer as failed. isLoadingMore is cleared on
	 * every path.
	 */
	public void handleDataResult(int type, boolean error, boolean hasNext,
			String msg, boolean hasHeader) {
		if (!error) {
			if (isFirstLoad) {
				isFirstLoad = false;

				if (type == 0) {
					refreshLayout.setRefreshing(false);
					showState(ListFrameState.STATE_LIST);
				} else {
					refreshLayout.setRefreshing(false);
				}
				listView.updateFooterState(isPagingEnabled, hasNext, false,
						hasHeader);
			} else {
				listView.updateFooterState(isPagingEnabled, hasNext, false,
						hasHeader);
			}
		} else {
			if (isFirstLoad) {
				if (type == 0) {
					if (defaultErrorMessage == null) {
						showStateMessage(ListFrameState.STATE_ERROR, msg);
					} else {
						showStateMessage(ListFrameState.STATE_ERROR,
								defaultErrorMessage);
					}
				} else {
					refreshLayout.setRefreshing(false);
					listView.updateFooterState(isPagingEnabled, false, true,
							hasHeader);
				}
			} else {
				refreshLayout.setRefreshing(false);
				listView.updateFooterState(isPagingEnabled, hasNext, true,
						hasHeader);
			}
		}
		isLoadingMore = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
		hostActivity = getActivity();
	}

	public void setLoadListener(TagVideoLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void showState(ListFrameState state) {
		showStateMessage(state, null);
	}

	public void showStateMessage(ListFrameState state, String message) {
		// The swipe layout is visible only in the list state. A null message leaves the state
		// layout's default text.
		if (ListFrameState.STATE_LIST == state) {
			refreshLayout.setVisibility(View.VISIBLE);
		} else {
			refreshLayout.setVisibility(View.GONE);
		}

		if (message == null) {
			stateLayout.setState(state);
		} else {
			stateLayout.setStateMessage(state, message);
		}
	}

	/**
	 * Empty here. Each subclass sends its request and resets or advances pageNumber itself.
	 */
	protected void loadData(boolean isFrist) {
	}

	/**
	 * Ignored while a load is running; otherwise the load is treated as a first load and shows the
	 * loading state.
	 */
	public void refreshData() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			isFirstLoad = true;
			showState(ListFrameState.STATE_LOADING);
			loadData(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both onStop and onResume switch the adapter's playback off.
		if (listAdapter != null) {
			listAdapter.setPlaying(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.setPlaying(false);
		}
	}
}
