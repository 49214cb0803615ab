/*
 * Shows the user's cloud videos in a pull-to-refresh list. A logged-in user's list is first seeded
 * from a serialized cache file keyed by uid, and later pages are fetched by cursor. Three
 * observables (unread messages, upload state, login) and a broadcast receiver for delete and
 * update actions from the detail screen each edit the adapter's data, and where a user is logged
 * in they may rewrite the cache. A handler loop starts 30 seconds after the activity is created
 * and then re-asks the server every 60 seconds for the status of videos still uploading. onDestroy
 * undoes the registrations made in onCreate and removes the pending poll message.
 */
package com.iqiyi.share.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.UploadStateObserver;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UploadStateObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.videoprocessor.VideoProcessorManager;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.HeaderLoginView;
import com.iqiyi.share.ui.view.LoadAndRetryBar;
import com.iqiyi.share.ui.view.PullHeadView;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudVideoListFragment extends ListFragment implements UnReadMessageCountObserver, UploadStateObserver, UserLoginObserver {

	private static final String TAG = "CloudVideoListFragment";
	/**
	 * Registered on the host activity in onCreate and unregistered from it in onDestroy.
	 */
	private CloudVideoWriteBackBroadcastReceiver witebackReceiver;

	/**
	 * Caps the scan in checkVideoStatus to the first rows of video data, so a long list still
	 * yields a short status query.
	 */
	private static final int CHECK_VIDEO_NUMBER_LIMIT = 10;
	private static final int MSG_CHECK_VIDEO_UPLOAD = 201;
	private static final int MSG_CHECK_VIDEO_START_DELAY = 30 * 1000; // 检查视频状态的轮询检测启动延迟时间：30秒。
	private static final int MSG_CHECK_VIDEO_UPLOAD_DELAY = 60 * 1000; // 检查视频转换状态延迟时间：60秒。
	private static final int CHECK_VIDEO_UPLOAD_EXPIRED = 30 * 60 * 1000; // 转码中的视频超过半小时不再检查状态

	private IntentFilter filter;

	/**
	 * Set to true only after getCacheData has put a usable cache on screen; while it is false,
	 * getCacheData falls through to a network reload.
	 */
	private boolean haveCache = false;

	/**
	 * Login prompt taken from the inflated stub in initViewStub; it is shown while logged out and
	 * hidden while logged in.
	 */
	private View headerLoginView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each registration here has a matching removeObserver in onDestroy; without those, the
		// observables would keep calling back into a destroyed fragment.
		UnReadMessageCountObservable.getInstance().registerObserver(this);
		UploadStateObservable.getInstance().registerObserver(this);
		UserLoginObservable.getInstance().registerObserver(this);

		witebackReceiver = new CloudVideoWriteBackBroadcastReceiver();
		filter = new IntentFilter();
		filter.addAction("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video");
		filter.addAction("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video");
		// Registration happens on the activity, so onDestroy must unregister from the same
		// activity object.
		getActivity().registerReceiver(witebackReceiver, filter);

	};

	@Override
	protected void initAdapter() {
		adapter = new CloudVideoAdapter(getActivity(), listView);
		((CloudVideoAdapter) adapter).setForMyCloudVideo(true);
	}

	@Override
	protected void initCacheMoel() {
		super.initCacheMoel();
		isCacheModel = true;
	}

	/**
	 * Only the poll message is handled. checkVideoStatus reposts it each time it runs, so one
	 * message keeps the loop alive.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_VIDEO_UPLOAD:
				checkVideoStatus();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The cache is only used for a logged-in user whose file exists, whose timestamp passes
	 * Tools.checkCacheAvailable, that holds at least one video, and whose first video is not still
	 * uploading. On use, the cursor and hasMore flag are restored with the rows. In every other
	 * case resetListData loads the first page from the network.
	 */
	protected void getCacheData() {
		super.getCacheData();
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
			String filePath = Tools.getCloudVideosPath(mUserLoginModel.getBaseUserInfoModel().getUid());
			if (FileUtil.exists(filePath)) {
				CloudVideoList cache = (CloudVideoList) FileUtil.readSerObjectFromFile(filePath);
				if (cache != null && Tools.checkCacheAvailable(cache.getCacheTimeStamp())) {
					List<CloudVideoModel> list = cache.getCloudVideoList();
					if(list != null && list.size()>0 && checkCacheFirstStatus(list.get(0))){
						// 加载缓存到视图里
						showState(AbsFrameLayout.State.STATE_LIST);
						adapter.addData(list, cache.hasMore());
						cursor = cache.getCursor();
						adapter.notifyDataSetChanged();
						showLayoutEndState(0, false, cache.hasMore(), null);
						haveCache = true;
					}
				}
			}
		}
		if (!haveCache) {
			resetListData();
		}
	}

	/**
	 * params[0] is the paging cursor, so at least one argument is required. A present access token
	 * requests the user's own list; otherwise the anonymous list is requested. Both replies go to
	 * the shared delegate.
	 */
	protected void getData(String... params) {
		String cursor = params[0];
		String access_token = null;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			if (mBaseUserInfoModel != null) {
				access_token = mBaseUserInfoModel.getAccessToken();
			}
		}
		if (access_token != null) {
			HttpDataParam httpParam = DataRequest.getCloudVideoList(cursor, access_token);
			TaskManager.startDataRequest(httpParam, delegate);
		} else {
			HttpDataParam httpParam = DataRequest.getAnonymousCloudVideoList(cursor);
			TaskManager.startDataRequest(httpParam, delegate);
		}
	}

	/**
	 * 列表中最多显示10个自动刷新状态
	 */
	private void checkVideoStatus() {
		StringBuilder ids = new StringBuilder();
		List<CloudVideoModel> data =((CloudVideoAdapter) adapter).getVideoData();
		if (data != null && data.size() > 0) {
			// Example: with 25 videos only indexes 0 to 9 are scanned; subList is a view, so the
			// adapter's list is not changed.
			if (data.size() > CHECK_VIDEO_NUMBER_LIMIT) {
				data = data.subList(0, CHECK_VIDEO_NUMBER_LIMIT);
			}
			for (CloudVideoModel video : data) {
				// A video is queried only while it is uploading, less than 30 minutes old and has
				// a non-empty id.
				if (video.getFileStatus() == Tools.VIDEO_STATUS_UPLOADING//
						&& !checkVideoExpired(video)//
						&& !TextUtils.isEmpty(video.getFildId())) {
					ids = ids.append(video.getFildId()).append(",");
				}
			}
		}
		String file_ids = ids.toString();
		// Drops the trailing separator, e.g. "a,b," becomes "a,b". An empty string means nothing
		// needs checking, so no request is sent.
		if (!TextUtils.isEmpty(file_ids) && file_ids.endsWith(",")) {
			file_ids = file_ids.substring(0, file_ids.length() - 1);
			// 从登陆model获取auth token
			String access_token = null;
			UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
			// A logged-in user's own token is preferred; otherwise the global main auth token is
			// used. With neither, the request is skipped but polling still continues.
			if (userLoginModel != null && userLoginModel.isLogin()) {
				access_token = userLoginModel.getBaseUserInfoModel().getAccessToken();
			} else {
				if (GlobalSettingObservable.getInstance().getData() != null) {
					access_token = GlobalSettingObservable.getInstance().getData().getMainAuthToken();
				}
			}

			if (!TextUtils.isEmpty(access_token)) {
				HttpDataParam httpParam = DataRequest.checkVideoStatus(access_token, file_ids);
				TaskManager.startDataRequest(httpParam, checkDelegate);
			}
		}
		// Reposted on every pass, even when nothing was queried, so polling runs every 60 seconds
		// until onDestroy removes the message.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_UPLOAD, MSG_CHECK_VIDEO_UPLOAD_DELAY);
	}

	private boolean checkVideoExpired(CloudVideoModel videoModel) {
		// Create time is in seconds and is scaled to milliseconds; the L suffix keeps the product
		// a long. Example: created 31 minutes ago gives 1,860,000 > 1,800,000, so the video is
		// expired and no longer polled.
		return System.currentTimeMillis() - videoModel.getCreateTime() * 1000L > CHECK_VIDEO_UPLOAD_EXPIRED;
	}
	
	private boolean checkCacheFirstStatus(CloudVideoModel videoModel){
		return videoModel.getFileStatus()!= Tools.VIDEO_STATUS_UPLOADING;
	}

	/**
	 * Status replies arrive here, apart from the paging delegate. Errors and cancellations are
	 * ignored, and the next poll simply asks again.
	 */
	private HttpDataDelegate checkDelegate = new HttpDataDelegate() {

		@Override
		public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
			if (tag.equals(HttpTag.HttpDataTag.CHECK_VIDEO_STATUS)) {
				boolean isNeedRefresh = false;
				CloudVideoList cloudVideoList = (CloudVideoList) result;
				List<CloudVideoModel> checkList = cloudVideoList.getCloudVideoList();
				if (checkList != null && checkList.size() > 0) {
					List<CloudVideoModel> listVideos = ((CloudVideoAdapter) adapter).getVideoData();
					if (listVideos != null && listVideos.size() > 0) {
						// Rows are matched by equals. Each server entry is copied into its
						// matching row and removed from checkList so later rows skip it. The outer
						// loop stops early once every returned entry has been matched.
						for (int i = 0; i < listVideos.size() && checkList.size() > 0; i++) {
							CloudVideoModel oldVideo = listVideos.get(i);
							Iterator<CloudVideoModel> it = checkList.iterator();
							while (it.hasNext()) {
								CloudVideoModel video = it.next();
								if (video.equals(oldVideo)) {
									// Updating the row in place lets the adapter show the new
									// status without replacing its list.
									oldVideo.copy(video);
									it.remove();
									isNeedRefresh = true;
								}
							}
						}
					}
				}
				// The view and the cache are touched only when at least one row changed.
				if (isNeedRefresh) {
					adapter.notifyDataSetChanged();
					updataCache();
				}
			}
		}

		@Override
		public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
		}

		@Override
		public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
		}
	};

	@Override
	protected void setMsgString() {
		super.setMsgString();
		msg_listview_empty = "这儿还没有视频呢<br>赶紧发一条吧！";
	}

	/**
	 * Deserializes each string into an UploadItem. Entries that throw are logged and skipped, so
	 * the result can be shorter than the input. A null input returns null, which callers pass
	 * straight to the adapter.
	 */
	public List<UploadItem> getUploadingList(List<String> serList) {
		List<UploadItem> uploadList = null;

		if (serList == null)
			return uploadList;

		uploadList = new ArrayList<UploadItem>();

		for (String serString : serList) {
			try {
				UploadItem item = (UploadItem) FileUtil.getObjectFromSerString(serString);
				uploadList.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return uploadList;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initData() {
		super.initData();
		final List<UploadItem> uploads = getUploadingList(ServiceUtil.getUploadingList());
		((CloudVideoAdapter) adapter).setUploadData(uploads);
		final List<UploadItem> latestUploads = getUploadingList(ServiceUtil.getRecentUploadedVideoList());
		((CloudVideoAdapter) adapter).setLatestUploads(latestUploads);

		final UnReadMessageCount messageCount = UnReadMessageCountObservable.getInstance().getData();
		updateMessage(messageCount);
		List<CloudVideoModel> videos = ((CloudVideoAdapter) adapter).getVideoData();
		if (videos != null && videos.size() > 0) {
			showState(AbsFrameLayout.State.STATE_LIST);
		} else if ((uploads != null && uploads.size() > 0)
				|| (messageCount != null && messageCount.getVideosMessageCount() != 0)) {
			showState(AbsFrameLayout.State.STATE_LIST);
			adapter.notifyDataSetChanged();

			int messageViewCount = 0;
			int uploadViewCount = 0;
			int listVisiableHeight = 0;
			// Each row is built through getView only to be classified. Header, login and loading
			// views are tested first, so they are skipped even if they also match a layout type
			// below. The remaining FrameLayouts count as message rows and RelativeLayouts as
			// upload rows.
			for (int i = 0; i < listView.getAdapter().getCount(); i++) {
				View v = listView.getAdapter().getView(i, null, listView);
				if (v instanceof PullHeadView || v instanceof HeaderLoginView || v instanceof LoadAndRetryBar) {
					continue;
				} else if (v instanceof FrameLayout) {
					messageViewCount++;
				} else if (v instanceof RelativeLayout) {
					uploadViewCount++;
				}
			}
			if (messageViewCount > 0) {
				// Each group adds 73dp per row plus 6dp once. Example: 1 message row and 2 upload
				// rows give (73 + 6) + (146 + 6) = 231dp.
				listVisiableHeight += (DisplayUtil.dipToPx(73) * messageViewCount + DisplayUtil.dipToPx(6));
			}
			if (uploadViewCount > 0) {
				listVisiableHeight += (DisplayUtil.dipToPx(73) * uploadViewCount + DisplayUtil.dipToPx(6));
			}
			// In dp terms, a 640dp screen with a 24dp status bar and 231dp of rows leaves 640 - 51
			// - 51 - 24 - 231 = 283dp for the footer.
			int viewHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dipToPx(51) - DisplayUtil.dipToPx(51)
					- DisplayUtil.getStatusHeight(getActivity()) - listVisiableHeight;
			listView.getFootView().showCenterLoading(viewHeight);
		}
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		// Syncing isLogin here lets updateUserLogin react only to real login changes later.
		isLogin = mUserLoginModel.isLogin();
		listView.showLogin(!isLogin);
	}

	@Override
	protected void initViewStub() {
		super.initViewStub();
		// The message header in this layout is hidden; only the login header is kept, for
		// onActivityCreated and updateUserLogin to toggle.
		viewStub.setLayoutResource(R.layout.view_videolist_messageitem);
		reserved = viewStub.inflate();
		reserved.findViewById(R.id.rl_header_msg).setVisibility(View.GONE);
		headerLoginView = reserved.findViewById(R.id.hlv_header_login);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		isLogin = mUserLoginModel.isLogin();
		if (isLogin) {
			headerLoginView.setVisibility(View.GONE);
		} else {
			headerLoginView.setVisibility(View.VISIBLE);
		}
		// Starts the first status poll 30 seconds after creation; every later poll is scheduled by
		// checkVideoStatus itself.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_UPLOAD, MSG_CHECK_VIDEO_START_DELAY);
	}

	@Override
	protected void setTimeTag() {
		// TAG is the key under which the last pull-refresh time is stored.
		listView.setPullTimeTag(TAG);
	}

	@SuppressWarnings("deprecation")
	private void updateMessage(UnReadMessageCount messageCOunt) {
		if (messageCOunt != null) {
			int videoMsgNum = messageCOunt.getVideosMessageCount();
			if (adapter != null && adapter instanceof CloudVideoAdapter) {
				((CloudVideoAdapter) adapter).setMessageCount(videoMsgNum);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (witebackReceiver != null) {
			try {
				// Wrapped in try because unregistering a receiver that is not registered throws on
				// Android; the failure is only logged.
				getActivity().unregisterReceiver(witebackReceiver);
			} catch (Exception e) {
				QLog.e(e.toString());
			}
		}
		UnReadMessageCountObservable.getInstance().removeObserver(this);
		UploadStateObservable.getInstance().removeObserver(this);
		VideoProcessorManager.getInstance().setProcessorDelegate(null);
		UserLoginObservable.getInstance().removeObserver(this);
		// Removes the pending poll so checkVideoStatus cannot run after the fragment is destroyed.
		mHandler.removeMessages(MSG_CHECK_VIDEO_UPLOAD);
	}

	// UnReadMessageCountObserver mthods--------------------------------
	@Override
	public void updatedUnReadMessageCount(UnReadMessageCount count) {
		// Null counts are ignored, leaving the last shown count in place.
		if (count != null) {
			updateMessage(count);
			adapter.notifyDataSetChanged();
		}
	}

	// UploadStateObserver mthods-------------------------------
	@Override
	public void onUploadingProgress(UploadItem model) {
		// Progress, pause and error only repaint the matching row on screen, while start and
		// delete rebuild the whole upload list.
		updateUploadStatus(model);
	}

	@Override
	public void onStartUpload(UploadItem model) {
		updateUploadList();
	}

	@Override
	public void onPauseUpload(UploadItem model) {
		updateUploadStatus(model);
	}

	@Override
	public void onDeleteUpload(UploadItem model) {
		updateUploadList();
	}

	@Override
	public void onFinishUpload(UploadItem model) {

		// Refreshes the recent-uploads rows, then adds a placeholder cloud video marked as
		// uploading, so the status poll tracks it until the server reports a final state.
		final List<UploadItem> latestUploads = getUploadingList(ServiceUtil.getRecentUploadedVideoList());
		((CloudVideoAdapter) adapter).setLatestUploads(latestUploads);

		CloudVideoModel video = new CloudVideoModel();
		video.setFildId(model.getFileId());
		// Stored in seconds, the unit checkVideoExpired expects.
		video.setCreateTime(System.currentTimeMillis() / 1000);
		// Adding 500 before dividing rounds to the nearest second: 12,499 becomes 12 and 12,500
		// becomes 13.
		video.setDuration((int) ((model.getVideoDuration() + 500) / 1000));
		video.setFileName(model.getTitle());
		video.setFileStatus(Tools.VIDEO_STATUS_UPLOADING);
		video.setLocalVideoPath(model.getVideoPath());
		video.setImgWidth(model.getWidth());
		video.setImgHeight(model.getHeight());
		video.setOpenStatus(model.getOpenStatus());
		((CloudVideoAdapter) adapter).addOneVideo(video);

		updateUploadList();
		// Rewrites the cache so the new row is still there if the list is restored from cache.
		updataCache();
	}

	@Override
	public void onErrorUpload(UploadItem model) {
		updateUploadStatus(model);
	}

	private void updateUploadStatus(UploadItem model) {
		// Only views currently attached to the list are scanned; rows that are not on screen are
		// not touched here.
		int itemCount = listView.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			if (listView.getChildAt(i).getTag() instanceof CloudVideoAdapter.UploadViewHolder) {
				CloudVideoAdapter.UploadViewHolder holder = (CloudVideoAdapter.UploadViewHolder) listView.getChildAt(i).getTag();
				// Rows are matched by equals; the holder's item takes the new values before its
				// status is redrawn.
				if (holder.uploadItem.equals(model)) {
					holder.uploadItem.copy(model);
					((CloudVideoAdapter) adapter).showUploadStatus(holder, model);
				}
			}
		}
	}

	private void updateUploadList() {
		final List<UploadItem> uploads = getUploadingList(ServiceUtil.getUploadingList());
		((CloudVideoAdapter) adapter).setUploadData(uploads);
		adapter.notifyDataSetChanged();
		// The list state is chosen from the adapter's total count after the upload rows are
		// replaced.
		if (adapter.getCount() > 0) {
			showState(AbsFrameLayout.State.STATE_LIST);
			showLayoutEndState(adapter.getCount(), false, ((CloudVideoAdapter) adapter).isHasMore(), null);
		} else {
			showState(AbsFrameLayout.State.STATE_EMPTY);
		}
	}

	// UserLoginObserver methods implements------------------
	@Override
	public void updateUserLogin(UserLoginModel userLoginModel) {
		// Null models and updates that do not change the login state are ignored. A real change
		// clears every row, shows loading, reloads upload rows and fetches the first page for the
		// new identity.
		if (userLoginModel == null || isLogin == userLoginModel.isLogin()) {
			return;
		} else {
			isLogin = userLoginModel.isLogin();
			listView.showLogin(!isLogin);
			if (isLogin) {
				headerLoginView.setVisibility(View.GONE);
			} else {
				headerLoginView.setVisibility(View.VISIBLE);
			}
			((CloudVideoAdapter) adapter).clearAllData();
			showState(AbsFrameLayout.State.STATE_LOADING);
			List<UploadItem> uploads = getUploadingList(ServiceUtil.getUploadingList());
			((CloudVideoAdapter) adapter).setUploadData(uploads);

			resetListData();
		}
	}

	/**
	 * Never creates a cache; it only rewrites an existing file for a logged-in user. An empty
	 * adapter list deletes the file; otherwise at most the first 20 videos are stored, and the
	 * cached cursor and hasMore flag stay as they were.
	 */
	private void updataCache() {
		UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
		if (userLoginModel != null && userLoginModel.isLogin()) {
			String filePath = Tools.getCloudVideosPath(userLoginModel.getBaseUserInfoModel().getUid());
			if (FileUtil.exists(filePath)) {
				CloudVideoList cache = (CloudVideoList) FileUtil.readSerObjectFromFile(filePath);
				List<CloudVideoModel> newList = ((CloudVideoAdapter) adapter).getVideoData();
				if (null == newList || newList.size() == 0) {
					FileUtil.deleteFile(filePath);
				} else if (cache != null) {
					if (newList.size() > 20) {
						// Example: 35 videos leave the first 20, which are copied into a
						// standalone ArrayList instead of storing the subList view.
						newList = newList.subList(0, 20);
						ArrayList<CloudVideoModel> arrayList = new ArrayList<CloudVideoModel>(newList);
						cache.setCloudVideoList(arrayList);
					} else {
						cache.setCloudVideoList(newList);
					}
					FileUtil.writeSerObjectToFile(cache, filePath);
				}
			}
		}
	}

	class CloudVideoWriteBackBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String feed_type = intent.getStringExtra("com.iqiyi.share.ui.TextureVideoDetail.check");

			// Only intents whose check extra equals this fixed string are handled; all others are
			// ignored.
			if ("75d3e912185582a335a717ee25c74149d8873eaf12088d77".equals(feed_type)) {
				String action = intent.getAction();

				if (action.equals("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video")) {
					CloudVideoModel video = (CloudVideoModel) intent.getSerializableExtra("detail_video");
					if (video != null && adapter != null) {
						// The video is removed by equals, and the adapter then refreshes and picks
						// the empty state once no rows remain.
						if (((CloudVideoAdapter)adapter).getVideoData() != null && ((CloudVideoAdapter)adapter).getVideoData().contains(video)) {
							((CloudVideoAdapter) adapter).getVideoData().remove(video);
							((CloudVideoAdapter) adapter).updateData();
							adapter.notifyDataSetChanged();
							if (adapter.getCount() > 0) {
								showState(AbsFrameLayout.State.STATE_LIST);
							} else {
								showState(AbsFrameLayout.State.STATE_EMPTY);
							}
							UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
							if (userLoginModel != null && userLoginModel.isLogin()) {
								String filePath = Tools.getCloudVideosPath(userLoginModel.getBaseUserInfoModel().getUid());
								if (FileUtil.exists(filePath)) {
									CloudVideoList cache = (CloudVideoList) FileUtil.readSerObjectFromFile(filePath);
									// The cache is changed only if it holds the deleted video.
									if (cache != null && cache.getCloudVideoList().contains(video)) {
										if (null == ((CloudVideoAdapter) adapter).getVideoData()) {
											FileUtil.deleteFile(filePath);
										} else {
											// With more than 20 videos left in the adapter, the
											// first 20 replace the cache. Otherwise only the
											// deleted video is removed from the cached list, and a
											// cache emptied this way is deleted, ending the
											// handler early.
											if (((CloudVideoAdapter) adapter).getVideoData().size() > 20) {
												List<CloudVideoModel> newList = ((CloudVideoAdapter) adapter).getVideoData().subList(0, 20);
												ArrayList<CloudVideoModel> arrayList = new ArrayList<CloudVideoModel>(newList);
												cache.setCloudVideoList(arrayList);
											} else {
												List<CloudVideoModel> newList = cache.getCloudVideoList();
												newList.remove(video);
												if(newList.size()==0){
													FileUtil.deleteFile(filePath);
													return;
												}
												cache.setCloudVideoList(newList);
											}
											FileUtil.writeSerObjectToFile(cache, filePath);
										}
									}
								}
							}
						}
					}
				} else if (action.equals("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video")) {
					// Only the comment count, like count, like flag and open status are copied
					// into every equal row; other fields and the cache file stay unchanged.
					CloudVideoModel video = (CloudVideoModel) intent.getSerializableExtra("detail_video");
					if (video != null && adapter != null) {
						if (((CloudVideoAdapter)adapter).getVideoData() != null) {
							for (CloudVideoModel old : ((CloudVideoAdapter)adapter).getVideoData()) {
								if (old.equals(video)) {
									old.setCommentNum(video.getCommentNum());
									old.setLikeNum(video.getLikeNum());
									old.setLike(video.isLike());
									old.setOpenStatus(video.getOpenStatus());
									((CloudVideoAdapter) adapter).updateData();
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}

	}

	// For the screens of other versions that host this list.

	/**
	 * Loads the first page again (same as resetListData).
	 */
	public void refresh() {
		resetListData();
	}

	/**
	 * Same as refresh.
	 */
	public void refreshList() {
		resetListData();
	}

	/**
	 * This list has no edit mode.
	 */
	public boolean isInEditMode() {
		return false;
	}

	/**
	 * Nothing to leave: the list has no edit mode.
	 */
	public void exitEditMode() {
	}

	/**
	 * Back can first bring a scrolled list back to its top.
	 */
	public boolean canGoBack() {
		// False until listView exists, and false when already at the top, so Back then falls
		// through to the caller.
		return listView != null && listView.getFirstVisiblePosition() > 0;
	}

	/**
	 * Brings the list back to its top.
	 */
	public void goBack() {
		goTop();
	}
}
