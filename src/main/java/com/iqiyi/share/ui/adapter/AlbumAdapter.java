/*
 * Binds the local album's rows, each holding up to three video thumbnails, to a ListView, and
 * handles taps, long presses and multi-select deletion on them. getView picks a head row (with a
 * date, plus a top spacer on the first row) or a body row by the model's date flag. It fills up to
 * three square slots, tagging each thumbnail with its request md5 code and each click layer with
 * its MvModel. Thumbnails not returned at once are filled in later by onBitmapSuccess, which finds
 * visible slots by that md5 tag. In edit mode a tap toggles a video's pick state and the delete
 * count; otherwise a tap opens the effect screen and a long press offers play or delete, with
 * changes reported by sending DEFINE_MSG_NOTIFY to the caller's handler.
 */
package com.iqiyi.share.ui.adapter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.album.AlbumController;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.image.VideoThumbnailRequest;
import com.iqiyi.share.model.AlbumItemModel;
import com.iqiyi.video.mediaplayer.MvModel;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.EffectActivity;
import com.iqiyi.share.ui.MovieActivity;
import com.iqiyi.share.ui.view.AlbumItemEditView;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.LinearListView;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.VideoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 本地相册页面——视频列表【适配器】
 */
public class AlbumAdapter extends BaseAdapter implements BaseImageResponse,
		View.OnClickListener, View.OnLongClickListener {

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Placeholder shown in a slot until its thumbnail bitmap is available; decoded once in the
	 * constructor and shared by every slot.
	 */
	private Bitmap defaultImage;
	private ArrayList<AlbumItemModel> listData;
	/**
	 * View type ids returned by getItemViewType; ListView requires them to stay within 0 to
	 * VIEW_SUM_COUNT - 1 for recycling to work.
	 */
	private final int VIEW_TYPE_HEAD = 0;
	private final int VIEW_TYPE_BODY = 1;
	private boolean isInEditMode = false;
	/**
	 * Side of each square video slot in pixels, computed once from the screen width and applied to
	 * every newly inflated row.
	 */
	private final int SECTION_LENGTH;
	private final int VIEW_SUM_COUNT = 2;
	private TextView deleteText;// 删除按钮
	/**
	 * Number of videos currently picked in edit mode; moved by updateDeleteText and read by
	 * isDeleteEnable.
	 */
	private int deleteCount = 0;// 待删除视频数量
	/**
	 * Non-null only while in edit mode; deleteVideos does nothing when it is null.
	 */
	private ArrayList<Integer> deleteGroups;
	/**
	 * Kept in a field so the dialog's item listener can dismiss it after handling a choice.
	 */
	private Dialog dialog = null;
	private Handler mHandler;
	/**
	 * Message code sent to mHandler whenever picks or the data change.
	 */
	private final int DEFINE_MSG_NOTIFY = 256;
	/**
	 * Scanned by onBitmapSuccess to find on-screen rows waiting for a thumbnail.
	 */
	private ListView mListView;

	/**
	 * The handler receives DEFINE_MSG_NOTIFY after picks and deletes; the list view is the one
	 * this adapter fills, and it is searched when thumbnails arrive.
	 */
	public AlbumAdapter(Context ctx, ListView listView, Handler handler) {
		mContext = ctx;
		mListView = listView;
		mHandler = handler;
		layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Screen width minus 56dp of margins, split into three equal slots; for example, a 1080px
		// screen where dipToPx(56.0F) gives 168 yields (1080 - 168) / 3 = 304 px. Integer division
		// drops any remainder.
		SECTION_LENGTH = (DisplayUtil.getScreenWidth() - DisplayUtil
				.dipToPx(56.0F)) / 3; // 每行三个等宽的section
		defaultImage = ImageUtil.FromResToBitmap(
				mContext.getResources(), R.drawable.album_default_image);
	}

	/**
	 * Must be called before any pick is toggled, since updateDeleteText writes to this view. The
	 * refresh goes through updateDeleteText(false); from a count of 0 the decrement is clamped
	 * back to 0, so the label shows 0.
	 */
	public void setDeleteText(TextView textView) {
		deleteText = textView;
		updateDeleteText(false);
	}

	/**
	 * Moves the count by one for each pick or unpick, then rewrites the label from the
	 * album_delete format string, which takes the count as its single argument.
	 */
	public void updateDeleteText(boolean isPick) {
		if (isPick) {
			deleteCount++;
		} else {
			deleteCount--;
		}
		if (deleteCount < 0) {// 纠错
			deleteCount = 0;
		}
		deleteText.setText(String.format(Application.getInstance()
				.getResources().getString(R.string.album_delete), deleteCount)
				);
	}

	/**
	 * Only the reference is stored; getView, clearPickState and the delete paths all work on this
	 * same list object.
	 */
	public void setData(ArrayList<AlbumItemModel> modelList) {
		listData = modelList;
	}

	// 是否处于编辑模式(选择、删除视频)
	public boolean isInEditMode() {
		return isInEditMode;
	}

	/**
	 * true:进入编辑模式，false：退出编辑模式
	 * 
	 * @param isInEditMode
	 */
	public void setInEditMode(boolean isInEditMode) {
		// Entering edit mode starts a fresh selection with a zero count. Leaving it drops
		// deleteGroups, so deleteVideos becomes a no-op. Pick flags on the videos are not touched
		// here.
		this.isInEditMode = isInEditMode;
		if (isInEditMode) {// 进入编辑模式,清空deleteGroup集合
			deleteGroups = new ArrayList<Integer>();
			deleteCount = 0;
		} else {// 释放
			deleteGroups = null;
		}
	}

	public void clearPickState() {
		AlbumController ac = new AlbumController();
		ac.clearPickState(listData);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public AlbumItemModel getItem(int position) {
		// Returns null when no data is set; an out-of-range position throws from ArrayList.get.
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemModel model = getItem(position);
		// The type decides which layout is inflated. ListView only hands back a recycled view of
		// the same type, so each setter can cast the tag to the holder it built itself.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case VIEW_TYPE_HEAD:
			convertView = setHeadView(position, model, convertView);
			break;
		case VIEW_TYPE_BODY:
			convertView = setBodyView(position, model, convertView);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 填充带日期的列表行
	 */
	private View setHeadView(int position, final AlbumItemModel model,
			View convertView) {
		// firstBuild marks a freshly inflated row so the slot sizes are set once; recycled rows
		// keep their layout params.
		boolean firstBuild;
		AlbumViewHolder viewHolder;
		if (convertView == null) {
			firstBuild = true;
			viewHolder = new AlbumViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_album_list_item_head, null);
			viewHolder.emptyView = convertView
					.findViewById(R.id.album_head_empty);
			viewHolder.textDay = (TextView) convertView
					.findViewById(R.id.album_date_text_day);
			viewHolder.textMonthYear = (TextView) convertView
					.findViewById(R.id.album_date_text_month_year);

			viewHolder.relativeLayout0 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_0);
			viewHolder.srcImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_src_image);
			viewHolder.clickImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_click_image);
			viewHolder.bottomMarkImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_mark_image);
			viewHolder.textDuration0 = (TextView) convertView
					.findViewById(R.id.album_layout_0_duration);
			viewHolder.editView0 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_0_edit_view);

			viewHolder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_1);
			viewHolder.srcImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_src_image);
			viewHolder.clickImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_click_image);
			viewHolder.bottomMarkImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_mark_image);
			viewHolder.textDuration1 = (TextView) convertView
					.findViewById(R.id.album_layout_1_duration);
			viewHolder.editView1 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_1_edit_view);

			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_2);
			viewHolder.srcImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_src_image);
			viewHolder.clickImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_click_image);
			viewHolder.bottomMarkImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_mark_image);
			viewHolder.textDuration2 = (TextView) convertView
					.findViewById(R.id.album_layout_2_duration);
			viewHolder.editView2 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_2_edit_view);
			convertView.setTag(viewHolder);
		} else {
			firstBuild = false;
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}

		// Stored so onBitmapSuccess can map this row's slots back to their videos.
		viewHolder.model = model;

		ArrayList<MvModel> videoItemList = model.getVideoList();
		// Slots 0 to 2 are filled while i < childCount and hidden otherwise.
		int childCount = videoItemList.size();

		RelativeLayout[] viewArray = new RelativeLayout[] {
				viewHolder.relativeLayout0, viewHolder.relativeLayout1,
				viewHolder.relativeLayout2 };
		ImageView[] srcImages = new ImageView[] { viewHolder.srcImage0,
				viewHolder.srcImage1, viewHolder.srcImage2 };
		ImageView[] clickImages = new ImageView[] { viewHolder.clickImage0,
				viewHolder.clickImage1, viewHolder.clickImage2 };
		ImageView[] bottomMarkImages = new ImageView[] { viewHolder.bottomMarkImage0,
				viewHolder.bottomMarkImage1, viewHolder.bottomMarkImage2 };
		TextView[] textDurations = new TextView[] { viewHolder.textDuration0,
				viewHolder.textDuration1, viewHolder.textDuration2 };

		// 首次创建时，做一些动态调整
		if (firstBuild) {
			for (int i = 0; i < 3; i++) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewArray[i]
						.getLayoutParams();
				lp.width = SECTION_LENGTH;
				lp.height = SECTION_LENGTH;
				viewArray[i].setLayoutParams(lp);
			}
		}

		// 根据编辑状态设置可见性以及选中状态
		AlbumItemEditView[] editViewArray = new AlbumItemEditView[] {
				viewHolder.editView0, viewHolder.editView1,
				viewHolder.editView2 };
		for (int i = 0; i < 3; i++) {
			// Slots without a video skip this step; their whole container is hidden further down,
			// so any stale edit view inside stays out of sight.
			if (i < childCount) {
				editViewArray[i]
						.setVisibility(isInEditMode() ? View.VISIBLE
								: View.GONE);
				// The check mark mirrors the model's pick flag, so a recycled row never shows
				// another row's selection.
				editViewArray[i].updateViewOnCheck(videoItemList.get(i)
								.isPick());
			}
		}

		if (position == 0) {// 列表第一个要空一行
			QLog.p("显示空白");
			viewHolder.emptyView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.emptyView.setVisibility(View.GONE);
		}

		// 设置日期
		Date date = new Date((videoItemList.get(0).getDateTaken()));
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		viewHolder.textDay.setText(sdf.format(date));
		sdf = new SimpleDateFormat("MM/yyyy");
		viewHolder.textMonthYear.setText(sdf.format(date));

		for (int i = 0; i < 3; i++) {
			if (i < childCount) {// 0~2
				MvModel videoItem = videoItemList.get(i);
				long videoId = videoItem.getId();
				viewArray[i].setVisibility(View.VISIBLE);
				// The click layer carries its MvModel so onClick and onLongClick know which video
				// was touched.
				clickImages[i].setTag(videoItem);
				srcImages[i].setBackgroundResource(R.drawable.album_image_bg);
				// MediaStore content URI for the video id; it is used with the file path as the
				// thumbnail source.
				Uri uri = contentUri(videoId);
				String path = videoItem.getPath();
				VideoThumbnailRequest request = ImageRequest
						.getVideoThumbnailRequest(uri, path, null);
				// onBitmapSuccess finds this slot through the md5 tag. Because the tag is
				// rewritten on every bind, a recycled slot no longer matches a request made for
				// its earlier video.
				srcImages[i].setTag(request.getMd5Code());
				// A non-null result is shown at once with its duration badge. A null result leaves
				// the placeholder up, with badge and duration hidden, until onBitmapSuccess
				// delivers the bitmap for this md5 code.
				Bitmap bitmap = TaskManager.startVideoThumbnailRequest(request, this);
				if (null == bitmap) {
					srcImages[i].setImageBitmap(defaultImage);
					bottomMarkImages[i].setVisibility(View.INVISIBLE);
					textDurations[i].setVisibility(View.INVISIBLE);
				} else {
					srcImages[i].setImageBitmap(bitmap);
					bottomMarkImages[i].setVisibility(View.VISIBLE);
					textDurations[i].setVisibility(View.VISIBLE);
					String duration = VideoUtil.getDurationFormatString(
							(int) videoItem.getDuration(), false);
					textDurations[i].setText(duration);
				}
				clickImages[i].setOnLongClickListener(this);
				clickImages[i].setOnClickListener(this);
			} else {
				// INVISIBLE hides the empty slot while keeping its space in the layout.
				viewArray[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 填充不带日期的列表行
	 */
	private View setBodyView(int position,final AlbumItemModel model,
			View convertView) {
		// Binds the same three slots as setHeadView but never looks up emptyView, textDay or
		// textMonthYear, so those holder fields stay null for body rows.
		boolean firstBuild;
		AlbumViewHolder viewHolder;
		if (convertView == null) {
			firstBuild = true;
			viewHolder = new AlbumViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_album_list_item_body, null);
			viewHolder.relativeLayout0 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_0);
			viewHolder.srcImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_src_image);
			viewHolder.clickImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_click_image);
			viewHolder.bottomMarkImage0 = (ImageView) convertView
					.findViewById(R.id.album_layout_0_mark_image);
			viewHolder.textDuration0 = (TextView) convertView
					.findViewById(R.id.album_layout_0_duration);
			viewHolder.editView0 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_0_edit_view);

			viewHolder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_1);
			viewHolder.srcImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_src_image);
			viewHolder.clickImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_click_image);
			viewHolder.bottomMarkImage1 = (ImageView) convertView
					.findViewById(R.id.album_layout_1_mark_image);
			viewHolder.textDuration1 = (TextView) convertView
					.findViewById(R.id.album_layout_1_duration);
			viewHolder.editView1 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_1_edit_view);

			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.album_layout_2);
			viewHolder.srcImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_src_image);
			viewHolder.clickImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_click_image);
			viewHolder.bottomMarkImage2 = (ImageView) convertView
					.findViewById(R.id.album_layout_2_mark_image);
			viewHolder.textDuration2 = (TextView) convertView
					.findViewById(R.id.album_layout_2_duration);
			viewHolder.editView2 = (AlbumItemEditView) convertView
					.findViewById(R.id.album_layout_2_edit_view);
			convertView.setTag(viewHolder);
		} else {
			firstBuild = false;
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}

		viewHolder.model = model;

		ArrayList<MvModel> videoItemList = model.getVideoList();
		int childCount = videoItemList.size();

		RelativeLayout[] viewArray = new RelativeLayout[] {
				viewHolder.relativeLayout0, viewHolder.relativeLayout1,
				viewHolder.relativeLayout2 };
		ImageView[] srcImages = new ImageView[] { viewHolder.srcImage0,
				viewHolder.srcImage1, viewHolder.srcImage2 };
		ImageView[] clickImages = new ImageView[] { viewHolder.clickImage0,
				viewHolder.clickImage1, viewHolder.clickImage2 };
		ImageView[] bottomMarkImages = new ImageView[] { viewHolder.bottomMarkImage0,
				viewHolder.bottomMarkImage1, viewHolder.bottomMarkImage2 };
		TextView[] textDurations = new TextView[] { viewHolder.textDuration0,
				viewHolder.textDuration1, viewHolder.textDuration2 };

		// 首次创建时，做一些动态调整
		if (firstBuild) {
			for (int i = 0; i < 3; i++) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewArray[i]
						.getLayoutParams();
				lp.width = SECTION_LENGTH;
				lp.height = SECTION_LENGTH;
				viewArray[i].setLayoutParams(lp);
			}
		}

		// 根据编辑状态设置可见性以及选中状态
		AlbumItemEditView[] editViewArray = new AlbumItemEditView[] {
				viewHolder.editView0, viewHolder.editView1,
				viewHolder.editView2 };
		for (int i = 0; i < 3; i++) {
			if (i < childCount) {
				editViewArray[i]
						.setVisibility(isInEditMode() ? View.VISIBLE
								: View.GONE);
				editViewArray[i].updateViewOnCheck(videoItemList.get(i)
								.isPick());
			}
		}

		for (int i = 0; i < 3; i++) {
			if (i < childCount) {// 0~2
				MvModel videoItem = videoItemList.get(i);
				long videoId = videoItem.getId();
				viewArray[i].setVisibility(View.VISIBLE);
				clickImages[i].setTag(videoItem);
				srcImages[i].setBackgroundResource(R.drawable.album_image_bg);
				Uri uri = contentUri(videoId);
				String path = videoItem.getPath();
				VideoThumbnailRequest request = ImageRequest
						.getVideoThumbnailRequest(uri, path, null);
				srcImages[i].setTag(request.getMd5Code());
				// Thumbnail and badge handling is repeated in setHeadView and onBitmapSuccess; a
				// change here must be mirrored in both.
				Bitmap bitmap=TaskManager.startVideoThumbnailRequest(request, this);
				if (null ==bitmap) {
					srcImages[i].setImageBitmap(defaultImage);
					bottomMarkImages[i].setVisibility(View.INVISIBLE);
					textDurations[i].setVisibility(View.INVISIBLE);
				} else {
					srcImages[i].setImageBitmap(bitmap);
					bottomMarkImages[i].setVisibility(View.VISIBLE);
					textDurations[i].setVisibility(View.VISIBLE);
					String duration = VideoUtil.getDurationFormatString(
							(int) videoItem.getDuration(), false);
					textDurations[i].setText(duration);
				}
				clickImages[i].setOnLongClickListener(this);
				clickImages[i].setOnClickListener(this);
			} else {
				viewArray[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's views so recycled rows skip findViewById. It is also stored as the row's
	 * tag, which onBitmapSuccess reads to reach the slots.
	 */
	public class AlbumViewHolder {
		public View emptyView;
		/**
		 * The row model last bound to these views.
		 */
		public AlbumItemModel model;

		public TextView textDay;
		public TextView textMonthYear;

		public RelativeLayout relativeLayout0;
		public ImageView srcImage0;
		public ImageView clickImage0;
		public ImageView bottomMarkImage0;
		public TextView textDuration0;
		private AlbumItemEditView editView0;

		public RelativeLayout relativeLayout1;
		public ImageView srcImage1;
		public ImageView clickImage1;
		public ImageView bottomMarkImage1;
		public TextView textDuration1;
		private AlbumItemEditView editView1;

		public RelativeLayout relativeLayout2;
		public ImageView srcImage2;
		public ImageView clickImage2;
		public ImageView bottomMarkImage2;
		public TextView textDuration2;
		private AlbumItemEditView editView2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Every row reports enabled; picking and opening happen on the slots' click layers, not on
		// the row itself.
		return true;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows whose model has its date flag set use the head layout; a null model falls back to
		// the body type.
		int viewType = VIEW_TYPE_BODY;
		AlbumItemModel model = getItem(position);
		if (model != null && model.isDateVisible()) {
			viewType = VIEW_TYPE_HEAD;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, head and body, so ListView keeps a separate recycle pool for each.
		return VIEW_SUM_COUNT;
	}

	public Uri contentUri(long id) {
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// EXTERNAL_CONTENT_URI ends in a non-numeric segment, so parseId throws
		// NumberFormatException and the catch appends the id; for example, id 42 becomes
		// .../video/media/42. If the base URI ever ended in a number, it would be returned
		// unchanged and a mismatch only logged.
		try {
			long ourId = ContentUris.parseId(uri);
			if (ourId != id) {
				QLog.e("id " + ourId + " mismatch");
			}
		} catch (NumberFormatException ex) {
			uri = ContentUris.withAppendedId(uri, id);
		}
		return uri;
	}

	@Override
	public void onClick(View v) {
		// The tag set in setHeadView or setBodyView; views without one are ignored.
		final MvModel vi = (MvModel) v.getTag();
		if (vi == null) {
			return;
		}
		Uri uri = contentUri(vi.getId());
		switch (v.getId()) {
		case R.id.album_layout_0_click_image:
		case R.id.album_layout_1_click_image:
		case R.id.album_layout_2_click_image:
			if (isInEditMode()) {// 编辑模式下点击选中视频，将标记选中状态
				QLog.p("xyz -----编辑模式下选中视频");
				// Toggles the flag and moves the delete count by one in the same direction, then
				// asks the handler's owner to refresh through DEFINE_MSG_NOTIFY.
				boolean isPick = !vi.isPick();
				vi.setPick(isPick);
				updateDeleteText(isPick);
				if (vi.isPick()) {
					QLog.p("选中--" + vi.getId());
				}
				mHandler.sendMessage(Message
						.obtain(mHandler, DEFINE_MSG_NOTIFY));
			} else {// 点击进入视频编辑页面
				if (vi != null) {
					// Opens the effect screen on this video's content URI and marks the launch as
					// coming from the local album.
					Intent intent = new Intent(mContext, EffectActivity.class);
					intent.setData(uri);
					intent.putExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
					intent.putExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_LOCAL_ALBUM);
					mContext.startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so Android does not also deliver a click. False
		// is returned only when the view has no video tag. In edit mode the press is still
		// consumed but does nothing.
		boolean result = true;
		final MvModel vi = (MvModel) v.getTag();
		final Uri uri;

		if (vi == null) {
			result = false;
		} else {
			uri = contentUri(vi.getId());
			switch (v.getId()) {
			case R.id.album_layout_0_click_image:
			case R.id.album_layout_1_click_image:
			case R.id.album_layout_2_click_image:
				if (!isInEditMode()) {
					if (vi != null) {
						// Choice 0 plays the video and choice 1 deletes it; any other index only
						// dismisses the dialog.
						dialog = new CustomDialog.Builder(mContext)
								.setTitle(R.string.choices)
								.setItems(R.array.album_list_choice,
										new LinearListView.OnLinearListViewClickListener() {

											@Override
											public void onClick(View v, int which) {
												switch (which) {
												case 0:
													String path = vi.getPath();
													// The title is the file name without its extension,
													// for example "clip" from ".../DCIM/clip.mp4". A
													// file name without a '.' is used whole.
													String title = path
															.substring(
																	path.lastIndexOf("/") + 1);
													if (title.lastIndexOf(".") >= 0) {
														title = title.substring(0,
																title.lastIndexOf("."));
													}
													QLog.p("--------------------> 播放地址为："
															+ uri
															+ ", 视频名称--"
															+ title);
													// Starts the player with the content URI and the
													// derived title.
													Intent intent = new Intent(
															mContext,
															MovieActivity.class);
													intent.setData(uri);
													intent.putExtra(
															"title",
															title);
													mContext.startActivity(intent);
													dialog.dismiss();
													break;
												case 1:// 删除视频
													// The delete runs on the handler's thread, so the
													// list is not changed while getView reads it. Once it
													// finishes, the handler is notified and the image
													// cache is cleared.
													Thread tDelete = new Thread(
															new Runnable() {

																@Override
																public void run() {
																	AlbumController ac = new AlbumController();
																	ac.deleteItem(
																			listData,vi);
																	mHandler.sendMessage(Message
																			.obtain(mHandler,
																					DEFINE_MSG_NOTIFY));
																	TaskManager.clearImageInCache();
																}

															});
													// No break follows, so control falls into default
													// and dismisses the dialog right after posting the
													// delete.
													mHandler.post(tDelete);
												default:
													dialog.dismiss();
												}
											}
										})
								.setNegativeButton("取消", null)
								.create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
				}
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @return true【删除按钮】可用，false【删除按钮】不可用
	 */
	public boolean isDeleteEnable() {
		// Enabled once at least one video is picked.
		return deleteCount > 0;
	}

	/**
	 * 删除处于选中状态的视频
	 */
	public void deleteVideos() {
		// Runs only in edit mode with data present; deleteGroups is non-null exactly when the last
		// call was setInEditMode(true).
		if (isInEditMode() && listData != null && deleteGroups != null) {
			AlbumController ac = new AlbumController();
			// The controller builds the list that replaces the adapter's data. setData only swaps
			// the reference, so the list view learns of the change only through what the handler
			// does with DEFINE_MSG_NOTIFY.
			ArrayList<AlbumItemModel> updateList = ac
					.updateVideoList(listData);
			QLog.p("after updateVideoList(), data.size() = "
					+ updateList.size());
			setData(updateList);
			mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_NOTIFY));
			TaskManager.clearImageInCache();
		}
	}

	@Override
	public void onBitmapSuccess(Bitmap bm, String md5Code, Object extraObj) {
		// Ignores empty codes and null bitmaps, since neither can be matched to a slot or shown.
		if (TextUtils.isEmpty(md5Code) || (null == bm)) {
			return;
		}
		QLog.p("YYY onBitmapSuccess");
		
		// 获得当前界面所有Item进行UI刷新
		AlbumViewHolder viewHolder;
		AlbumItemModel model;
		ArrayList<MvModel> modelList;
		MvModel vi;
		ImageView[] srcImages = null;
		// Only rows currently attached to the ListView are checked; off-screen rows request their
		// thumbnail again when they are next bound.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View view = mListView.getChildAt(i);
			viewHolder = (AlbumViewHolder) view.getTag();
			if (null == viewHolder) {
				continue;
			}
			model = viewHolder.model;
			if (null == model) {
				continue;
			}
			srcImages = new ImageView[] { viewHolder.srcImage0,
					viewHolder.srcImage1, viewHolder.srcImage2 };

			modelList = model.getVideoList();
			// Walks the row's videos in slot order. The first slot whose md5 tag equals the code
			// gets the bitmap and its duration badge, then the search moves on to the next row, so
			// the same video shown in another visible row is updated too.
			for (int index = 0; index < modelList.size(); index++) {
				if (null == srcImages[index]) {
					continue;
				}
				String tagMd5Code = (String) srcImages[index].getTag();
				vi = modelList.get(index);
				if (!TextUtils.isEmpty(tagMd5Code)
						&& tagMd5Code.equals(md5Code)) {
					ImageView[] bottomMarkImages = new ImageView[] {
							viewHolder.bottomMarkImage0,
							viewHolder.bottomMarkImage1,
							viewHolder.bottomMarkImage2 };
					TextView[] textDurations = new TextView[] {
							viewHolder.textDuration0,
							viewHolder.textDuration1,
							viewHolder.textDuration2 };

					srcImages[index].setImageBitmap(bm);
					bottomMarkImages[index].setVisibility(View.VISIBLE);
					textDurations[index].setVisibility(View.VISIBLE);
					long duration = vi.getDuration();
					String strDuration = VideoUtil
							.getDurationFormatString((int) duration, false);
					textDurations[index].setText(strDuration);
					break;
				}
			}
		}
	}

	@Override
	public void onBitmapFailed(String md5Code, Object extraObj, String errorMsg) {
		// Only logged; the slot keeps the placeholder, and its badge stays hidden.
		QLog.e("本地视频页面取图失败，errorMsg=" + errorMsg);

	}

	/**
	 * Nothing is done on cancellation; the slot keeps whatever image it already shows.
	 */
	@Override
	public void onBitmapCancelled(String md5Code, Object extraObj,
			String errorMsg) {

	}

}
