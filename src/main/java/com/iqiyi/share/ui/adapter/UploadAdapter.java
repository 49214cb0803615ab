/*
 * Backs a ListView with two sections, uploads in progress and finished uploads. Each section sits
 * under a title row and shows one placeholder row when its list is empty. getItemViewType and
 * getItem map positions onto the two lists given to setDataAndNotifyChanged, and getView binds one
 * of four holder types. While registered with UploadManager, upload events either rebind the whole
 * list or repaint the matching visible row in place. Thumbnails arrive asynchronously and are
 * matched to rows by md5 code, and row clicks and dialogs pause, resume, play, delete or reshare
 * items.
 */
package com.iqiyi.share.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.image.VideoThumbnailRequest;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.upload.UploadDelegate;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.upload.UploadState;
import com.iqiyi.share.controller.upload.UploadTask;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UpdateMetaModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.SinaWebActivity;
import com.iqiyi.share.ui.UploadListActivity;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.LinearListView;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;
import com.iqiyi.share.wxapi.WxShareUtils;

import java.util.ArrayList;

/**
 * 多视频上传列表
 * 
 */
@Deprecated
public class UploadAdapter extends BaseAdapter implements BaseImageResponse {

	/**
	 * Items of the uploading section; may be null, which every position method treats the same as
	 * an empty list. Set only through setDataAndNotifyChanged.
	 */
	private ArrayList<UploadItem> uploadingList;

	/**
	 * Items of the finished section, with the same null-as-empty rule as uploadingList.
	 */
	private ArrayList<UploadItem> listUploaded;

	private LayoutInflater layoutInflater;

	private Context mContext;

	/**
	 * List fed by this adapter; its on-screen children are scanned to repaint rows and place
	 * thumbnails without a full rebind.
	 */
	private ListView mListView;

	/**
	 * Placeholder shown until, or instead of, a loaded video thumbnail; decoded once in the
	 * constructor and shared by all rows.
	 */
	private Bitmap defaultImage;

	/**
	 * Returned by getViewTypeCount; the five type constants below must stay distinct values from 0
	 * to this minus one, because the ListView recycler keeps views per type index.
	 */
	private final int CHILD_VIEW_COUNT = 5;

	private final int CHILD_VIEW_TITLE_UPLOADING = 0;

	private final int CHILD_VIEW_TITLE_UPLOADED = 1;

	private final int CHILD_VIEW_EMPTY = 2;

	private final int CHILD_VIEW_UPLOADING = 3;

	private final int CHILD_VIEW_UPLOADED = 4;

	/**
	 * Item of a Wx reshare the server has accepted, kept so notifyWxShareSuccess can record it
	 * once the share completes; also persisted by saveDataforReceiver.
	 */
	private UploadItem wxReShareItem = null;

	/**
	 * Progress dialog of the running reshare request; each reShare call replaces it, and every
	 * callback of the request dismisses it.
	 */
	private CustomDialog reShareProgressDialog;

	/**
	 * Progress dialog of a server-side delete, dismissed by whichever callback the request ends
	 * with.
	 */
	private CustomDialog deleteSharedProgressDialog;

	public class TitleViewHolder {

		public TextView titleText;

		public TextView countText;

	}

	public class EmptyViewHolder {

		public View bottomView;

	}

	/**
	 * Cached views of an uploading row. uploadItem is the bound item, which
	 * getCurrentUploadingItem compares against upload events. imageMd5Code is the key of the
	 * latest thumbnail request, which onBitmapSuccess compares against.
	 */
	public class UploadingViewHolder {

		public UploadItem uploadItem;

		public LinearLayout clickLayout;

		public ImageView thumbnail;

		public TextView durationText;

		public ImageView clickThumbnail;

		public TextView titleText;

		public TextView colorText;

		public TextView normalText;

		public ProgressBar progressbar;

		public ImageView uploadIcon;

		public View bottomLine;

		public String imageMd5Code;

	}

	/**
	 * Cached views of a finished row; uploadItem and imageMd5Code play the same roles as in
	 * UploadingViewHolder.
	 */
	public class UploadedViewHolder {

		public UploadItem uploadItem;

		public LinearLayout clickLayout;

		public ImageView thumbnail;

		public TextView durationText;

		public ImageView clickThumbnail;

		public TextView titleText;

		public TextView sharedChannelText;

		public TextView dateText;

		public String imageMd5Code;

	}

	public UploadAdapter(Context ctx, ListView listView) {
		mContext = ctx;
		mListView = listView;
		// Both lists stay null here, so until data is set the list shows two titles and two
		// placeholder rows.
		layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultImage = ImageUtil.FromResToBitmap(mContext.getResources(),
				R.drawable.album_default_image);
	}

	/**
	 * Keeps both lists by reference and rebinds. Later changes to the same lists show only after
	 * another notifyDataSetChanged.
	 */
	public void setDataAndNotifyChanged(
			ArrayList<UploadItem> uploadingListData,
			ArrayList<UploadItem> uploadedListData) {
		uploadingList = uploadingListData;
		listUploaded = uploadedListData;
		notifyDataSetChanged();
	}

	/**
	 * Makes mUploadDelegate the UploadManager UI listener, then rebinds so rows reflect changes
	 * that happened while no listener was set.
	 */
	public void registerDelegate() {
		UploadManager.getInstance().setOnUploadUIListener(mUploadDelegate);
		notifyDataSetChanged();
	}

