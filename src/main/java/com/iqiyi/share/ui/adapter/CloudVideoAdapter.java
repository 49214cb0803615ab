/*
 * Builds the rows of a pull-to-refresh video list that mixes three kinds of element: upload tasks,
 * one unread-message count, and cloud video entries. updateData rebuilds the combined list from
 * those sources in a fixed order (uploads, then the count if positive, then videos), and
 * getItemViewType picks a row layout from each element's runtime class. Video rows switch their
 * controls and click targets by the video's file status. Each image request's md5 code is stored
 * as the image view's tag, so the shared response callback, which scans the list view's visible
 * children, paints only rows that still wait for that request. Clicks open other activities or ask
 * the hosting activity, chosen by its class, to show dialogs.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.HttpImageRequest;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.image.VideoThumbnailRequest;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.AFriendVideosActivity;
import com.iqiyi.share.ui.FriendsVideosActivity;
import com.iqiyi.share.ui.LoginActivity;
import com.iqiyi.share.ui.MovieActivity;
import com.iqiyi.share.ui.MyCloudVideoActivity;
import com.iqiyi.share.ui.VideoMessageActiviy;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudVideoAdapter extends QiyiAdapter {

	// 定义条目类型
	public static final int TYPE_UPLOAD = 0;
	/**
	 * Together with TYPE_UPLOAD these are the adapter's view types; Android expects each value to
	 * lie in 0..getViewTypeCount()-1, which is 0..2 here.
	 */
	public static final int TYPE_NEWMSG = 1;
	public static final int TYPE_VIDEO = 2;

	/**
	 * fetchImage compares the picture's width/height ratio with this 4:3 value: wider pictures
	 * fill the row width, narrower ones get a fixed height of three quarters of that width.
	 */
	private static final float IMAGE_W_H_RATE = 1.3333334f;
	/**
	 * Top spacing in dp: the smaller value between two rows of the same type, the larger one for
	 * the first row or when the type changes; setItemSpacing converts both with
	 * DisplayUtil.dipToPx.
	 */
	private static final int ITEM_SPACE_SAME = 10;
	private static final int ITEM_SPACE_DIFFERENT = 16;

	private Context mContext;

	/**
	 * Combined list shown by the adapter, rebuilt by updateData; each element is an UploadItem, an
	 * Integer message count or a CloudVideoModel, and getView dispatches on that class.
	 */
	private ArrayList<Object> data;
	/**
	 * Video pages gathered by addData and addOneVideo; updateData clears only data, so this list
	 * survives every rebuild.
	 */
	private ArrayList<CloudVideoModel> videoData;

	/**
	 * One callback object passed to every TaskManager image request made by this adapter.
	 */
	private BaseImageResponse imageDelegate;

	/** 上传项目列表 **/
	private List<UploadItem> uploadData;
	/** 消息数 **/
	private int messageCount;

	/** 是不是在我的云视频界面上 **/
	private boolean isForMyCloudVideo = false;

	/**
	 * Set by addData; while true the last row hides its bottom spacer.
	 */
	private boolean hasMore = false;

	/**
	 * listView is captured by the image callback so it can find the rows that are on screen when a
	 * bitmap arrives.
	 */
	public CloudVideoAdapter(final Context context, final PullRefreshView listView) {
		mContext = context;

		// 创建默认Response代理
		imageDelegate = new BaseImageResponse() {

			@Override
			public void onBitmapSuccess(Bitmap bitmap, String md5Code, Object extraObj) {

				// Rows are recycled, so instead of keeping the requesting view the callback walks
				// every visible child and matches its image tag with md5Code; a row rebound to
				// another item carries a different tag and is left alone.
				int count = listView.getChildCount();
				for (int index = 0; index < count; index++) {
					// 视频列表
					if (listView.getChildAt(index).getTag() instanceof VideoViewHolder) {
						VideoViewHolder holder = (VideoViewHolder) listView.getChildAt(index).getTag();
						if (holder != null) {
							if (isCorrectPict(holder.image, md5Code)) {
								// The placeholder uses FIT_XY; only a real picture switches to
								// CENTER_CROP and shows the shadows.
								holder.image.setScaleType(ScaleType.CENTER_CROP);
								holder.image.setImageBitmap(bitmap);
								showImageShadow(holder, View.VISIBLE);
							}
						}
					} else if (listView.getChildAt(index).getTag() instanceof UploadViewHolder) { // 上传管理列表
						UploadViewHolder holder = (UploadViewHolder) listView.getChildAt(index).getTag();
						if (holder != null) {
							if (isCorrectPict(holder.thumbnails, md5Code)) {
								holder.thumbnails.setImageBitmap(bitmap);
							}
						}
					}
				}
			}

			// Failure and cancellation leave the placeholder that getVideoView or getUploadView
			// already set.
			@Override
			public void onBitmapFailed(String md5Code, Object extraObj, String errorMsg) {
			}

			@Override
			public void onBitmapCancelled(String md5Code, Object extraObj, String errorMsg) {
			}
		};

	}

	@Override
	public int getCount() {
		// Null until the first updateData, so the list reads as empty before any data is set.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay with an item when rows are inserted
		// ahead of it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One count for each TYPE_ constant.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// An element that is an Integer always counts as the message row. Any other class gives
		// -1, and getView then only logs and returns convertView as it was passed.
		Object obj = getItem(position);
		if (obj instanceof UploadItem) {
			return TYPE_UPLOAD;
		} else if (obj instanceof Integer) {
			return TYPE_NEWMSG;
		} else if (obj instanceof CloudVideoModel) {
			return TYPE_VIDEO;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each case returns the bound row; the recycled convertView always comes from the same
		// view type.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_UPLOAD:
			convertView = getUploadView(position, convertView, parent);
			break;
		case TYPE_NEWMSG:
			convertView = getMsgView(position, convertView, parent);
			break;
		case TYPE_VIDEO:
			convertView = getVideoView(position, convertView, parent);
			break;

		default:
			QLog.e("TAG", "类型错误");
			break;
		}
		return convertView;
	}

	/**
	 * 获取上传列表View
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getUploadView(int position, View convertView, ViewGroup parent) {

		UploadViewHolder holder = null;

		// Inflate once and keep the child views in the tag; a recycled view already holds an
		// UploadViewHolder because only upload rows are recycled into this type.
		if (convertView == null) {
			holder = new UploadViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_videolist_uploaditem, null);
			holder.spaceView = convertView.findViewById(R.id.v_upload_topspace);
			holder.bottomSpaceView = convertView.findViewById(R.id.v_upload_bottomspace);
			holder.thumbnails = (ImageView) convertView.findViewById(R.id.iv_upload_thumbnails);
			holder.current = (TextView) convertView.findViewById(R.id.tv_upload_current);
			holder.status = (TextView) convertView.findViewById(R.id.tv_upload_status);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_upload_progress);
			holder.button = (ImageButton) convertView.findViewById(R.id.ib_upload_button);
			convertView.setTag(holder);
		} else {
			holder = (UploadViewHolder) convertView.getTag();
		}

		UploadItem upload = (UploadItem) getItem(position);
		// Refreshed on every bind because a recycled row may have shown another upload.
		holder.uploadItem = upload;

		showUploadStatus(holder, upload);

		// 获取封面图
		fetchUploadImage(upload, holder.thumbnails);

		setItemSpacing(position, holder.spaceView, holder.bottomSpaceView);

		// 点击暂停、开始
		OnUploadItemClickListener listener = new OnUploadItemClickListener(upload);
		holder.button.setOnClickListener(listener);

		// Long press goes to OnUploadItemLongClickListener, which shows the delete-upload dialog
		// only in MyCloudVideoActivity.
		convertView.setOnLongClickListener(new OnUploadItemLongClickListener(upload));

		return convertView;
	}

	/**
	 * 获取消息条目View
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getMsgView(int position, View convertView, ViewGroup parent) {
		MassageViewHolder holder;
		if (convertView == null) {
			holder = new MassageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_videolist_messageitem, null);
			holder.msgCount = (TextView) convertView.findViewById(R.id.tv_msg_num);
			holder.spaceView = convertView.findViewById(R.id.v_msg_topspace);
			holder.bottomSpaceView = convertView.findViewById(R.id.v_msg_bottomspace);

			convertView.setTag(holder);
		} else {
			holder = (MassageViewHolder) convertView.getTag();
		}

		// The Integer that updateData added, which it adds only when the count is above zero.
		Integer count = (Integer) getItem(position);
		holder.msgCount.setText(String.valueOf(count));
		holder.msgCount.setVisibility(View.VISIBLE);
		// The listener is replaced on every bind; it always opens the message screen, whatever the
		// count.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// 消息页
				Intent intent = new Intent(mContext, VideoMessageActiviy.class);
				mContext.startActivity(intent);
			}
		});

		setItemSpacing(position, holder.spaceView, holder.bottomSpaceView);

		return convertView;
	}

	/**
	 * 获取视频列表View
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getVideoView(int position, View convertView, ViewGroup parent) {

		VideoViewHolder holder = null;

		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_videolist_videoitem, null);

			// Kept so shareVideo can anchor the hosting activity's popup to this row.
			holder.parent = convertView;

			holder.spaceView = convertView.findViewById(R.id.v_video_topspace);
			holder.bottomSpaceView = convertView.findViewById(R.id.v_video_bottomspace);
			holder.rlUserName = (RelativeLayout) convertView.findViewById(R.id.rl_video_username);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_video_username);
			holder.userNameClick = convertView.findViewById(R.id.v_video_name_click);
			holder.space = convertView.findViewById(R.id.v_video_space);
			holder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_video_time);

			holder.imageParent = (RelativeLayout) convertView.findViewById(R.id.rl_video_iamge);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_video_image);
			holder.play = (ImageView) convertView.findViewById(R.id.iv_video_play);

			holder.clickbg = convertView.findViewById(R.id.v_video_click);
			holder.privateIcon = (ImageView) convertView.findViewById(R.id.iv_video_private);
			holder.uploadingIcon = (ImageView) convertView.findViewById(R.id.iv_video_uploading_icon);

			holder.topShaow = (ImageView) convertView.findViewById(R.id.iv_video_top_shadow);
			holder.bottomShaow = (ImageView) convertView.findViewById(R.id.iv_video_bottom_shadow);

			holder.like = (ImageView) convertView.findViewById(R.id.iv_video_like);
			holder.duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			holder.likeNum = (TextView) convertView.findViewById(R.id.tv_video_like_num);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_video_comment);
			holder.share = (ImageButton) convertView.findViewById(R.id.iv_video_share);

			convertView.setTag(holder);

		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}

		final CloudVideoModel video = (CloudVideoModel) getItem(position);
		// likeVideo and shareVideo read holder.model when clicked, so it must be updated on every
		// bind.
		holder.model = video;

		holder.userName.setText(video.getUserNick());
		holder.title.setText(video.getFileName());
		// createTime is taken as seconds and turned into milliseconds; the 1000L literal makes the
		// product a long, so a value such as 1,500,000,000 s becomes 1,500,000,000,000 ms with no
		// int overflow.
		holder.time.setText(CodeUtil.getPublishTime(video.getCreateTime() * 1000L));
		holder.comment.setText(String.valueOf(video.getCommentNum()));

		// 视频长度为空则不显示
		int duration = video.getDuration();
		// A duration of 0 or less hides the label; e.g. 95 becomes 95000 before formatting.
		if (duration > 0) {
			holder.duration.setText(VideoUtil.getDurationFormatString(video.getDuration() * 1000, false));
			holder.duration.setVisibility(View.VISIBLE);
		} else {
			holder.duration.setVisibility(View.GONE);
		}

		// Shadows are reset to hidden because a recycled row may still show them; they return only
		// with a loaded bitmap.
		showImageShadow(holder, View.GONE);

		// 喜欢
		final VideoViewHolder videoHolder = holder;
		holder.like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				likeVideo(videoHolder);
			}
		});

		// Disables the name link when MobileUtil.isOwer returns true for this uid; a disabled view
		// does not deliver the click set below.
		if (MobileUtil.isOwer(video.getUid())) {
			holder.userNameClick.setEnabled(false);
		} else {
			holder.userNameClick.setEnabled(true);
		}

		holder.userNameClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentUtil.goToAFriendActivityIntent(mContext, video.getUid(), video.getUserNick(), "1");
				mContext.startActivity(intent);
			}
		});

		holder.likeNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				likeVideo(videoHolder);
			}
		});

		// 评论
		holder.comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Comment click passes showLoin true, so a user not logged in is sent to
				// LoginActivity, and flag 1 to the detail screen.
				gotoVideoDetailActivity(video, true, 1);
			}
		});

		// 图片读取过程中的缺省图标
		holder.image.setScaleType(ScaleType.FIT_XY);
		holder.image.setImageResource(getDefaultVideoImage(video));
		holder.image.setTag(null);

		// Three branches by file status: uploading, refused or deleted, and every other status.
		if (video.getFileStatus() == Tools.VIDEO_STATUS_UPLOADING) {// 正在上传
			// An uploading video can only show a picture if a local file path is known or can be
			// found among latestUploads.
			boolean isDateExist = false;
			if (video.getLocalVideoPath() != null) {
				isDateExist = true;
			}

			// 从上传管里队列中取出缓存
			if (!isDateExist && mContext instanceof MyCloudVideoActivity && latestUploads != null) {
				for (UploadItem upload : latestUploads) {
					if (upload.getFileId().equals(video.getFildId())) {
						video.setLocalVideoPath(upload.getVideoPath());
						isDateExist = true;
					}
				}
			}

			if (isDateExist) {
				// 图片读取过程中的缺省图标
				holder.image.setImageResource(R.drawable.video_list_default_repeat_bg);
				// false selects a thumbnail from the local video file rather than a network image.
				fetchImage(holder, false);

				boolean isLogin = false;
				if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
					isLogin = true;
				}

				// 是否隐私视频
				if (isLogin && video.getOpenStatus().equals("3")) {
					// 私有标志
					holder.privateIcon.setVisibility(View.VISIBLE);
				} else {
					holder.privateIcon.setVisibility(View.GONE);
				}

				// 上传中
				holder.uploadingIcon.setVisibility(View.VISIBLE);

				holder.play.setVisibility(View.VISIBLE);
				holder.play.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						gotoMovieActivity(video);
					}
				});

				holder.clickbg.setVisibility(View.VISIBLE);
				holder.clickbg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// 播放视频
						gotoMovieActivity(video);
					}
				});

				// An uploading video can be played but not liked, commented on or shared, and the
				// row itself has no click action.
				holder.like.setClickable(false);
				holder.likeNum.setClickable(false);
				holder.comment.setClickable(false);
				holder.comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_list_item_coment_disabled, 0, 0, 0);
				holder.share.setClickable(false);
				holder.share.setImageResource(R.drawable.video_list_item_share_disabled);

				convertView.setOnClickListener(null);
			} else { // 未找到uri、缓存地址
				// No local source: nothing to play, so playback controls and badges are hidden and
				// every action is disabled.
				holder.duration.setVisibility(View.GONE);
				holder.play.setVisibility(View.GONE);
				holder.clickbg.setVisibility(View.GONE);
				holder.privateIcon.setVisibility(View.GONE);
				holder.uploadingIcon.setVisibility(View.GONE);

				holder.like.setClickable(false);
				holder.likeNum.setClickable(false);
				holder.comment.setClickable(false);
				holder.comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_list_item_coment_disabled, 0, 0, 0);
				holder.share.setClickable(false);
				holder.share.setImageResource(R.drawable.video_list_item_share_disabled);
				convertView.setOnClickListener(null);
			}

		} else if (video.getFileStatus() == Tools.VIDEO_STATUS_REFUSE || video.getFileStatus() == Tools.VIDEO_STATUS_DELETE) {
			holder.duration.setVisibility(View.GONE);
			holder.play.setVisibility(View.GONE);
			holder.clickbg.setVisibility(View.GONE);
			holder.privateIcon.setVisibility(View.GONE);
			holder.uploadingIcon.setVisibility(View.GONE);

			holder.like.setClickable(false);
			holder.likeNum.setClickable(false);
			holder.comment.setClickable(false);
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_list_item_coment_disabled, 0, 0, 0);
			holder.share.setClickable(false);
			holder.share.setImageResource(R.drawable.video_list_item_share_disabled);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status is read again when clicked, and only a refused video offers
					// deletion.
					if (video.getFileStatus() == Tools.VIDEO_STATUS_REFUSE) {
						// 上传失败时弹出删除对话框
						showDeleteDialog(video);
					}
				}
			});
		} else { // 正常
			// 获取图片进行显示
			fetchImage(holder, true);

			boolean isLogin = false;
			if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
				isLogin = true;
			}

			// 是否隐私视频
			if (isLogin && video.getOpenStatus().equals("3")) {
				// 私有标志
				holder.privateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.privateIcon.setVisibility(View.GONE);
			}

			// 上传中
			holder.uploadingIcon.setVisibility(View.GONE);

			// 点击跳转到播放器页
			holder.play.setVisibility(View.VISIBLE);
			holder.play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					gotoMovieActivity(video);
				}
			});

			holder.clickbg.setVisibility(View.VISIBLE);
			holder.clickbg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// 播放视频
					gotoMovieActivity(video);
				}
			});

			// Re-enabled explicitly because a recycled row may come from a disabled branch; each
			// branch sets the same set of states so no stale state carries over.
			holder.like.setClickable(true);
			holder.likeNum.setClickable(true);
			holder.comment.setClickable(true);
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_video_item_comment, 0, 0, 0);
			holder.share.setClickable(true);
			holder.share.setImageResource(R.drawable.btn_video_item_share);
			// Row click opens the detail screen without login; gotoVideoDetailActivity still opens
			// it only for published videos.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击条目到详细页面,不用登录
					gotoVideoDetailActivity(video, false, 0);
				}
			});

		}

		setItemSpacing(position, holder.spaceView, holder.bottomSpaceView);

		// Runs after the branches so the like icon follows status: disabled for anything not
		// published.
		setLikeStatus(holder, video);

		// 分享
		holder.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				shareVideo(videoHolder);
			}
		});

		// The private badge opens the public/private dialog only for a logged-in user, and
		// showVideoPublicDialog acts only in MyCloudVideoActivity.
		holder.privateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
					showVideoPublicDialog(video);
				}
			}
		});
		// This branch only hides the name row; when the flag is false the layout's own visibility
		// is kept.
		if (isForMyCloudVideo) {
			holder.rlUserName.setVisibility(View.GONE);
			holder.space.setVisibility(View.GONE);
		}

		// play and clickbg take their own touches, so they get the same long-press listener as the
		// row.
		View.OnLongClickListener listener = new OnVideoItemLongClickListener(video);
		holder.play.setOnLongClickListener(listener);
		holder.clickbg.setOnLongClickListener(listener);
		convertView.setOnLongClickListener(listener);

		return convertView;
	}

	private void gotoMovieActivity(CloudVideoModel video) {

		// Same lookup as in getVideoView, for a path still unknown when the row is clicked; the
		// path found is stored on the model.
		if (video.getLocalVideoPath() == null && latestUploads != null && latestUploads.size() > 0) {
			for (UploadItem item : latestUploads) {
				if (item.getFileId().equals(video.getFildId())) {
					video.setLocalVideoPath(item.getVideoPath());
				}
			}
		}
		Intent intent = new Intent(mContext, MovieActivity.class);
		// A local file that exists is played directly; otherwise the remote mp4 URL is used with
		// the custom type string below.
		if (video.getLocalVideoPath() != null && FileUtil.exists(video.getLocalVideoPath())) {
			Uri videoUri = Uri.parse(video.getLocalVideoPath());
			intent.setData(videoUri);
		} else {
			Uri videoUri = Uri.parse(video.getMp4Url());
			intent.setDataAndType(videoUri, "video/ppq_upload");
		}
		// The same three extras go out for local and remote playback.
		intent.putExtra("tv_id", video.getTvId());
		intent.putExtra("uid", video.getUid());
		intent.putExtra("title", video.getFileName());
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到视频详情页
	 */
	private void gotoVideoDetailActivity(CloudVideoModel video, boolean showLoin, int flag) {
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		// && binds tighter than ||, so this reads (logged in) || !showLoin: a call with showLoin
		// false proceeds without login, one with true sends a logged-out user to LoginActivity.
		if (mUserLoginModel != null && mUserLoginModel.isLogin() || !showLoin) {
			// Only published videos open the detail screen; any other status does nothing.
			switch (video.getFileStatus()) {
			case Tools.VIDEO_STATUS_PUBLISHED: // 正常状态
				Intent intent = IntentUtil.getVideoDetailIntent(mContext);
				intent.putExtra("detail_video", video);
				intent.putExtra("detail_key_flag", flag);
				// Passes whether the list is the user's own cloud list.
				intent.putExtra("detail_show_share", isForMyCloudVideo);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		} else {
			// 未登录，跳转到登录界面
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点赞行为
	 * 
	 * @param holder
	 */
	private void likeVideo(VideoViewHolder holder) {

		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		// Without a logged-in user the click leads to LoginActivity instead.
		if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
			final CloudVideoModel video = holder.model;
			switch (video.getFileStatus()) {
			case Tools.VIDEO_STATUS_PUBLISHED: // 正常状态
				// Sends the toggled value, then flips the model right away without waiting on any
				// result here; e.g. isLike false with 5 likes requests true and shows 6 likes.
				VideoUtil.changeVideoLike(mUserLoginModel.getBaseUserInfoModel().getAccessToken(), video.getOpId(), !video.isLike());
				video.setLike(!video.isLike());
				if (video.isLike()) {
					video.setLikeNum(video.getLikeNum() + 1);
				} else {
					video.setLikeNum(video.getLikeNum() - 1);
				}
				// Redraws the icon and count; setLikeStatus also clamps a negative count to 0.
				setLikeStatus(holder, video);

				break;

			default:
				break;
			}
		} else {
			// 未登录，跳转到登录界面
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点击分享按钮
	 * 
	 * @param holder
	 */
	private void shareVideo(VideoViewHolder holder) {
		CloudVideoModel video = holder.model;
		// Only published videos can be shared; the popup is shown by whichever of the three
		// activity types hosts the list, otherwise nothing happens.
		switch (video.getFileStatus()) {
		case Tools.VIDEO_STATUS_PUBLISHED: // 正常状态
			if (mContext instanceof MyCloudVideoActivity) {
				((MyCloudVideoActivity) mContext).showPopView(holder.parent);
			} else if (mContext instanceof FriendsVideosActivity) {
				((FriendsVideosActivity) mContext).showPopView(holder.parent);
			} else if (mContext instanceof AFriendVideosActivity) {
				((AFriendVideosActivity) mContext).showPopView(holder.parent);
			}
			break;
		default:
			break;

		}
	}

	private void setLikeStatus(VideoViewHolder holder, CloudVideoModel video) {
		// Any status other than published shows the disabled icon, whatever isLike holds.
		if (video.getFileStatus() != Tools.VIDEO_STATUS_PUBLISHED) {
			holder.like.setImageResource(R.drawable.video_list_item_like_disabled);
		} else {
			if (video.isLike()) {
				holder.like.setImageResource(R.drawable.video_list_item_like_pressed);
			} else {
				holder.like.setImageResource(R.drawable.video_list_item_like_normal);
			}
		}

		// Clamps and writes back to the model, so unliking at 0 stores and shows 0 instead of -1.
		if (video.getLikeNum() < 0) {
			video.setLikeNum(0);
		}
		holder.likeNum.setText(String.valueOf(video.getLikeNum()));
	}

	/**
	 * 设置条目之间的间隔
	 * 
	 * @param position
	 * @param spaceView
	 * @param bottomSpace
	 */
	private void setItemSpacing(int position, View spaceView, View bottomSpace) {

		// 设置顶部间隔
		if (position == 0) {
			// Example for rows upload, upload, message, video, video: top spacing 16, 10, 16, 16,
			// 10 dp.
			spaceView.getLayoutParams().height = DisplayUtil.dipToPx(ITEM_SPACE_DIFFERENT);
		} else {
			int type = getItemViewType(position);
			int typeUp = getItemViewType(position - 1);
			if (type == typeUp) {
				spaceView.getLayoutParams().height = DisplayUtil.dipToPx(ITEM_SPACE_SAME);
			} else {
				spaceView.getLayoutParams().height = DisplayUtil.dipToPx(ITEM_SPACE_DIFFERENT);
			}
		}
		// 设置底部间隔
		if (!hasMore) {
			if (position == (getCount() - 1)) {
				bottomSpace.setVisibility(View.VISIBLE);
			} else {
				bottomSpace.setVisibility(View.GONE);
			}
		} else {
			bottomSpace.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取指定cloudVideoModel得缓存图片地址，并加载图片
	 * 
	 * @param holder
	 */
	private void fetchImage(VideoViewHolder holder, boolean isFromNet) {
		// The model's image size picks the row's picture box and the size asked of the server.
		int originWidth = holder.model.getImgWidth();
		int originHeight = holder.model.getImgHeight();

		// 宽高未知时默认为480
		originWidth = originWidth < 0 ? 480 : originWidth;
		originHeight = originHeight < 0 ? 480 : originHeight;

		// maxWidth is the screen width minus 24 dp; e.g. 1080 px at 3x density gives 1080 - 72 =
		// 1008.
		int maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPx(24);
		int finWidth = 0;
		int finHegith = 0;
		String url;

		// Wide case, 1920x1080 (ratio 1.78): request 1008 (capped at the original width), box 1008
		// wide and 1008*1080/1920 = 567 high.
		if (originWidth * 1.0f / originHeight >= IMAGE_W_H_RATE) { // 宽度够长,取最大宽度
			int requestWidth = originWidth < maxWidth ? originWidth : maxWidth;
			url = ImageUtil.getDealImageUrl(holder.model.getFildId(), requestWidth);
			finWidth = maxWidth;
			finHegith = (int) (maxWidth * originHeight * 1.0 / originWidth);
		} else { // 高度够长
			// Tall case, 720x1280: height 1008*3/4 = 756, request 756 (capped at the original
			// height), width 756*720/1280 = 425; the parent stays 1008 wide.
			finHegith = (int) (maxWidth * 3.0 / 4.0);
			int requestHeight = originHeight < finHegith ? originHeight : finHegith;
			url = ImageUtil.getDealImageUrl(holder.model.getFildId(), requestHeight);
			finWidth = (int) (finHegith * originWidth * 1.0 / originHeight);
		}
		// 设置parent高度
		holder.imageParent.getLayoutParams().width = maxWidth;
		holder.imageParent.getLayoutParams().height = finHegith;

		holder.image.getLayoutParams().width = finWidth;
		holder.image.getLayoutParams().height = finHegith;

		// With no URL the method stops before any request; the placeholder stays and the tag
		// remains null.
		if (url == null || url.length() == 0) {
			QLog.d("TAG", "没有图片url");
			return;
		} else {
			// Stores the sized URL on the model.
			holder.model.setImageDealedUrl(url);
		}

		// 缓存有则直接获取图片，否则获取图片，同时缓存
		Bitmap bitmap;
		if (isFromNet) {
			HttpImageRequest imageRequest = ImageRequest.getHttpImageRequest(url, null);
			// A cached bitmap comes back at once and is shown now; otherwise imageDelegate paints
			// it later, matched by the tag set here.
			bitmap = TaskManager.startVideoCoverRequest(imageRequest, imageDelegate);
			holder.image.setTag(imageRequest.getMd5Code());
			if (bitmap != null) {
				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.image.setImageBitmap(bitmap);
				showImageShadow(holder, View.VISIBLE);
			}
		} else {
			// Same flow for a local video file, using its path from the model.
			VideoThumbnailRequest imageRequest = ImageRequest.getVideoThumbnailMicroRequest(holder.model.getLocalVideoPath(), null);
			bitmap = TaskManager.startVideoThumbnailRequest(imageRequest, imageDelegate);
			holder.image.setTag(imageRequest.getMd5Code());
			if (bitmap != null) {
				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.image.setImageBitmap(bitmap);
				showImageShadow(holder, View.VISIBLE);
			}
		}

	}

	/**
	 * 显示图片阴影
	 * 
	 * @param holder
	 * @param visibility
	 */
	private void showImageShadow(VideoViewHolder holder, int visibility) {
		holder.topShaow.setVisibility(visibility);
		holder.bottomShaow.setVisibility(visibility);
	}

	/**
	 * 获取上传项目缩略图
	 * 
	 * @param upload
	 */
	private void fetchUploadImage(UploadItem upload, ImageView imageView) {
		// The thumbnail comes from the upload's content Uri and file path; the tag links the later
		// callback to this image view.
		Uri uploadUri = VideoUtil.getContentUri(upload.getUriId());
		final String path = upload.getVideoPath();
		VideoThumbnailRequest imageRequest = ImageRequest.getVideoThumbnailRequest(uploadUri, path, null);

		Bitmap bitmap = TaskManager.startVideoThumbnailRequest(imageRequest, imageDelegate);
		imageView.setTag(imageRequest.getMd5Code());

		// Unlike video rows, the scale type is left as the layout sets it.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 获取缺省图片Id
	 * 
	 * @param video
	 * @return
	 */
	private int getDefaultVideoImage(CloudVideoModel video) {
		int resId;
		// Placeholder per status: uploading, refused and deleted have their own, every other
		// status the default picture.
		switch (video.getFileStatus()) {
		case Tools.VIDEO_STATUS_UPLOADING:
			resId = R.drawable.video_list_video_uploading;
			break;
		case Tools.VIDEO_STATUS_REFUSE:
			resId = R.drawable.video_list_video_upload_fail;
			break;
		case Tools.VIDEO_STATUS_DELETE:
			resId = R.drawable.video_list_video_delete;
			break;
		default:
			resId = R.drawable.video_list_default_repeat_bg;
			break;
		}

		return resId;
	}

	/**
	 * 显示上传状态
	 * 
	 * @param holder
	 * @param upload
	 */
	public void showUploadStatus(UploadViewHolder holder, UploadItem upload) {
		// Each status sets text, colour, progress, size label and button; a status with no case
		// leaves the recycled row as it was.
		switch (upload.getStatus()) {
		case STATUS_UPLOADING:
			holder.status.setText("正在上传...");
			holder.status.setTextColor(Color.parseColor("#5c6661"));
			holder.progress.setVisibility(View.VISIBLE);
			// getTotalPercent is used as a fraction, so 0.42 sets progress 42.
			holder.progress.setProgress((int) (upload.getTotalPercent() * 100.0));
			holder.current.setVisibility(View.VISIBLE);
			holder.current.setText(getCurrentUpload(upload));

			holder.button.setVisibility(View.VISIBLE);
			holder.button.setImageResource(R.drawable.btn_upload_item_pause);
			break;
		case STATUS_PAUSE:
			holder.status.setText("已暂停上传");
			holder.status.setTextColor(Color.parseColor("#5c6661"));
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress.setProgress((int) (upload.getTotalPercent() * 100.0));
			holder.current.setVisibility(View.VISIBLE);
			holder.current.setText(getCurrentUpload(upload));

			holder.button.setVisibility(View.VISIBLE);
			holder.button.setImageResource(R.drawable.btn_upload_item_start);
			break;
		case STATUS_WAITING:
			holder.status.setText("等待上传...");
			holder.status.setTextColor(Color.parseColor("#5c6661"));
			holder.progress.setVisibility(View.GONE);
			holder.current.setVisibility(View.VISIBLE);
			holder.current.setText(getCurrentUpload(upload));

			holder.button.setVisibility(View.VISIBLE);
			// While waiting the button shows a disabled image, and OnUploadItemClickListener does
			// nothing for this status.
			holder.button.setImageResource(R.drawable.video_list_upload_pause_disabled);
			break;
		case STATUS_FAILED:
			holder.status.setText("上传失败!");
			holder.status.setTextColor(Color.parseColor("#f98c53"));
			holder.progress.setVisibility(View.VISIBLE);
			holder.progress.setProgress((int) (upload.getTotalPercent() * 100.0));
			holder.current.setVisibility(View.GONE);

			holder.button.setVisibility(View.VISIBLE);
			holder.button.setImageResource(R.drawable.btn_upload_item_refresh);
			break;
		// A finished upload hides progress, size and button.
		case STATUS_FINISHED:
			holder.status.setText("上传成功!");
			holder.progress.setVisibility(View.GONE);
			holder.status.setTextColor(Color.parseColor("#60b800"));

			holder.current.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private String getCurrentUpload(UploadItem upload) {
		// Bytes sent are estimated from the fraction and truncated; e.g. 10,000,000 bytes at 0.25
		// gives 2,500,000, shown as sent/total.
		long current = (long) (upload.getVideoFileLength() * upload.getTotalPercent());
		return FileUtil.transFileByteSize(current) + "/" + FileUtil.transFileByteSize(upload.getVideoFileLength());
	}

	/**
	 * 判断界面Item是否与本次获取的是同一个Item
	 * 
	 * @param imageView
	 * @param md5Code
	 * @return
	 */
	private boolean isCorrectPict(ImageView imageView, String md5Code) {
		// The tag cast to String works because this adapter sets image tags only to md5 strings or
		// null.
		if (imageView == null || md5Code == null) {
			return false;
		}

		// A null tag means no request is pending for this view, so no bitmap may paint it.
		String tag = (String) imageView.getTag();
		if (tag == null) {
			return false;
		} else {
			if (tag.equals(md5Code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 新增视频列表
	 * 
	 * @param data
	 */
	@Override
	public void addData(List data, boolean hasMore) {
		// Appends one page; the elements are taken as CloudVideoModel, and hasMore is replaced by
		// each call.
		this.hasMore = hasMore;
		if (this.videoData == null) {
			this.videoData = new ArrayList<CloudVideoModel>();
		}
		this.videoData.addAll(data);
		updateData();
	}

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * 获取当前视频列表数据
	 * 
	 * @return
	 */
	public List<CloudVideoModel> getVideoData() {
		return videoData;
	}

	/**
	 * 添加最近上传的一个视频
	 * 
	 * @param data
	 */
	public void addOneVideo(CloudVideoModel data) {
		if (this.videoData == null) {
			this.videoData = new ArrayList<CloudVideoModel>();
		}
		// A new video goes to the front of the video list, ahead of older entries.
		this.videoData.add(0, data);
		updateData();
	}

	/**
	 * 设置最新的上传任务
	 */
	public void setUploadData(List<UploadItem> uploadData) {
		// A null list is ignored. The reference is kept as is, so clearAllData later clears the
		// caller's list object itself.
		if (uploadData != null) {
			this.uploadData = uploadData;
			updateData();
		}

	}

	/**
	 * 设置消息数量
	 * 
	 * @param count
	 */
	public void setMessageCount(int count) {
		// A count of 0 or less removes the message row at the next rebuild.
		this.messageCount = count;
		updateData();
	}

	/**
	 * 更新总的数据
	 */
	synchronized public void updateData() {
		// Rebuilds data in the order uploads, message count, videos, which is the order
		// setItemSpacing compares against; nothing here refreshes the list view.
		clearData();
		if (this.data == null) {
			this.data = new ArrayList<Object>();
		}

		if (uploadData != null && uploadData.size() > 0) {
			this.data.addAll(uploadData);
		}

		if (messageCount > 0) {
			this.data.add(messageCount);
		}
		
		if (this.videoData != null && this.videoData.size() > 0) {
			this.data.addAll(videoData);
		}

	}

	public void clearVideo() {
		// Clears only the video source; data keeps its videos until updateData runs.
		if (this.videoData != null) {
			this.videoData.clear();
		}
	}

	/**
	 * 清除data信息
	 */
	public void clearData() {
		if (this.data != null) {
			this.data.clear();
		}
	}

	@Override
	public ArrayList<Object> getData() {
		// The live list, not a copy.
		return data;
	}

	@Override
	public void clear() {
		// Empties data and videos but keeps uploadData and messageCount, so the next updateData
		// brings those rows back.
		if (data != null) {
			data.clear();
		}

		if (this.videoData != null) {
			this.videoData.clear();
		}
	}

	/**
	 * 清除所有缓存数据
	 */
	public void clearAllData() {

		if (data != null) {
			data.clear();
			data = null;
		}

		if (this.videoData != null) {
			this.videoData.clear();
			videoData = null;
		}

		if (uploadData != null) {
			uploadData.clear();
			uploadData = null;
		}

		if (messageCount > 0) {
			messageCount = 0;
		}

		hasMore = false;
	}

	public class UploadViewHolder {
		/**
		 * Public, so code outside the adapter can read which upload a row shows.
		 */
		public UploadItem uploadItem;
		View spaceView;
		View bottomSpaceView;
		ImageView thumbnails;
		TextView status;
		TextView current;
		ProgressBar progress;
		ImageButton button;
	}

	public class VideoViewHolder {
		View parent;
		View spaceView;
		View bottomSpaceView;
		RelativeLayout rlUserName;
		TextView userName;
		View userNameClick;
		View space;
		TextView title;
		TextView time;
		RelativeLayout imageParent;
		ImageView image;
		ImageView play;
		View clickbg;
		ImageView privateIcon;
		ImageView uploadingIcon;
		
		ImageView topShaow;
		ImageView bottomShaow;

		ImageView like;
		TextView duration;
		TextView likeNum;
		TextView comment;
		/**
		 * share and model are public and can be read from the row's tag by other classes.
		 */
		public ImageButton share;

		public CloudVideoModel model;
	}

	class MassageViewHolder {
		View spaceView;
		View bottomSpaceView;

		TextView msgCount;

	}

	/**
	 * Read while binding video rows and sent to the detail screen.
	 */
	public void setForMyCloudVideo(boolean isForMyCloudVideo) {
		this.isForMyCloudVideo = isForMyCloudVideo;
	}

	/**
	 * 点击删除按钮弹出对话框
	 * 
	 * @param video
	 *            视频信息
	 */
	private void showDeleteDialog(CloudVideoModel video) {
		// Both dialog helpers act only in MyCloudVideoActivity and pass the video under
		// key_extra_video.
		if (mContext instanceof MyCloudVideoActivity) {
			Bundle param = new Bundle();
			param.putSerializable("key_extra_video", video);
			((MyCloudVideoActivity) mContext).showDialog(MyCloudVideoActivity.SHOW_DIALOG_DELETE_VIDEO, param);
		}
	}

	/**
	 * 弹出 变公开视频、不公开视频 按钮
	 * 
	 * @param video
	 */
	private void showVideoPublicDialog(CloudVideoModel video) {
		if (mContext instanceof MyCloudVideoActivity) {
			Bundle param = new Bundle();
			param.putSerializable("key_extra_video", video);
			((MyCloudVideoActivity) mContext).showDialog(MyCloudVideoActivity.SHOW_DIALOG_SET_VIDEO_PUBLIC, param);
		}
	}

	/**
	 * Consulted only to find local file paths for uploading videos; the upload rows themselves
	 * come from uploadData.
	 */
	public List<UploadItem> getLatestUploads() {
		return latestUploads;
	}

	public void setLatestUploads(List<UploadItem> latestUploads) {
		this.latestUploads = latestUploads;
	}

	private List<UploadItem> latestUploads;

	/**
	 * 点击上传按钮监听
	 * 
	 */
	class OnUploadItemClickListener implements View.OnClickListener {
		UploadItem upload;

		public OnUploadItemClickListener(UploadItem upload) {
			this.upload = upload;
		}

		@Override
		public void onClick(View v) {
			// The status is read when clicked: uploading pauses, paused or failed re-queue only if
			// checkNetWork allows, any other status does nothing.
			String serItem = FileUtil.getSeriString(upload);
			switch (this.upload.getStatus()) {
			case STATUS_UPLOADING:
				ServiceUtil.pauseTaskSync(serItem, true);
				break;
			case STATUS_PAUSE:
				if (checkNetWork(serItem)) {
					ServiceUtil.addUploadingTaskSync(serItem);
				}
				break;
			case STATUS_FAILED:
				if (checkNetWork(serItem)) {
					ServiceUtil.addUploadingTaskSync(serItem);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 长按视频项目监听
	 * 
	 */
	class OnVideoItemLongClickListener implements View.OnLongClickListener {
		CloudVideoModel video;

		public OnVideoItemLongClickListener(CloudVideoModel video) {
			this.video = video;
		}

		@Override
		public boolean onLongClick(View v) {

			// MyCloudVideoActivity always gets the dialog; FriendsVideosActivity only for the
			// logged-in user's own video.
			Bundle param = new Bundle();
			param.putSerializable("key_extra_video", video);
			boolean showDialog = false;
			if (CloudVideoAdapter.this.mContext instanceof MyCloudVideoActivity) {
				showDialog = true;
				((MyCloudVideoActivity) CloudVideoAdapter.this.mContext).showDialog(MyCloudVideoActivity.SHOW_DIALOG_VIDEO_LONG_CLICK, param);
			} else if (CloudVideoAdapter.this.mContext instanceof FriendsVideosActivity) {
				showDialog = true;
				if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()
						&& video.getUid().equals(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getUid())) {
					((FriendsVideosActivity) CloudVideoAdapter.this.mContext).showDialog(FriendsVideosActivity.SHOW_DIALOG_VIDEO_LONG_CLICK, param);
				}
			}
			// true consumes the long press for both activity types, even when no dialog is shown;
			// for any other host it returns false.
			return showDialog;
		}

	}

	/**
	 * 长按上传项目监听
	 * 
	 */
	class OnUploadItemLongClickListener implements View.OnLongClickListener {

		UploadItem upload;

		public OnUploadItemLongClickListener(UploadItem upload) {
			this.upload = upload;
		}

		@Override
		public boolean onLongClick(View v) {
			if (CloudVideoAdapter.this.mContext instanceof MyCloudVideoActivity) {
				Bundle param = new Bundle();
				param.putSerializable("key_delete_upload", upload);
				((MyCloudVideoActivity) CloudVideoAdapter.this.mContext).showDialog(MyCloudVideoActivity.SHOW_DIALOG_DELETE_UPLOAD, param);
			}
			// Always false, so the long press is not consumed even after the dialog is shown.
			return false;
		}

	}

	private boolean checkNetWork(final String serItem) {
		// Returns false in both cases that show a dialog, so the caller adds nothing now.
		boolean isNetWorkReady = true;
		// 判断网络
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(mContext);
			dialog.show();
			isNetWorkReady = false;
		} else {
			GlobalSetting globalSetting = GlobalSettingObservable.getInstance().getData();
			// On mobile data with wifi-only upload on, the dialog's confirm turns that setting
			// off, shows a toast and adds the task itself.
			if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE) {
				if (globalSetting.isOnlyWifiUpload()) {
					// 2/3G
					CustomDialog dialog = DialogUtil.create2G3GNoticeDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 更新省流量全局设置
							GlobalSettingUtil.updateOnlyWifiUpload(false);
							// 提示已经改变
							ToastUtil.ToastLong(mContext, R.string.toast_already_open_2g3g_upload);
							// 添加任务
							ServiceUtil.addUploadingTaskSync(serItem);
						}
					});
					dialog.show();
					isNetWorkReady = false;
				}
			}
		}
		// true for any network state that is neither unavailable nor mobile with wifi-only upload
		// set.
		return isNetWorkReady;
	}

}
