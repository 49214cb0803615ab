/*
 * Shows a pull-to-refresh list that combines the user's pending uploads with pages of recommended
 * videos, and reacts to upload events. After the views are inflated, resetListData starts the
 * first page. loadMoreData then records the last normal and hot video as paging cursors and asks
 * RecommendLoader for the next page. handleLoadResult moves the frame between its loading, list
 * and error states and clears the loadingMore guard. Upload callbacks from UploadManager reload
 * the upload rows from UploadService2 and may show a mobile-data confirmation dialog; the listener
 * is registered in onCreate and removed in onDestroy.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.upload.UploadListener;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RecommendLoader;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.system.service.UploadService2;
import com.iqiyi.share.ui.adapter.UploadListAdapter;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.ListFrameLayout;
import com.iqiyi.share.ui.view.ListFrameState;
import com.iqiyi.share.ui.view.MutiPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendFragment extends android.support.v4.app.Fragment
		implements SwipeRefreshLayout.OnRefreshListener, UploadListener {

	public static final String TAG = RecommendFragment.class.getSimpleName();
	
	/**
	 * Set by onPauseUpload; a later onStartUpload clears it and forces that item's status index to
	 * 1, and onDeleteUpload clears it.
	 */
	private boolean paused;
	/**
	 * Created lazily by collectFinishedUploads; its size is how many rows clearRemovedItems drops
	 * from the front of the adapter list.
	 */
	private List removedItems;

	private View rootView;
	private ListFrameLayout frameLayout;
	SwipeRefreshLayout swipeRefresh;
	MutiPullToRefreshListView listView;
	private boolean hasData = false;
	boolean pendingLoad;
	/**
	 * While true, loadMoreData skips the cursor scan, so the "-1" reset values are sent. Cleared
	 * only by a successful result in handleLoadResult.
	 */
	boolean firstPage = true;
	/**
	 * Guards against overlapping requests: set in loadMoreData and cleared at the end of
	 * handleLoadResult; resetListData does nothing while it is set.
	 */
	boolean loadingMore = false;
	boolean attached = false;
	protected String errorMessage = null;
	protected String loadingMessage = null;

	private int pageCount = 0;
	/**
	 * Paging cursors sent with each request; "-1" and -1 are the reset values restored by
	 * resetListData.
	 */
	private String lastTvId = "-1";
	private int hotNumber = -1;
	private String hotFile = "-1";
	UploadItem currentUpload;
	UploadItem selectedUpload;
	UploadListAdapter adapter;
	private boolean uploadFlag;
	private AlertDialogFragment alertDialog;
	Activity activity;
	private ExecutorService executor;

	private RecommendCallback dataCallback = new RecommendDataCallback(this);
	private RecommendLoader recommendLoader;

	/**
	 * Must run before initViews and bindListeners, which dereference these fields.
	 */
	private void findViews() {
		frameLayout = (ListFrameLayout) rootView
				.findViewById(R.id.list_frame_layout);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh);
		listView = (MutiPullToRefreshListView) rootView
				.findViewById(R.id.list_view_mine);
	}

	/**
	 * The loading message replaces the default loading text only when one has been set. The final
	 * call starts the first page load.
	 */
	private void initViews() {
		if (null == loadingMessage)
			setState(ListFrameState.STATE_LOADING);
		else
			setStateWithMessage(ListFrameState.STATE_LOADING, this.loadingMessage);
		if (adapter == null) {
			adapter = new UploadListAdapter(getActivity());
		}
		listView.setAdapter(adapter);
		swipeRefresh
				.setColorSchemeResources(android.R.color.holo_red_light,
						android.R.color.holo_green_light,
						android.R.color.holo_blue_bright,
						android.R.color.holo_orange_light);
		swipeRefresh.setRefreshing(true);
		this.updateListState();
		this.resetListData();
	}

	private void bindListeners() {
		swipeRefresh.setOnRefreshListener(this);
		listView.setOnClickFootViewListener(new FootViewClickListener(this));
		listView.setOnUploadStatusListener(new UploadStatusCallback(this));
		frameLayout.setRetryListener(new RetryLoadListener(this));
	}

	/**
	 * 切换到下一页
	 */
	final void loadMoreData() {
		// Example of the backward scan: with items [A(status 0, tvId "10"), B(status 1, type 3),
		// C(status 0, tvId "12")], C sets lastTvId to "12", B sets hotNumber to 3, and the loop
		// stops there.
		QLog.i(TAG, "getMoreData");
		if (!loadingMore) {
			// Set before the request; a second call before the result arrives is ignored.
			loadingMore = true;
			if (adapter != null) {
				List items = adapter.getItems();
				if (items != null && items.size() > 0 && !firstPage) {
					boolean normalTag = false;
					boolean hotTag = false;
					// scan from the end for the last normal video and the last hot video
					for (int i = items.size() - 1; i >= 0; i--) {
						Object entry = items.get(i);
						if (!(entry instanceof RecommendData)
								|| ((RecommendData) entry).getVideo() == null) {
							continue;
						}
						MbdVideo video = ((RecommendData) entry)
								.getVideo();
						if (!normalTag && video.getStatus() == 0) {
							lastTvId = video.getTvId();
							normalTag = true;
						}
						if (!hotTag && video.getStatus() == 1) {
							hotNumber = video.getType();
							hotTag = true;
						}
						if (normalTag && hotTag) {
							break;
						}
					}
				}
				// Runs even when the list is empty or on the first page, in which case the cursors
				// keep their previous or reset values.
				this.requestRecommend(false);
			}
		}
	}

	private void updateListState() {

		// Upload rows are shown only for a logged-in user. After that, the frame shows the empty
		// state when a network is connected, otherwise an offline error.
		if (LoginChecker.getInstance(activity).isLoggedIn()) {
			List uploads = UploadService2.getUploads();
			List items = this.toUploadItems(uploads);
			listView.setItems(items);
		}
		if (TimeFormatter.isNetworkConnected(activity))
			setState(ListFrameState.STATE_EMPTY);
		else
			setStateWithMessage(ListFrameState.STATE_ERROR,
					getString(R.string.network_offline));
	}

	private void requestRecommend(boolean pullToRefresh) {
		QLog.i(TAG, "mLastTvId = " + lastTvId + ", mHotNumber = "
				+ hotNumber + ", mHotFile = " + hotFile);
		recommendLoader.requestList(
				DataRequestType.DATA_REQUEST_TYPE_GET_RECOMMEND_VIDEO_LIST,
				lastTvId, hotNumber, hotFile, dataCallback);
	}

	/**
	 * Moves each upload with status index 5 out of UploadService2 and the list view into the
	 * adapter, recording it in removedItems so clearRemovedItems can later drop the same number of
	 * rows.
	 */
	private void collectFinishedUploads() {
		List uploadItems = UploadService2.getUploads();
		List items = this.toUploadItems(uploadItems);
		if (items != null) {
			for (Object itmObj : items) {
				UploadItem item = (UploadItem) itmObj;
				if (item.getStatusIndex() == 5) {
					UploadService2.removeUpload(FileUtil.getSeriString(item));
					listView.removeItem(item);
					adapter.addItem(item);
					if (removedItems == null)
						removedItems = new ArrayList();
					removedItems.add(item);
				}
			}
		}
	}

	final void dismissDialog() {
		// The reference is cleared only when the dialog was visible; a hidden dialog stays
		// referenced.
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * True only when mobile data is enabled and the current network type is neither WIFI nor
	 * UNAVAILABLE, so no activity means false.
	 */
	private boolean canUploadNow() {
		boolean canUploadNow = false;
		if (activity != null) {
			boolean overwireless = NetworkUtils
					.isMobileDataEnabled(activity);
			NetStatues networkType = NetworkMonitor.getNetworkType();
			// check mobile NetStatues
			canUploadNow = overwireless
					&& (networkType != NetStatues.WIFI)
					&& (networkType != NetStatues.UNAVAILABLE);
		}
		return canUploadNow;
	}

	/**
	 * Re-adds every upload with status index 1 to UploadService2 and remembers the last one as
	 * currentUpload. The confirmation dialog is shown once, and only if at least one upload
	 * matched.
	 */
	private void resumeUploads(List uploads) {
		if (uploads != null && !uploads.isEmpty()) {
			if (activity != null && canUploadNow()) {
				boolean flag = false;
				for (Object uplObj : uploads) {
					UploadItem upload = (UploadItem) uplObj;
					if (upload.getStatusIndex() == 1) {
						UploadService2.addUpload(FileUtil.getSeriString(upload), false);
						currentUpload = upload;
						flag = true;
					}
				}
				if (flag)
					showUploadDialog();
			}
		}
	}

	public boolean cancelCurrentUpload() {
		if (currentUpload != null) {
			UploadService2.cancelUpload(TimeFormatter.serialize(currentUpload));
		}
		return false;
	}

	public boolean cancelSelectedUpload() {
		boolean cancelFlag = false;
		if (activity != null) {
			if (selectedUpload != null) {
				String content = FileUtil.getSeriString(selectedUpload);
				// Status index 5 restarts the upload; any other status adds it again.
				if (5 == selectedUpload.getStatusIndex()) {
					UploadService2.restartUpload(content);
				} else {
					UploadService2.addUpload(content);
				}
				if (selectedUpload.getStatusIndex() == 5)
					;
				listView.removeItem(selectedUpload);
				cancelFlag = true;
			}
		}
		return cancelFlag;
	}

	/**
	 * Removes one entry from index 0 per recorded item, then empties removedItems so the same rows
	 * are not removed twice.
	 */
	public void clearRemovedItems() {
		if (removedItems != null && removedItems.size() > 0) {
			List items = adapter.getItems();
			for (int i = removedItems.size(); i > 0; i--)
				items.remove(0);

			adapter.notifyDataSetChanged();
			removedItems.clear();
		}
	}

	public void showDiscardDialog() {
		// Any existing "alert_dialog" fragment is removed first, so at most one alert with that
		// tag is added by this transaction.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev;
		prev = getActivity().getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		alertDialog = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("key_hide_title", true);
		alertDialog.setArguments(args);
		alertDialog.setMessage(getString(R.string.upload_giveup_dialog_msg));
		alertDialog.setNegativeButton(
				getString(R.string.upload_dialog_txt_cancel),
				new DiscardNegativeListener(this));
		alertDialog.setPositiveButton(getString(R.string.upload_dialog_txt_ok),
				new DiscardPositiveListener(this));
		alertDialog.show(ft, "alert_dialog");
	}

	public void showUploadDialog() {
		if (getActivity() != null) {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("alert_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			alertDialog = new AlertDialogFragment();
			Bundle args = new Bundle();
			args.putBoolean("key_hide_title", true);
			alertDialog.setArguments(args);
			alertDialog.setMessage(getString(R.string.upload_dialog_msg_mobile));
			alertDialog.setNegativeButton(getString(R.string.upload_dialog_txt_cancel),
					new UploadNegativeListener(this));
			alertDialog.setPositiveButton(getString(R.string.upload_dialog_txt_ok),
					new UploadPositiveListener(this));
			alertDialog.show(ft, "alert_dialog");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		QLog.i(TAG, "onCreateView");
		// Inflated without a parent, so layout params from a container are not applied to the
		// root.
		rootView = inflater.inflate(R.layout.fragment_recommend, null);
		findViews();
		initViews();
		bindListeners();
		return rootView;

	}

	/**
	 * A null input gives null. An entry that fails to deserialize or is not a String is logged and
	 * skipped, so the result can be shorter than the input.
	 */
	public List toUploadItems(List serializedUploads) {
		ArrayList items;
		if (serializedUploads == null) {
			items = null;
		} else {
			items = new ArrayList();
			for (Object itemObj : serializedUploads) {
				try {
					UploadItem item = (UploadItem) TimeFormatter
							.deserialize((String) itemObj);
					items.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return items;
	}

	@Override
	public void onRefresh() {
		QLog.i(TAG, "onRefresh");
		this.resetListData();
	}

	public void onLoadResult(int result, boolean errorLoadingMore,
			boolean showFooter, String errorText) {

		handleLoadResult(result, errorLoadingMore, showFooter, errorText, false);
	}

	public void handleLoadResult(int result, boolean errorLoading,
			boolean showEmptyText, String errorText, boolean isNative) {
		// On success the first page switches the frame to the list only when result is 0; any
		// other result just stops the spinner and updates the footer. firstPage is cleared in both
		// cases.
		if (!errorLoading) { // not error, on dynamic loading
			if (this.firstPage) {
				this.firstPage = false;
				if (result == 0) {
					swipeRefresh.setRefreshing(false);
					setState(ListFrameState.STATE_LIST);
					listView.updateFooterState(hasData, showEmptyText, false,
							isNative);
				} else {
					swipeRefresh.setRefreshing(false);
					listView.updateFooterState(hasData, showEmptyText, false,
							isNative);
				}
			} else
				listView.updateFooterState(hasData, showEmptyText, false,
						isNative);
		} else { // error, while loading
			// A first-page error with result 0 shows the full error state, preferring errorMessage
			// over errorText. firstPage stays true here, so the next attempt still sends the reset
			// cursors.
			if (this.firstPage) {
				if (result == 0) {
					if (errorMessage == null)
						setStateWithMessage(ListFrameState.STATE_ERROR,
								errorText);
					else
						setStateWithMessage(ListFrameState.STATE_ERROR,
								errorMessage);
				} else {
					swipeRefresh.setRefreshing(false);
					listView.updateFooterState(hasData, false, true, isNative);
				}
			} else {
				swipeRefresh.setRefreshing(false);
				listView.updateFooterState(hasData, showEmptyText, true, isNative);
			}
		}
		// Runs on every path, so the next loadMoreData or resetListData call is accepted.
		loadingMore = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured here, before onCreateView, because updateListState and
		// canUploadNow use it.
		this.attached = true;
		this.activity = getActivity();
		UploadManager.getInstance().addListener(this);
		this.recommendLoader = new RecommendLoader(this.activity);
		// Two worker threads run DeleteUploadTask instances; onDestroy shuts the pool down.
		this.executor = Executors.newFixedThreadPool(2);
	}

	@Override
	public void onUploadProgress(UploadItem item) {
		QLog.d(TAG, "onUploadingProgress");
		listView.updateItem(item);
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	@Override
	public void onUploadError(UploadItem item, int code) {
		QLog.d(TAG, "onErrorUpload");
		listView.updateItem(item);
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	public void setState(ListFrameState state) {
		this.setStateWithMessage(state, null);
	}

	public void setStateWithMessage(ListFrameState state, String message) {
		// The swipe container is visible only in the list state, hiding the list behind loading,
		// empty and error views.
		if (ListFrameState.STATE_LIST == state)
			swipeRefresh.setVisibility(View.VISIBLE);
		else
			swipeRefresh.setVisibility(View.GONE);

		if (message == null)
			frameLayout.setState(state);
		else
			frameLayout.setStateWithMessage(state, message);
	}

	@Override
	public void onUploadListChanged() {
		// Skipped before onCreateView, when listView is still null.
		if (listView != null) {
			List uploadItems = UploadService2.getUploads();
			List items = this.toUploadItems(uploadItems);
			listView.setItems(items);
			this.setStateWithMessage(ListFrameState.STATE_LIST, null);
		}
	}

	@Override
	public void onStartUpload(UploadItem item) {
		QLog.d(TAG, "onStartUpload");
		if (paused) {
			paused = false;
			item.setStatusIndex(1);
		}
		this.updateListState();
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	@Override
	public void onUploadStateChanged() {
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	@Override
	public void onPrepareUpload(UploadItem item) {
		QLog.d(TAG, "onPrepareUpload");
		if (paused)
			item.setStatusIndex(1);

		this.updateListState();
		listView.updateItem(item);
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	/**
	 * Restores the cursors and firstPage, then goes through loadMoreData, so a refresh made while
	 * a page is loading is ignored.
	 */
	public void resetListData() {
		if (!this.loadingMore) {
			QLog.i(TAG, "resetListData");
			if (removedItems != null)
				removedItems.clear();

			this.firstPage = true;
			this.lastTvId = "-1";
			this.hotNumber = -1;
			this.loadMoreData();
		}
	}

	@Override
	public void onPauseUpload(UploadItem item) {
		QLog.d(TAG, "onPauseUpload");
		paused = true;
		listView.updateItem(item);
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	@Override
	public void onDeleteUpload(UploadItem item) {
		QLog.d(TAG, "onDeleteUpload");
		paused = false;
		// Deletion runs on the executor while the row is removed from the list at once, without
		// waiting for the task.
		executor.submit(new DeleteUploadTask(this, item));
		listView.removeItem(item);
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A logged-out user gets both the stored uploads and the upload rows cleared each time the
		// fragment starts.
		if (!LoginChecker.getInstance(activity).isLoggedIn()) {
			UploadService2.clearUploads();
			listView.clearItems();
		}
	}

	@Override
	public void onFinishUpload(UploadItem item) {
		QLog.d(TAG, "onFinishUpload");
		this.updateListState();
		this.setStateWithMessage(ListFrameState.STATE_LIST, null);
		// Runs after updateListState has reloaded the rows, so the finished items it moves are
		// among the fresh list items.
		this.collectFinishedUploads();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adapter != null)
			adapter.setEditable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null)
			adapter.setEditable(false);

		List uploads = UploadService2.getUploads();
		// May show the mobile-data dialog, through canUploadNow and resumeUploads.
		resumeUploads(this.toUploadItems(uploads));
		QLog.i(TAG, "mListView.getCount() = " + listView.getCount()
				+ ", upload = " + uploadFlag);
		// The flag is read after the log line, so that line prints the previous value.
		uploadFlag = activity.getIntent()
				.getBooleanExtra("is_upload", false);
		// The extra is reset to false, so the jump to the top happens once per intent and only
		// when the list has at least two rows.
		if (uploadFlag && listView.getCount() >= 2) {
			activity.getIntent().putExtra("is_upload", false);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			QLog.i(TAG, "onResume = " + listView.getCount());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.dismissDialog();
		UploadManager.getInstance().removeListener(this);
		if (executor != null)
			executor.shutdown();
	}


	/**
	 * Takes the video videoId (a deleted one) off the list.
	 */
	public void removeVideo(String videoId) {
		if (adapter == null || videoId == null) {
			return;
		}
		List items = adapter.getItems();
		// Iterates backwards so that removing an entry does not shift the ones still to be
		// checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof RecommendData && ((RecommendData) item).getVideo() != null
					&& videoId.equals(((RecommendData) item).getVideo().getTvId())) {
				items.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