	/**
	 * Clears the UploadManager UI listener; after this, upload events no longer repaint rows until
	 * registerDelegate is called again.
	 */
	public void unRegisterDelegate() {
		UploadManager.getInstance().setOnUploadUIListener(null);
		notifyDataSetChanged();
	}

	/**
	 * Two title rows plus the rows of each section, where an empty or null section still takes one
	 * placeholder row. With 3 uploading and 2 finished items this gives 2 + 3 + 2 = 7; with both
	 * empty it gives 2 + 1 + 1 = 4.
	 */
	@Override
	public int getCount() {
		int baseCount = 2;
		int uploadingCount = 0;
		int uploadedCount = 0;
		if (uploadingList == null || uploadingList.size() == 0)
			uploadingCount = 1;
		else
			uploadingCount = uploadingList.size();

		if (listUploaded == null || listUploaded.size() == 0)
			uploadedCount = 1;
		else
			uploadedCount = listUploaded.size();

		return baseCount + uploadingCount + uploadedCount;
	}

	/**
	 * Returns null for title and placeholder rows. Uploading rows start at position 1, so their
	 * index is position - 1. Finished rows follow the uploading rows and both titles.
	 */
	@Override
	public UploadItem getItem(int position) {
		UploadItem item = null;
		int type = getItemViewType(position);
		switch (type) {
		case CHILD_VIEW_UPLOADING:
			item = uploadingList.get(position - 1);
			break;

		case CHILD_VIEW_UPLOADED:
			int uploadingCount = 0;
			if (uploadingList == null || uploadingList.size() == 0)
				uploadingCount = 1;
			else
				uploadingCount = uploadingList.size();
			// With 3 uploading items, position 5 maps to listUploaded index 5 - 3 - 2 = 0.
			item = listUploaded.get(position - uploadingCount - 2);
			break;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever either list changes.
		return position;
	}

	/**
	 * Dispatches on the row type. Each set*View method reuses convertView only when its tag holds
	 * that type's holder, and inflates a new view otherwise.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View returnView = null;
		switch (type) {
		case CHILD_VIEW_TITLE_UPLOADING:
		case CHILD_VIEW_TITLE_UPLOADED:
			returnView = setTitleView(type, convertView);
			break;
		case CHILD_VIEW_EMPTY:
			returnView = setEmptyView(convertView, position);
			break;

		case CHILD_VIEW_UPLOADING:
			returnView = setUploadingView(position, convertView);
			break;

		case CHILD_VIEW_UPLOADED:
			returnView = setUploadedView(position, convertView);
			break;
		}
		return returnView;
	}

	/**
	 * Fills a title row. The uploading title never shows a count. The finished title shows the
	 * size of listUploaded in parentheses, so 5 items gives "(5)", and it shows nothing when the
	 * list is null or empty.
	 */
	private View setTitleView(int type, View convertView) {
		TitleViewHolder viewHolder = null;
		// Testing the holder class keeps a recycled view of another row type from being reused
		// with the wrong layout.
		if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
			viewHolder = (TitleViewHolder) convertView.getTag();
		} else {
			viewHolder = new TitleViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_upload_item_title, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
			convertView.setTag(viewHolder);
		}

		if (type == CHILD_VIEW_TITLE_UPLOADING) {
			viewHolder.titleText.setText(R.string.uploading_title);
			viewHolder.countText.setText("");
		} else {
			viewHolder.titleText.setText(R.string.uploaded_title);
			int count = 0;
			if (listUploaded == null) {
				count = 0;
			} else {
				count = listUploaded.size();
			}

			if (count == 0) {
				viewHolder.countText.setText("");
			} else {
				String sz = String.format("(%d)", count);
				viewHolder.countText.setText(sz);
			}
		}

		return convertView;
	}

	/**
	 * Fills a placeholder row. Position 1 can only be the placeholder of an empty uploading
	 * section, and its bottom view is hidden. The finished section's placeholder sits later, at 3
	 * when both sections are empty, and keeps its bottom view visible.
	 */
	private View setEmptyView(View convertView, int position) {
		EmptyViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() instanceof EmptyViewHolder) {
			viewHolder = (EmptyViewHolder) convertView.getTag();
		} else {
			viewHolder = new EmptyViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_upload_item_empty, null);
			viewHolder.bottomView = convertView.findViewById(R.id.upload_empty_bottom_view);
			convertView.setTag(viewHolder);
		}

		if (position == 1) {
			viewHolder.bottomView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Binds an uploading row: thumbnail, duration, title, the status text and progress bar chosen
	 * by UploadState, and the item tags read back by the click listeners.
	 */
	private View setUploadingView(int position, View convertView) {
		UploadingViewHolder viewHolder = null;
		UploadItem ui = getItem(position);

		if (convertView != null
				&& convertView.getTag() instanceof UploadingViewHolder) {
			viewHolder = (UploadingViewHolder) convertView.getTag();
		} else {
			viewHolder = new UploadingViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_uploading_item, null);
			viewHolder.clickLayout = (LinearLayout) convertView
					.findViewById(R.id.upload_item_click_layout);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.upload_item_thumbnail);
			viewHolder.durationText = (TextView) convertView
					.findViewById(R.id.upload_item_duration);
			viewHolder.clickThumbnail = (ImageView) convertView
					.findViewById(R.id.upload_item_mask);

			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.upload_item_title);
			viewHolder.colorText = (TextView) convertView
					.findViewById(R.id.upload_item_color_status);
			viewHolder.normalText = (TextView) convertView
					.findViewById(R.id.upload_item_normal_status);

			viewHolder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.upload_item_progressbar);
			viewHolder.uploadIcon = (ImageView) convertView
					.findViewById(R.id.upload_item_controller);
			viewHolder.bottomLine = convertView
					.findViewById(R.id.upload_item_bottom_line);
			convertView.setTag(viewHolder);
		}

		// Records the bound item so upload events can find this row later through
		// getCurrentUploadingItem.
		viewHolder.uploadItem = ui;

		// Every clickable view carries the item as its tag. The shared listeners tell the views
		// apart by id and act on that tag.
		viewHolder.clickLayout.setTag(ui);
		viewHolder.clickThumbnail.setTag(ui);
		viewHolder.uploadIcon.setTag(ui);

		viewHolder.clickLayout.setOnClickListener(mUploadingItemClickListener);
		viewHolder.clickLayout.setOnLongClickListener(mUploadingItemLongClickListener);
		viewHolder.clickThumbnail.setOnClickListener(mUploadingItemClickListener);
		viewHolder.uploadIcon.setOnClickListener(mUploadingItemClickListener);

		Uri uri = VideoUtil.getContentUri(ui.getUriId());
		VideoThumbnailRequest request = ImageRequest
				.getVideoThumbnailRequest(uri, ui.getVideoPath(), ui);
		// Stored before the request starts, so a thumbnail that arrives later for an older binding
		// of this recycled view no longer matches in onBitmapSuccess.
		viewHolder.imageMd5Code = request.getMd5Code();

		// Gives a bitmap at once when one is already available. Otherwise it returns null, and the
		// image may come later through onBitmapSuccess with this adapter as the callback.
		Bitmap bm = TaskManager.startVideoThumbnailRequest(request, this);

		if (bm != null) {
			viewHolder.thumbnail.setImageBitmap(bm);
		} else {
			viewHolder.thumbnail.setImageBitmap(defaultImage);
		}

		String dura = VideoUtil.getDurationFormatString((int) ui.getVideoDuration(), true);
		viewHolder.durationText.setText(dura);

		// A null or empty title shows as blank text.
		String title = "";
		if (!TextUtils.isEmpty(ui.getTitle())) {
			title = ui.getTitle();
		}

		viewHolder.titleText.setText(title);

		UploadState us = ui.getStatus();
		long totalSize = ui.getVideoFileLength();
		// getTotalPercent is a fraction from 0 to 1. For a 100 MB file at 0.456, finishedSize is
		// about 45.6 MB and percent is 45 after truncation.
		long finishedSize = (long) (ui.getTotalPercent() * totalSize);
		int percent = (int) (ui.getTotalPercent() * 100);

		String uploadedSize = FileUtil.transFileByteSize(finishedSize);
		String fileSize = FileUtil.transFileByteSize(totalSize);

		// Only an active upload fills the primary progress. Waiting, paused and failed rows show
		// the same fraction as secondary progress, with the primary at zero.
		if (us == UploadState.STATUS_UPLOADING) {
			String uploadPercent = getPercentString(ui.getTotalPercent());

			viewHolder.colorText.setText(uploadedSize);
			viewHolder.normalText.setText("/" + fileSize + uploadPercent);
			viewHolder.progressbar.setSecondaryProgress(0);
			viewHolder.progressbar.setProgress(percent);
			viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_uploading_bg);

		} else if (us == UploadState.STATUS_WAITING) {
			viewHolder.colorText.setText("");
			// A waiting item with nothing uploaded yet shows only the file size; one with partial
			// progress shows uploaded/total.
			if (finishedSize == 0) {
				viewHolder.normalText.setText("等待中  " + fileSize);
			} else {
				viewHolder.normalText.setText("等待中  " + uploadedSize + "/" + fileSize);
			}
			viewHolder.progressbar.setSecondaryProgress(percent);
			viewHolder.progressbar.setProgress(0);
			viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_wait_bg);

		} else if (us == UploadState.STATUS_PAUSE) {
			viewHolder.colorText.setText("");
			viewHolder.normalText.setText("暂停中  " + uploadedSize + "/" + fileSize);
			viewHolder.progressbar.setSecondaryProgress(percent);
			viewHolder.progressbar.setProgress(0);
			viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_pause_bg);

		} else {
			// Every state other than uploading, waiting and pause ends up here and is drawn in the
			// failed style.
			viewHolder.colorText.setText("失败");
			viewHolder.normalText.setText("  " + uploadedSize + "/" + fileSize);
			viewHolder.progressbar.setSecondaryProgress(percent);
			viewHolder.progressbar.setProgress(0);
			viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_pause_bg);
		}

		// Uploading rows occupy positions 1 to uploadingList.size(), so only the last of them
		// loses its divider.
		if (position == uploadingList.size()) {
			viewHolder.bottomLine.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		} 

		return convertView;
	}

	/**
	 * Binds a finished row with thumbnail, duration, title, finish time formatted by
	 * CodeUtil.getPublishTime, and the channel label. Unlike uploading rows, it passes getTitle
	 * through unchanged.
	 */
	private View setUploadedView(int position, View convertView) {
		UploadedViewHolder viewHolder = null;
		UploadItem ui = getItem(position);

		if (convertView != null
				&& convertView.getTag() instanceof UploadedViewHolder) {
			viewHolder = (UploadedViewHolder) convertView.getTag();
		} else {
			viewHolder = new UploadedViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_uploaded_item, null);
			viewHolder.clickLayout = (LinearLayout) convertView
					.findViewById(R.id.upload_item_click_layout);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.upload_item_thumbnail);
			viewHolder.durationText = (TextView) convertView
					.findViewById(R.id.upload_item_duration);
			viewHolder.clickThumbnail = (ImageView) convertView
					.findViewById(R.id.upload_item_mask);

			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.upload_item_title);
			viewHolder.sharedChannelText = (TextView) convertView
					.findViewById(R.id.upload_item_share_channel);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.upload_item_date);
			convertView.setTag(viewHolder);
		}

		// 设置item的基本内容
		viewHolder.uploadItem = ui;
		viewHolder.clickLayout.setTag(ui);
		viewHolder.clickThumbnail.setTag(ui);

		viewHolder.clickLayout
				.setOnClickListener(mUploadedItemClickListener);
		viewHolder.clickLayout.setOnLongClickListener(mUploadedItemLongClickListener);
		viewHolder.clickThumbnail.setOnClickListener(mUploadedItemClickListener);

		Uri uri = VideoUtil.getContentUri(ui.getUriId());
		VideoThumbnailRequest request = ImageRequest.getVideoThumbnailRequest(uri,
				ui.getVideoPath(), ui);
		// Same md5 bookkeeping as uploading rows, so late thumbnails can be routed to this row.
		viewHolder.imageMd5Code = request.getMd5Code();

		Bitmap bm = TaskManager.startVideoThumbnailRequest(request, this);
		if (bm != null) {
			viewHolder.thumbnail.setImageBitmap(bm);
		} else {
			viewHolder.thumbnail.setImageBitmap(defaultImage);
		}

		long duration = ui.getVideoDuration();
		String dura = VideoUtil.getDurationFormatString((int) duration, true);

		viewHolder.durationText.setText(dura);
		viewHolder.titleText.setText(ui.getTitle());

		long time = ui.getTaskFinishedTime();
		viewHolder.dateText.setText(CodeUtil.getPublishTime(time));

		String sharedChannel = getSharedChannelString(ui);
		viewHolder.sharedChannelText.setText(sharedChannel);
		
		return convertView;
	}

	/**
	 * Maps the item's shared channel id to a label. Both Wx friend ids share one label, and any
	 * unlisted id yields an empty string instead of a lookup of resource 0.
	 */
	private String getSharedChannelString(UploadItem ui) {
		int resId = 0;
		switch (ui.getSharedChannelId()) {
		case Tools.WILL_SHARE_ID_WX_FRIEND:
		case Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE:
			resId = R.string.upload_shared_wx_friend;
			break;
		case Tools.WILL_SHARE_ID_WX_TIMELINE:
			resId = R.string.upload_shared_wx_timeline;
			break;
		case Tools.WILL_SHARE_ID_SINA:
			resId = R.string.upload_shared_sina;
			break;

		}
		return resId == 0 ? "" : mContext.getResources().getString(resId);
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row, so title and placeholder rows
	 * do not respond to selection.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		if (type == CHILD_VIEW_UPLOADING || type == CHILD_VIEW_UPLOADED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits positions at point1, the last row of the uploading section, and point2, the finished
	 * title. With 3 uploading items, 0 is the uploading title, 1 to 3 are uploading rows, 4 is the
	 * finished title and 5 onward are finished rows. With an empty uploading list, 1 is a
	 * placeholder and the finished title moves to 2.
	 */
	public int getItemViewType(int position) {
		int type = 0;
		int uploadingCount = 0;
		int uploadedCount = 0;

		boolean uploadingIsEmpty = false;
		boolean uploadedIsEmpty = false;
		if (uploadingList == null || uploadingList.size() == 0) {
			uploadingIsEmpty = true;
			uploadingCount = 1;
		} else {
			uploadingCount = uploadingList.size();
		}

		if (listUploaded == null || listUploaded.size() == 0) {
			uploadedIsEmpty = true;
		}

		int point0 = 0;
		int point1 = point0 + uploadingCount;
		int point2 = point1 + 1;

		if (position == point0) {
			type = CHILD_VIEW_TITLE_UPLOADING;
		} else if (position > point0 && position <= point1) {
			if (uploadingIsEmpty) {
				type = CHILD_VIEW_EMPTY;
			} else {
				type = CHILD_VIEW_UPLOADING;
			}
		} else if (position == point2) {
			type = CHILD_VIEW_TITLE_UPLOADED;
		} else {
			// Every position after point2 is either a finished row or that section's single
			// placeholder.
			if (uploadedIsEmpty) {
				type = CHILD_VIEW_EMPTY;
			} else {
				type = CHILD_VIEW_UPLOADED;
			}
		}
		return type;
	}

	public int getViewTypeCount() {
		return CHILD_VIEW_COUNT;
	}

	/**
	 * 播放视频
	 */
	private void playVideo(UploadItem ui) {
		// Tags may be null on views never bound to an item, so a null item is ignored.
		if (ui == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = VideoUtil.getContentUri(ui.getUriId());

		intent.setDataAndType(uri, "video/mp4");

		// If no installed activity can handle the intent, a toast is shown and nothing is started.
		if (!IntentUtil.isIntentAvailable(mContext, intent)) {
			ToastUtil.ToastShort("无法播放视频");
		} else {
			Thread tPlay = new Thread(new Runnable() {
				@Override
				public void run() {
					mContext.startActivity(intent);
				}
			});
			tPlay.start();
		}
	}

	/**
	 * Shared by the body, the control icon and the thumbnail mask of uploading rows. Body and icon
	 * toggle the upload: an uploading item is paused with true, a waiting one with false, and any
	 * other state is queued again through addTaskSync. The mask plays the video.
	 */
	private View.OnClickListener mUploadingItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			QLog.p("onClick!!!!");
			UploadItem ui = (UploadItem) v.getTag();
			switch (v.getId()) {
			case R.id.upload_item_click_layout:
			case R.id.upload_item_controller: {
				if (ui != null) {
					QLog.p(ui.toString());
					if (ui.getStatus() == UploadState.STATUS_UPLOADING) {
						UploadManager.getInstance().pauseTaskSync(ui, true);
					} else if (ui.getStatus() == UploadState.STATUS_WAITING) {
						UploadManager.getInstance().pauseTaskSync(ui, false);
					} else {

						// Resuming is refused with a toast when there is no network. On mobile
						// data the upload still resumes, after a notice toast.
						if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
							ToastUtil.ToastShort(mContext, R.string.http_error_nonet);
							return;
						}

						if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE) {
							ToastUtil.ToastShort(mContext, R.string.toast_friend_notice_in_2g3g);
						}

						UploadManager.getInstance().addTaskSync(ui);
					}
				}
				break;
			}
			case R.id.upload_item_mask: {
				playVideo(ui);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Long press on an uploading row opens a two-choice dialog where index 0 plays and index 1
	 * deletes, so the order of R.array.uploading_list_choice must match.
	 */
	private View.OnLongClickListener mUploadingItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			final UploadItem ui = (UploadItem) v.getTag();
			if (ui == null) {
				return false;
			} else {
				AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(
						R.array.uploading_list_choice,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									playVideo(ui);
									break;
								case 1:
									deleteUploadingVideo(ui);
									break;
								}
							}
						}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		}
	};

	/**
	 * Long press on a finished row opens the same action dialog as a plain click on its body.
	 */
	private View.OnLongClickListener mUploadedItemLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			UploadItem ui = (UploadItem) v.getTag();
			if (ui == null) {
				return false;
			} else {
				responseUploadedItemClickAndLongClick(ui);
				return true;
			}
		}
	};
	
	/**
	 * On a finished row, the body opens the action dialog and the thumbnail mask plays the video.
	 * Null tags are ignored.
	 */
	private View.OnClickListener mUploadedItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			UploadItem ui = (UploadItem) v.getTag();
			if (ui != null) {

				switch (v.getId()) {
				case R.id.upload_item_click_layout:
					responseUploadedItemClickAndLongClick(ui);
					break;
				case R.id.upload_item_mask:
					playVideo(ui);
					break;
				}
			}
		}
	};

	/**
	 * Shows the action dialog of a finished item. Indexes 0 to 4 are play, Sina reshare, Wx friend
	 * reshare, Wx timeline reshare and delete, and must stay in the order of
	 * R.array.upload_list_choice. Each reshare builds a new item for its channel before calling
	 * reShare.
	 */
	private void responseUploadedItemClickAndLongClick(UploadItem ui) {
		final UploadItem tmpItem = ui;
		CustomDialog dialog = new CustomDialog.Builder(mContext).setItems(
				R.array.upload_list_choice,
				new LinearListView.OnLinearListViewClickListener() {
					@Override
					public void onClick(View view, int which) {
						switch (which) {
						case 0:
							playVideo(tmpItem);
							break;
						case 1: {
							UploadItem reShareItem = generateReshareUploadItem(Tools.WILL_SHARE_ID_SINA,
									tmpItem);
							reShare(reShareItem);
							break;
						}
						case 2: {
							UploadItem reShareItem = generateReshareUploadItem(Tools.WILL_SHARE_ID_WX_FRIEND,
									tmpItem);
							reShare(reShareItem);
							break;
						}
						case 3: {
							UploadItem reShareItem = generateReshareUploadItem(Tools.WILL_SHARE_ID_WX_TIMELINE,
									tmpItem);
							reShare(reShareItem);
							break;
						}
						case 4: {
							// Delete first asks for confirmation. The checkbox of this layout
							// decides whether deleteUploadedVideo also removes the video on the
							// server.
							LayoutInflater factory = LayoutInflater.from(mContext);
							final View textEntryView = factory.inflate(
									R.layout.layout_alert_dialog_delete_upload, null);
							AlertDialog deleteDialog = new AlertDialog.Builder(mContext)
									.setTitle(R.string.dialog_title_notice)
									.setView(textEntryView)
									.setNegativeButton(
											mContext.getResources().getString(R.string.cancel), null)
									.setPositiveButton(
											mContext.getResources().getString(R.string.ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													CheckBox cb = (CheckBox) textEntryView
															.findViewById(R.id.alert_dialog_checkbox);
													if (cb.isChecked()) {
														deleteUploadedVideo(tmpItem, true);
													} else {
														deleteUploadedVideo(tmpItem, false);
													}
												}
											}).create();
							deleteDialog.setCanceledOnTouchOutside(true);
							deleteDialog.show();
							break;
						}
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Looks only at the ListView's current children, so a row scrolled off screen gives null and
	 * events for it are skipped. Such a row is drawn from its item when getView binds it again.
	 * Rows are matched by UploadItem.equals.
	 */
	private UploadingViewHolder getCurrentUploadingItem(UploadItem model) {
		int itemCount = mListView.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View child = mListView.getChildAt(i);
			Object viewTag = child.getTag();
			if (viewTag != null && viewTag instanceof UploadingViewHolder) {
				UploadingViewHolder holder = (UploadingViewHolder) viewTag;
				if (holder.uploadItem.equals(model)) {
					return holder;
				}
			}
		}
		return null;
	}

	/**
	 * Formats a 0..1 fraction as a percent with one decimal, so 0.456 gives " (45.6%)". Exactly 0
	 * and exactly 1 get whole-number text instead.
	 */
	private String getPercentString(double percent) {
		String sz = " (";
		if (percent == 0) {
			sz = " (0%)";
		} else if (percent == 1) {
			sz = " (100%)";
		} else {
			sz = String.format(" (%.1f", 100 * percent) + "%)";
		}
		return sz;
	}

	/**
	 * Repaints a visible uploading row in the active style without a full rebind, using the same
	 * figures as the uploading branch of setUploadingView.
	 */
	private void refreshUploading(UploadItem model) {

		UploadingViewHolder viewHolder = getCurrentUploadingItem(model);
		if (viewHolder == null) {
			return;
		}

		long totalSize = model.getVideoFileLength();
		long finishedSize = (long) (model.getTotalPercent() * totalSize);
		int percent = (int) (model.getTotalPercent() * 100);

		String uploadedSize = FileUtil.transFileByteSize(finishedSize);
		String fileSize = FileUtil.transFileByteSize(totalSize);

		String uploadPercent = getPercentString(model.getTotalPercent());

		viewHolder.colorText.setText(uploadedSize);
		viewHolder.normalText.setText("/" + fileSize + uploadPercent);
		viewHolder.progressbar.setSecondaryProgress(0);
		viewHolder.progressbar.setProgress(percent);
		viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_uploading_bg);
	}

	/**
	 * Repaints a visible row in the failed style, matching the last branch of setUploadingView.
	 */
	private void refreshErrorUploading(UploadItem model) {

		UploadingViewHolder viewHolder = getCurrentUploadingItem(model);
		if (viewHolder == null) {
			return;
		}

		long totalSize = model.getVideoFileLength();
		long finishedSize = (long) (model.getTotalPercent() * totalSize);
		int percent = (int) (model.getTotalPercent() * 100);

		String uploadedSize = FileUtil.transFileByteSize(finishedSize);
		String fileSize = FileUtil.transFileByteSize(totalSize);

		viewHolder.colorText.setText("失败");
		viewHolder.normalText.setText("  " + uploadedSize + "/" + fileSize);
		viewHolder.progressbar.setSecondaryProgress(percent);
		viewHolder.progressbar.setProgress(0);
		viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_pause_bg);
	}

	// 上传任务调度相关的callback
	private UploadDelegate mUploadDelegate = new UploadDelegate() {

		// Events that can change section contents or sizes call notifyDataSetChanged. Progress and
		// step events only repaint the matching visible row, which avoids rebinding the whole list
		// on every block.
		@Override
		public void willUIStartUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			notifyDataSetChanged();
		}

		@Override
		public void didStartUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		@Override
		public void didProgressBlockModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		// A finished block repaints the row and then also rebinds the whole list.
		@Override
		public void didFinishBlockModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
			notifyDataSetChanged();
		}

		@Override
		public void didFinishMetaData(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		@Override
		public void didFinishVideoFileId(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		@Override
		public void didFinishVideoEffect(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		@Override
		public void didFinishNotifyCompleted(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			refreshUploading(model);
		}

		@Override
		public void didFinishUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			// The rebind reads uploadingList and listUploaded as they stand; nothing in this
			// adapter moves an item between them.
			notifyDataSetChanged();
		}

		// Draws the paused style directly, matching the pause branch of setUploadingView.
		@Override
		public void willUIPauseUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			UploadingViewHolder viewHolder = getCurrentUploadingItem(model);
			if (viewHolder == null) {
				return;
			}

			long totalSize = model.getVideoFileLength();
			long finishedSize = (long) (model.getTotalPercent() * totalSize);
			int percent = (int) (model.getTotalPercent() * 100);

			String uploadedSize = FileUtil.transFileByteSize(finishedSize);
			String fileSize = FileUtil.transFileByteSize(totalSize);

			viewHolder.colorText.setText("");
			viewHolder.normalText.setText("暂停中  " + uploadedSize + "/" + fileSize);
			viewHolder.progressbar.setSecondaryProgress(percent);
			viewHolder.progressbar.setProgress(0);
			viewHolder.uploadIcon.setImageResource(R.drawable.upload_item_pause_bg);
		}

		// Every error callback paints the failed style; the ErrorCode is not shown to the user.
		@Override
		public void didErrorWhenStartUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			refreshErrorUploading(model);
		}

		@Override
		public void didErrorWhenBlockModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			// A block error also rebinds the whole list after the repaint.
			refreshErrorUploading(model);
			notifyDataSetChanged();
		}

		@Override
		public void didErrorWhenMetaData(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			refreshErrorUploading(model);
		}

		@Override
		public void didErrorWhenVideoFileId(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			refreshErrorUploading(model);
		}

		@Override
		public void didErrorWhenVideoEffect(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			refreshErrorUploading(model);
		}

		@Override
		public void didErrorWhenNotifyCompleted(UploadManager sharedInstance, UploadTask task,
				UploadItem model, ErrorCode error) {
			refreshErrorUploading(model);
		}

		@Override
		public void didUIDeleteUploadModel(UploadManager sharedInstance, UploadTask task,
				UploadItem model) {
			// A deletion changes section sizes, so the whole list is rebound.
			notifyDataSetChanged();
		}
	};

	/**
	 * Starts from srcItem.cloneData() and sets the target channel id, the current time as task
	 * time, and an sns value: "1" for Sina, "9" for either Wx channel, and null for any other id.
	 */
	private UploadItem generateReshareUploadItem(int reshareChannelId, UploadItem srcItem) {
		UploadItem reshareItem = srcItem.cloneData();
		String snsList = null;
		switch (reshareChannelId) {
		case Tools.WILL_SHARE_ID_SINA:
			snsList = "1";
			break;
		case Tools.WILL_SHARE_ID_WX_FRIEND:
		case Tools.WILL_SHARE_ID_WX_TIMELINE:
			snsList = "9";
			break;
		}

		reshareItem.setSharedChannelId(reshareChannelId);
		reshareItem.setSns(snsList);
		long time = System.currentTimeMillis(); 
		reshareItem.setTaskTime(time);
		return reshareItem;
	}

	/**
	 * Null input toasts failure, no network shows a notice dialog, and an unbound Sina account
	 * opens the Sina activity without sending anything. Otherwise a progress dialog is shown and a
	 * metadata request is sent, whose callback handles the result per channel.
	 */
	public void reShare(UploadItem ui) {
		if (ui == null) {
			ToastUtil.ToastShort(mContext, R.string.reshare_failed);
		} else if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
			dialog.show();
			return;
		} else {
			// 检查新浪绑定
			if (ui != null && ui.getSharedChannelId() == Tools.WILL_SHARE_ID_SINA) {
				SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
				if(!mSnsBindInfoModel.isSinaBinded()){
					goToSinaRegisterActivity(ui);
					return;
				}
			}

			reShareProgressDialog = DialogUtil.createReshareDialog(mContext);
			reShareProgressDialog.show();

			HttpDataParam httpparam = DataRequest.rePostUpdateMeata(ui);

			TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
				@Override
				public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
					if (reShareProgressDialog != null) {
						reShareProgressDialog.dismiss();
					}
					// A null result counts as failure; otherwise the item to handle is read from
					// extraInfo of the request.
					UpdateMetaModel metaModel = (UpdateMetaModel) result;
					if (metaModel == null) {
						ToastUtil.ToastShort(mContext, R.string.reshare_failed);
					} else {
						UploadItem reShareItem = (UploadItem) extraInfo;
						int shareChannelId = reShareItem.getSharedChannelId();
						switch (shareChannelId) {
						case Tools.WILL_SHARE_ID_SINA:
							String weiboCode = metaModel.getWeiboCode();
							// For Sina, A00000 and A00001 both count as success, and the reshare
							// is recorded with UploadManager at once. Each other code only shows
							// its toast, and codes without their own message fall back to the
							// generic failure text.
							if (weiboCode.equals("A00000")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_success);
								UploadManager.getInstance().reShareUploadTaskSync(reShareItem);
							} else if (weiboCode.equals("A00001")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_success);
								UploadManager.getInstance().reShareUploadTaskSync(reShareItem);
							} else if (weiboCode.equals("A00002")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00002);
							} else if (weiboCode.equals("A00003")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00003);
							} else if (weiboCode.equals("A00005")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00005);
							} else if (weiboCode.equals("Q00010")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00010);
							} else if (weiboCode.equals("Q00020")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00020);
							} else if (weiboCode.equals("Q00030")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00030);
							} else if (weiboCode.equals("Q00040")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00040);
							} else if (weiboCode.equals("Q00050")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00050);
							} else if (weiboCode.equals("Q00060")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00060);
							} else if (weiboCode.equals("Q00070")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_weibo_q00070);
							} else {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed);
							}
							break;
						case Tools.WILL_SHARE_ID_WX_FRIEND:
						case Tools.WILL_SHARE_ID_WX_TIMELINE:
							String weixinCode = metaModel.getWeixinCode();
							// For Wx, only A00000 goes on. The item is kept in wxReShareItem and
							// saved to preferences before the share is handed to WxShareUtils,
							// because success is recorded later in notifyWxShareSuccess. The last
							// share argument picks timeline over friend.
							if (weixinCode.equals("A00000")) {
								wxReShareItem = reShareItem;
								saveDataforReceiver();
								Uri uri = VideoUtil.getContentUri(reShareItem.getUriId());
								Bitmap bm = ImageUtil.getVideoMiniSquareThumbnail(Application
										.getInstance().getContentResolver(), uri);

								WxShareUtils.getInstance().share(
										reShareItem.getTitle(),
										DataRequest.generateWxShareUrl(reShareItem.getFileId()), bm,
										shareChannelId == Tools.WILL_SHARE_ID_WX_TIMELINE);
							} else if (weixinCode.equals("A00001")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00001);
							} else if (weixinCode.equals("A00002")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00002);
							} else if (weixinCode.equals("A00003")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00003);
							} else if (weixinCode.equals("A00005")) {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed_a00005);
							} else {
								ToastUtil.ToastShort(mContext, R.string.reshare_failed);
							}
							break;
						}
					}
				}

				@Override
				public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg,
						Object extraInfo) {
					// Errors and cancellation both close the dialog; only an error shows a toast.
					if (reShareProgressDialog != null) {
						reShareProgressDialog.dismiss();
					}
					ToastUtil.ToastShort(mContext, R.string.reshare_failed);
				}

				@Override
				public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
					if (reShareProgressDialog != null) {
						reShareProgressDialog.dismiss();
					}
				}

			});
		}
	}

	/**
	 * Serializes wxReShareItem into the reshare preference and clears the upload item preference,
	 * so notifyWxShareSuccess can read the item back even when this field has been lost.
	 */
	private void saveDataforReceiver() {
		String serUploadItem = FileUtil.getSeriString(wxReShareItem);
		SPGlobalSettingUtil.updateReShareUploadItem(serUploadItem);
		SPGlobalSettingUtil.updateUploadItem(null);
	}

	/**
	 * Starts SinaWebActivity for a result with the item as an extra. When the context is not an
	 * UploadListActivity, nothing is started.
	 */
	private void goToSinaRegisterActivity(UploadItem ui) {
		Intent intent = new Intent(mContext, SinaWebActivity.class);
		if (mContext instanceof UploadListActivity) {
			intent.putExtra("reshare_sina_uploaditem", ui);
			UploadListActivity act = (UploadListActivity) mContext;
			act.startActivityForResult(intent, UploadListActivity.REQUEST_CODE_REGISTER_SINA);
		}
	}

	/**
	 * On success the item is read back from preferences. If none is stored, the in-memory
	 * wxReShareItem is used instead; if deserialization throws, nothing is recorded. A found item
	 * goes to reShareUploadTaskSync and a success toast is shown.
	 */
	public void notifyWxShareSuccess(boolean success) {
		if (success) {
			String serUploadItem = SPGlobalSettingUtil.getReShareUploadItem();
			if (serUploadItem != null) {
				try {
					wxReShareItem = (UploadItem) FileUtil.getObjectFromSerString(serUploadItem);
				} catch (Exception e) {
					QLog.e(e);
					wxReShareItem = null;
				}
			}

			if (wxReShareItem != null) {
				UploadManager.getInstance().reShareUploadTaskSync(wxReShareItem);
				ToastUtil.ToastShort(mContext, R.string.reshare_success);
			}
		}
	}

	/**
	 * Without network, nothing is deleted. With network, the task is removed locally first, then
	 * the cancel request is sent with no delegate, so its result is not checked.
	 */
	private void deleteUploadingVideo(UploadItem ui) {
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
			dialog.show();
			return;
		} else {
			UploadManager.getInstance().deleteUploadingTaskSync(ui);
			// 通知服务器取消上传
			TaskManager.startDataRequest(DataRequest.postCancelUpload(ui), null);
		}
	}

	/**
	 * With deleteWeb, the local record is removed only after the server delete succeeds, using the
	 * item from extraInfo, and a failed request leaves it in place. Without deleteWeb, the local
	 * record is removed at once with no network check.
	 */
	private void deleteUploadedVideo(UploadItem ui, boolean deleteWeb) {

		if (deleteWeb) {
			if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
				CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
				dialog.show();
				return;
			}

			deleteSharedProgressDialog = DialogUtil.createDeleteSharedDialog(mContext);
			deleteSharedProgressDialog.show();

			HttpDataParam httpparam = DataRequest.getVideoDelete(ui);
			TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
				@Override
				public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {

					if (deleteSharedProgressDialog != null) {
						deleteSharedProgressDialog.dismiss();
					}

					UploadItem deleteItem = (UploadItem) extraInfo;
					UploadManager.getInstance().deleteUploadedTaskSync(deleteItem);
					ToastUtil.ToastShort(mContext, R.string.delete_shared_success);
				}

				@Override
				public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg,
						Object extraInfo) {
					if (deleteSharedProgressDialog != null) {
						deleteSharedProgressDialog.dismiss();
					}

					ToastUtil.ToastShort(mContext, R.string.delete_shared_failed);
				}

				@Override
				public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
					if (deleteSharedProgressDialog != null) {
						deleteSharedProgressDialog.dismiss();
					}
				}
			});
		} else {
			UploadManager.getInstance().deleteUploadedTaskSync(ui);
			ToastUtil.ToastShort(mContext, R.string.delete_shared_success);
		}
	}

	/**
	 * Puts a late thumbnail on each visible row whose holder still carries the same md5 code. Rows
	 * recycled for another item since the request no longer match. An empty code is ignored.
	 */
	@Override
	public void onBitmapSuccess(Bitmap bm, String md5Code, Object extraObj) {

		if (TextUtils.isEmpty(md5Code)){
			return;
		}

		int itemCount = mListView.getChildCount();
		for (int i = 0; i < itemCount; ++i) {
			View child = mListView.getChildAt(i);
			Object retTag = child.getTag();
			if (retTag == null) {
				continue;
			}

			if (retTag instanceof UploadingViewHolder) {
				UploadingViewHolder viewHolder = (UploadingViewHolder) retTag;
				if (viewHolder != null && md5Code.equals(viewHolder.imageMd5Code)) {
					viewHolder.thumbnail.setImageBitmap(bm);
				}
			}

			// Holders of both row types are checked, since either kind of row may have issued the
			// request.
			if (retTag instanceof UploadedViewHolder) {
				UploadedViewHolder viewHolder = (UploadedViewHolder) retTag;
				if (viewHolder != null && md5Code.equals(viewHolder.imageMd5Code)) {
					viewHolder.thumbnail.setImageBitmap(bm);
				}
			}
		}
	}

	/**
	 * Failed and cancelled loads leave whatever the row already shows, normally the placeholder
	 * image.
	 */
	@Override
	public void onBitmapFailed(String md5Code, Object extraObj, String errorMsg) {
		// 不处理
	}

	@Override
	public void onBitmapCancelled(String md5Code, Object extraObj, String errorMsg) {
		// 不处理
	}
}
