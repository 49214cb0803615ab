/*
 * Shows one cloud video in detail: an embedded player, its owner, title and date, like and comment
 * counters, a paged comment list, and owner actions (privacy toggle, delete) in a title-bar popup.
 * onCreate reads the video model and login state from the intent first, then builds the header and
 * list, then picks a play source: a cached local file if one exists, else a URL fetched from the
 * server. Likes, comments and privacy changes update the counters and the model at once, before
 * any server reply. Replies come back through updateVideoState, which the activity receives only
 * between onResume and onPause. On destroy, the possibly changed model is broadcast inside the
 * app's own package.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.VideoStateObserver;
import com.iqiyi.share.controller.observer.observable.NetStateObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.observer.observable.VideoStateObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoCommentListResponse;
import com.iqiyi.share.model.VideoStateModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.CommentAdapter;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.ui.view.SharePopView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.ui.view.VideoPlayerView;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for every view it wires up, as the delegate for the delete request,
 * as a video-state observer, as the list's footer listener, and as the comment adapter's callback.
 */
public class TextureVideoDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpDataDelegate, VideoStateObserver, PullRefreshView.OnClickFootViewListener,CommentAdapter.CommentCallBack {

	// control
	private PullRefreshView listView;

	private TitleBar titleBar;
	private RelativeLayout headerView;
	private EditText commentInput;
	private Button sendButton;
	private ImageButton videoLike; // 喜欢、收藏按钮
	private TextView videoComment; // 评论按钮
	private TextView favoriteNum; // 显示喜欢、收藏个数
	private ImageButton videoShare; // 分享

	private VideoPlayerView playerView;
	private PopupWindow popupWindow;
	TextView textSettingView;
	View userNameClick;
	TextView textUserName;
	TextView textVideoDes;
	TextView textUpdateDate;
	TextView textNetError;
	ImageView fullScreenBtn;
	private ImageView privateIcon;

	// adapter
	private CommentAdapter adapter;

	// model
	private CloudVideoModel videoModel;
	/**
	 * Snapshot of the login state taken in dealIntentActivity; most login checks in this class
	 * read this copy, not the live observable.
	 */
	private UserLoginModel userLoginModel;

	// network data request
	private HttpDataParam favorDataParam;
	private HttpDataParam addCommentDataParam;
	private HttpDataParam privacyDataParam;
	/** The open status before the last privacy change, put back if the server refuses it. */
	private String openStatusBeforeChange;

	// for video detail
	private String userName;
	private String updateTime;
	private String videoTitle;
	private String openStatus;
	private String description;
	private int duration;
	private long createTime;
	private int commentNum;
	private int likeNum=0;
	private Uri uri;

	private PopupWindow sharePop;
	private SharePopView shareView;

	/**
	 * Value of the "detail_key_flag" extra; 0 when the extra is absent.
	 */
	private int detailActivityAction;
	boolean isFovarite =false;
	/**
	 * True for the owner's view; it decides whether the title bar gets the "more" button that
	 * opens the privacy and delete menu.
	 */
	private boolean isFromMyCloudVideo = false;

	private TextWatcher mTextwatcher;

	/**
	 * Message codes for mHandler; the two "enable" codes turn buttons back on after their popups
	 * close.
	 */
	private final int MSG_SHARE_BTN_ENABLE = 100;
	private final int MSG_MORE_BTN_ENABLE = 101;
	private final int MSG_SHOW_IME = 102;
	private final int DIALOG_DELETE_VIDEO = 500;
	private final int DIALOG_SET_VIDEO_PUBLIC = 501;
	/**
	 * Upper bound on the raw comment length in characters, checked before sending.
	 */
	private final int TEXT_SIZE_LIMIT = 100;

	/**
	 * Re-enabling through a queued message puts it after the current event, so the button is
	 * switched back on only after the dismissing touch has been handled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHARE_BTN_ENABLE:
				if (videoShare != null)
					videoShare.setEnabled(true);
				break;
			case MSG_MORE_BTN_ENABLE:
				titleBar.getRightButton().setEnabled(true);
				break;
			case MSG_SHOW_IME:
				commentInput.requestFocus();
				setImeVisibility(true);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Posted, not run inline, so the keyboard is asked for after commentInput's focus request has
	 * been processed.
	 */
	private Runnable mShowImeRunnable = new Runnable() {
		@Override
		public void run() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(commentInput, 0);
			}
		}
	};

	/**
	 * Order matters: dealIntentActivity must run first, because the title bar, header texts,
	 * adapter and player all read the fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail_textureview);

		dealIntentActivity(getIntent());
		titleBar = (TitleBar) findViewById(R.id.tb_titlebar);

		// The right "more" button is created and wired only for the owner's view; the privacy and
		// delete menu can't be opened otherwise.
		if (isFromMyCloudVideo) {
			titleBar.setTitleView("视频详情", R.drawable.actionbar_cancel_bg,
					R.drawable.btn_titlebar_more);
			titleBar.getRightButton().setOnClickListener(this);
		} else {
			titleBar.setTitleView("视频详情", R.drawable.actionbar_cancel_bg, null);
		}
		titleBar.getLeftButton().setOnClickListener(this);

		// headerview
		headerView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_video_detail_textureview_header, null);
		videoLike = (ImageButton) headerView
				.findViewById(R.id.ib_video_like);
		videoComment = (TextView) headerView
				.findViewById(R.id.tv_video_comment);
		favoriteNum = (TextView) headerView
				.findViewById(R.id.tv_video_like_num);
		videoShare = (ImageButton) headerView
				.findViewById(R.id.iv_video_share);

		videoLike.setOnClickListener(this);
		videoComment.setOnClickListener(this);
		videoShare.setOnClickListener(this);

		playerView = (VideoPlayerView) headerView.findViewById(R.id.texture_video_view);

		userNameClick = headerView.findViewById(R.id.user_name_click);
		// The owner's own name is not clickable; it stays enabled when the model is missing.
		if(videoModel != null && MobileUtil.isOwer(videoModel.getUid())){
			userNameClick.setEnabled(false);
		}
		else{
			userNameClick.setEnabled(true);
		}

		textUserName = (TextView) headerView.findViewById(R.id.user_name);
		textVideoDes = (TextView) headerView.findViewById(R.id.video_title);
		textUpdateDate = (TextView) headerView.findViewById(R.id.date);
		fullScreenBtn = (ImageView) playerView.getFullScreenBtn();
		privateIcon = (ImageView) playerView.getPrivateBtn();
		fullScreenBtn.setOnClickListener(this);
		privateIcon.setOnClickListener(this);
		playerView.setOnClickListener(this);

		textUserName.setOnClickListener(this);
		userNameClick.setOnClickListener(this);

		textNetError = (TextView) headerView.findViewById(R.id.net_error_text);
		textNetError.setVisibility(View.GONE);
		textNetError.setOnClickListener(this);

		listView = (PullRefreshView) findViewById(R.id.commentListView);
		adapter = new CommentAdapter(this, videoModel, listView);

		adapter.setDeleteCallback(this);

		// The header is added before setAdapter so that it is part of the list from the start.
		listView.addHeaderView(headerView);

		listView.setHasFooter(true);
		listView.initView();

		listView.setAdapter(adapter);
		listView.setOnClickFootViewListener(this);
		listView.getFootView().showCenterLoading();
		listView.setDividerHeight(0);


		// When logged out, the footer's load-more state is cleared, since comments are fetched
		// only when logged in (see onResume).
		if (!userLoginModel.isLogin()) {
			listView.setFootViewAddMore(false, false, false);
		}

		// bottomview
		commentInput = (EditText) findViewById(R.id.user_input);
		sendButton = (Button) findViewById(R.id.btn_comment_send);
		sendButton.setOnClickListener(this);

		// video info
		if (userLoginModel.isLogin()) {
			textUserName.setText(userName);
		}
		else {
			textUserName.setText("我");
		}

		textVideoDes.setText(videoTitle);
		// createTime is scaled by 1000 before formatting, e.g. 1,700,000 becomes 1,700,000,000.
		updateTime = CodeUtil.getPublishTime(createTime * 1000);
		textUpdateDate.setText(updateTime);
		videoComment.setText("" + commentNum);
		favoriteNum.setText("" + likeNum);
		int likeImageRes = isFovarite ? R.drawable.video_list_item_like_pressed
				: R.drawable.video_list_item_like_normal;
		videoLike.setImageResource(likeImageRes);

		// action 1: open the comment input right away
		if (detailActivityAction == 1) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_IME, 200);
		}
		initPopView();
		iniPlayer();
	}

	/**
	 * Returns null for null input; an entry that fails to deserialize is logged and skipped, so
	 * the result can be shorter than the input.
	 */
	public List<UploadItem> getCacheList(List<String> serList) {
		List<UploadItem> uploadList = null;

		if(serList == null) {
			return uploadList;
		}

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

	/**
	 * Scans the recently uploaded list for the first item whose file id equals fileId and returns
	 * its path, or null when none matches.
	 */
	public String getPathFromLocalCache(String fileId){
		List<String> serLocalCacheList = ServiceUtil.getRecentUploadedVideoList();
		List<UploadItem> localCacheList = getCacheList(serLocalCacheList);

		String videoPath = null;
		for(UploadItem item : localCacheList) {
			if(item.getFileId().equals(fileId)) {
				QLog.p("Find video in local cache");
				videoPath = item.getVideoPath();
				break;
			}
		}
		return videoPath;
	}

	/**
	 * Must run after videoModel is set. A local file is used only if it still exists; otherwise
	 * mFinalVideoUrl stays null and the play URL is requested from the server.
	 */
	public void iniPlayer() {
		playerView.setVideoModel(videoModel);
		playerView.setOpid(videoModel.getOpId());
		playerView.setDuration(videoModel.getDuration());
		if (userLoginModel.isLogin()) {
			playerView.showPrivateIcon();
		}

		/* prefer a locally cached copy of the video */
		String videoPath = getPathFromLocalCache(videoModel.getFildId());
		if(videoPath != null) {
			if(FileUtil.exists(videoPath)){
				mFinalVideoUrl = videoPath;
				playerView.setVideoPath(mFinalVideoUrl);

			}
		}

		// Only the redirect callback checks action 2 for autoplay, so a locally cached video is
		// loaded but not started here.
		if(mFinalVideoUrl == null) {
			getRedirectUrl();
		}
	}

	/**
	 * Marks each outstanding request as cancelled, including the adapter's comment list request
	 * and the redirect URL request.
	 */
	private void cancelHttpRequest() {
		if (favorDataParam != null) {
			favorDataParam.setCancelled(true);
		}

		if (addCommentDataParam != null) {
			addCommentDataParam.setCancelled(true);
		}

		if (privacyDataParam != null) {
			privacyDataParam.setCancelled(true);
		}

		if (adapter.getCommentListRequest() != null) {
			adapter.getCommentListRequest().setCancelled(true);
		}

		if (mCurrentHttpparam != null) {
			mCurrentHttpparam.setCancelled(true);
		}

	}

	/**
	 * The update broadcast goes out before anything is torn down, carrying the model with any
	 * like, comment or privacy changes made here.
	 */
	@Override
	protected void onDestroy() {
		UpdateCloudVideo();
		cancelHttpRequest();
		playerView.finishVideoFeedBack();
		super.onDestroy();
	}

	/**
	 * Unregisters what onResume registered, so state updates and network changes are not delivered
	 * while paused.
	 */
	@Override
	protected void onPause() {
		NetStateObservable.getInstance().removeObserver(playerView);
		VideoStateObservable.getInstance().removeObserver(this);
		playerView.pause();
		super.onPause();
	}

	/**
	 * Comments are reloaded on every resume, but only when logged in.
	 */
	@Override
	protected void onResume() {
		NetStateObservable.getInstance().registerObserver(playerView);
		VideoStateObservable.getInstance().registerObserver(this);
		if (userLoginModel.isLogin()) {
			adapter.getRefreshData();
		}

		keepScreenOn();
		super.onResume();
	}

	/**
	 * Copies the counters and texts from the "detail_video" extra into fields. A logged-in user
	 * who owns the video gets the owner's view even when "detail_show_share" was false.
	 */
	public void dealIntentActivity(Intent intent) {
		videoModel = (CloudVideoModel) intent.getSerializableExtra("detail_video");
		if (videoModel != null) {
			likeNum = videoModel.getLikeNum();
			commentNum = videoModel.getCommentNum();
			openStatus = videoModel.getOpenStatus();
			userName = videoModel.getUserNick();
			videoTitle = videoModel.getFileName();
			description = videoModel.getDescription();
			createTime = videoModel.getCreateTime();
			isFovarite = videoModel.isLike();
		}
		detailActivityAction = intent.getIntExtra("detail_key_flag", 0);
		isFromMyCloudVideo = intent.getBooleanExtra("detail_show_share", false);

		userLoginModel = UserLoginObservable.getInstance().getData();
		if (userLoginModel.isLogin()) {
			String loginUserId = userLoginModel.getBaseUserInfoModel().getUid();

			if(loginUserId.equals(videoModel.getUid())){
				isFromMyCloudVideo = true;
			}
		}
	}

	/**
	 * Builds the popup once and toggles it on later calls. Whether the settings row is hidden is
	 * decided at creation from the login state at that time.
	 */
	public void showPopup() {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup groupView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.layout_video_detail_more_dialog, null);
			popupWindow = new PopupWindow(groupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);

			// A background drawable is set so that the outside-touchable popup is dismissed by
			// touches outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			textSettingView = (TextView) groupView.findViewById(R.id.setting_item);
			if(!userLoginModel.isLogin()) {
				RelativeLayout settingLayout = (RelativeLayout) groupView.findViewById(R.id.rl_setting_item);
				settingLayout.setVisibility(View.GONE);
				View line = groupView.findViewById(R.id.divider);
				line.setVisibility(View.GONE);
			}
			textSettingView.setOnClickListener(this);
			TextView textDeleteView = (TextView) groupView
					.findViewById(R.id.delete_item);
			textDeleteView.setOnClickListener(this);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mHandler.sendEmptyMessage(MSG_MORE_BTN_ENABLE);
				}
			});
		}
		// The setting label is refreshed on each show because sendVideoPrivacy or a refusal in
		// updateVideoState may have changed the status meanwhile.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			/* set text, the state may have changed while the popupWindow was not shown */
			if(videoModel.getOpenStatus().equals("3")) {
				textSettingView.setText(R.string.video_detail_set_video_public);
			}
			else {
				textSettingView.setText(R.string.video_detail_set_video_private);
			}

			// Disabled while the popup is up; the dismiss listener turns it back on through
			// MSG_MORE_BTN_ENABLE.
			titleBar.getRightButton().setEnabled(false);

			int rightButtonWidth = titleBar.getRightButton().getWidth();
			int dipWidth = DisplayUtil.dipToPx(108);
			int dipMargin = DisplayUtil.dipToPx(8);
			// Moves the popup left of the button. E.g. with a 48 px button and 1 dp = 2 px: -(216
			// - 48 + 16) = -184 px, so a 216 px-wide popup ends 16 px (8 dp) inside the button's
			// right edge.
			int xoffset = -(dipWidth - rightButtonWidth + dipMargin);
			popupWindow.showAsDropDown(titleBar.getRightButton(), xoffset, 8);
		}
	}

	/**
	 * Sends the like change and updates the icon, counter and model before any reply; the server's
	 * answer does not change them afterwards.
	 */
	public void sendFavorite(boolean isFavor) {
		String token = getAuthToken();
		favorDataParam = VideoUtil.changeVideoLike(token,
				videoModel.getOpId(), isFavor);

		int bgRes = isFavor ? R.drawable.video_list_item_like_pressed
				: R.drawable.video_list_item_like_normal;
		videoLike.setImageResource(bgRes);

		if(isFavor) {
			likeNum++;
		}
		else {
			likeNum--;
		}
		// Keeps the counter from going negative, e.g. unliking at 0 gives -1, which becomes 0.
		if (likeNum < 0) {
			likeNum = 0;
		}

		favoriteNum.setText("" + likeNum);
		videoModel.setLike(isFavor);
		videoModel.setLikeNum(likeNum);
	}

	/**
	 * Hiding also removes any pending show runnable, so a queued show can't reopen the keyboard
	 * after it was hidden.
	 */
	private void setImeVisibility(boolean visible) {
		if (visible) {
			mHandler.post(mShowImeRunnable);
		} else {
			mHandler.removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Reads the live login state; returns null when logged out.
	 */
	public String getAuthToken() {
		String token = null;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel.isLogin()) {
			token = mUserLoginModel.getBaseUserInfoModel().getAccessToken();
		} else {
			QLog.e("用户未登录");
		}

		return token;
	}

	/**
	 * Empty text is ignored. Without a network it only hides the keyboard and returns; otherwise
	 * it starts the request and adds the comment to the counter and list at once.
	 */
	public void sendComment(String comment) {
		if (!TextUtils.isEmpty(comment)) {
			if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
				ToastUtil.ToastShort("添加评论失败,网络连接不可用");
				setImeVisibility(false);
				return;
			}
			String token = getAuthToken();

			addCommentDataParam = VideoUtil.addVideoComment(token,
					videoModel.getOpId(), comment);
			// The new comment's id is set later, when updateVideoState gets a successful
			// VIDEO_ADD_COMMENT.
			commentNum++;
			videoModel.setCommentNum(commentNum);
			videoComment.setText("" + commentNum);
			adapter.addComment(comment);
			setImeVisibility(false);
		}
	}

	/**
	 * Toggles the share popup; the share button is disabled while it shows and re-enabled by the
	 * dismiss listener.
	 */
	public void showSharePop(View view) {
		if (sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			videoShare.setEnabled(false);
			shareView.setIconBackground();

			// Places the popup to the anchor's left and centres it on a 40 dp-tall anchor. E.g.
			// height 200 px and 40 dp = 80 px: -(200 - (200 - 80) / 2) = -140 px, so its centre is
			// 40 px above the anchor's bottom.
			sharePop.showAsDropDown(view, -shareView.getViewWidth(),
					-(shareView.getViewHeight() -
							(shareView.getViewHeight() - DisplayUtil.dipToPx(40))/2));
		}

	}

	/**
	 * Must run before showSharePop, which uses sharePop and shareView without a null check.
	 */
	private void initPopView() {
		shareView = new SharePopView(this);
		sharePop = new PopupWindow(shareView, shareView.getViewWidth(),
				shareView.getViewHeight());
		shareView.setCloudeVideoModel(videoModel, sharePop);
		sharePop.setOutsideTouchable(true);
		sharePop.setBackgroundDrawable(new BitmapDrawable());
		sharePop.setAnimationStyle(R.style.PopupAnimation);

		sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHandler.sendEmptyMessage(MSG_SHARE_BTN_ENABLE);
			}
		});
	}

	public void gotoThirdPartyShare() {
		Intent intent = new Intent(this, ThirdPartyShareActivity.class);
		intent.putExtra("third_party_share_video_model",
				videoModel);
		intent.putExtra("third_party_share_sns", 110);
		startActivity(intent);
	}

	/**
	 * Starts the delete request with this activity as the delegate; the result arrives in
	 * onHttpRecvOK or onHttpRecvError with tag GET_VIDEO_DELETE.
	 */
	public void deleteVideo() {
		String token = getAuthToken();
		HttpDataParam request = DataRequest.getCloudVideoDelete(token, videoModel.getFildId());
		TaskManager.startDataRequest(request, this);
	}

	/**
	 * Records the previous status so updateVideoState can put it back on refusal, then flips the
	 * model between "3" and "1" and updates the label, toast and icon before the server answers.
	 */
	public void sendVideoPrivacy(String openStatus) {
		String token = getAuthToken();
		openStatusBeforeChange = videoModel.getOpenStatus();
		privacyDataParam = VideoUtil.changeVideoAuth(token,
				videoModel.getFildId(), openStatus);

		if(videoModel.getOpenStatus().equals("3")) {
			videoModel.setOpenStatus("1");
			if (textSettingView != null)
			textSettingView.setText(R.string.video_detail_set_video_public);
		}
		else {
			videoModel.setOpenStatus("3");
			if (textSettingView != null)
			textSettingView.setText(R.string.video_detail_set_video_private);
		}

		ToastUtil.ToastShort(TextureVideoDetailActivity.this,
							videoModel.getOpenStatus().equals("3")?
							R.string.video_detail_set_video_private_done:
							R.string.video_detail_set_video_public_done);
		playerView.showPrivateIcon();
	}

	/**
	 * Without a network nothing is sent and the status is left unchanged. Otherwise it requests
	 * "1" when the status is "3", and "3" for any other value.
	 */
	public void setVideoAuth() {
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			ToastUtil.ToastShort("改变视频权限失败,网络连接不可用");
			return;
		}

		if(videoModel.getOpenStatus().equals("3")) {
			sendVideoPrivacy("1");
		}
		else {
			sendVideoPrivacy("3");
		}
	}

	/**
	 * Builds the two confirmation dialogs shown through showDialog; each confirm button runs the
	 * same method as the matching menu action.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE_VIDEO:
			dialog = new CustomDialog.Builder(this)
					.setMessage("是否删除该视频").setNegativeButton("取消", null)
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteVideo();
						}
					}).create();
			break;

		case DIALOG_SET_VIDEO_PUBLIC:
			dialog = new CustomDialog.Builder(this)
					.setTitle("提示")
					.setMessage("将视频设置为公开")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									setVideoAuth();
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void gotoAfriendActivity() {
		Intent intent = IntentUtil.goToAFriendActivityIntent(this,
				videoModel.getUid(), videoModel.getUserNick(),videoModel.getIsFriend());
		startActivity(intent);
	}

	/**
	 * True only when logged in and the logged-in uid is non-null and equals uid.
	 */
	public boolean isSameUser(String uid) {
		boolean isSameUser = false;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel.isLogin()) {
			mUserLoginModel.getBaseUserInfoModel()
					.getUserNick();
			String userId = mUserLoginModel.getBaseUserInfoModel().getUid();
			if (userId != null && userId.equals(uid)) {
				isSameUser = true;
			}
		}
		return isSameUser;
	}

	public void gotoLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private final int REQUEST_CODE_GOTO_FULLSCREEN = 500;

	/**
	 * Does nothing until a play source is known. Playing is sent as 0 and paused as 1; the inline
	 * player is released, and onActivityResult later restores the position and state from the
	 * reply.
	 */
	private void gotoFullScreen() {
		if (mFinalVideoUrl == null) {
			return;
		}
		Intent intent = new Intent(this, MovieActivity.class);
		intent.putExtra("progress_value", playerView.getPosition());
		intent.putExtra("play_state", playerView.isPlaying() ? 0 : 1);
		intent.putExtra("title", videoModel.getFileName());
		intent.putExtra("tv_id", videoModel.getTvId());
		intent.putExtra("uid", videoModel.getUid());
		intent.putExtra("detail", true);
		Uri uri = Uri.parse(mFinalVideoUrl);
		intent.setData(uri);

		playerView.pause();
		playerView.release();
		QLog.p("robin player" +" goto FullScreen " + playerView.getPosition());

		startActivityForResult(intent, REQUEST_CODE_GOTO_FULLSCREEN);
	}

	/**
	 * Most actions require login: some open the login screen when logged out, others silently do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_comment_send:

			if (userLoginModel.isLogin()) {
				String content = commentInput.getText().toString();
				// Emptiness is checked on the trimmed text, but the raw text is length-checked and
				// sent; e.g. 101 characters gives the limit toast and sends nothing.
				String trimContent = CodeUtil.trimEnter(content);
				if (!TextUtils.isEmpty(trimContent)) {
					if (content.length() <= TEXT_SIZE_LIMIT) {
						sendComment(content);
						// Without a network nothing was sent, so the text stays for another try.
						if (NetStatuesReceiver.getNetStatues() != NetStatuesReceiver.NetStatues.UNAVAILABLE) {
							commentInput.setText("");
						}
					} else {
						ToastUtil.ToastShort(getString(R.string.share_write_content_limit));
					}
				} else {
					ToastUtil.ToastShort("输入内容为空");
				}
			}
			else {
				gotoLoginActivity();
			}

			break;
		case R.id.iv_video_private:
			if(userLoginModel.isLogin()) {
				showDialog(DIALOG_SET_VIDEO_PUBLIC);
			}
			break;
		case R.id.user_name_click:
			if (userLoginModel.isLogin()) {
				gotoAfriendActivity();
			}
			break;
		case R.id.ib_video_like:
			if (userLoginModel.isLogin()) {
				isFovarite = !isFovarite;
				sendFavorite(isFovarite);
			}
			else {
				gotoLoginActivity();
			}
			break;

		case R.id.tv_video_comment:
			if (userLoginModel.isLogin()) {
				commentInput.requestFocus();
				setImeVisibility(true);
			}
			else {
				gotoLoginActivity();
			}
			break;

		case R.id.iv_video_share:
			showSharePop(videoShare);
			break;

		// Retries the comment load after a failed fetch, hides the error text and puts the footer
		// back into its loading state.
		case R.id.net_error_text:
			if (!userLoginModel.isLogin()) {
				return;
			}

			adapter.getRefreshData();
			textNetError.setVisibility(View.GONE);
			listView.setFootViewAddMore(true, true, false);
			break;

		// The menu's privacy item changes the status right away; only the private icon goes
		// through the confirmation dialog.
		case R.id.setting_item:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

			setVideoAuth();
			break;
		case R.id.delete_item:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

			showDialog(DIALOG_DELETE_VIDEO);
			break;

		// title
		case R.id.ib_titlebar_leftbutton:
			// Uses the same exit animation as the back key in onKeyDown.
			finish();
			overridePendingTransition(R.anim.activity_exit_still,
					R.anim.activity_scale_exit);
			break;
		case R.id.ib_titlebar_rightbutton:
			showPopup();
			break;

		case R.id.iv_fullscreen:
			gotoFullScreen();
			break;

		default:
			break;
		}
	}

	private void initTextListener() {
		mTextwatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String content = commentInput.getText().toString();

				int length = content.length();
				int number = TEXT_SIZE_LIMIT - length;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		commentInput.addTextChangedListener(mTextwatcher);
	}

	/**
	 * Broadcast only inside this app's package, with a fixed check extra and the current model
	 * under "detail_video".
	 */
	private void UpdateCloudVideo() {
		Intent intent = new Intent();
		intent.setAction("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video");
		intent.putExtra("com.iqiyi.share.ui.TextureVideoDetail.check", "75d3e912185582a335a717ee25c74149d8873eaf12088d77");
		intent.putExtra("detail_video", videoModel);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Same shape as UpdateCloudVideo but a different action; sent only after the server confirms
	 * the delete.
	 */
	private void deleteCloudVideo() {
		Intent intent = new Intent();
		intent.setAction("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video");
		intent.putExtra("com.iqiyi.share.ui.TextureVideoDetail.check", "75d3e912185582a335a717ee25c74149d8873eaf12088d77");
		intent.putExtra("detail_video", videoModel);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * The redirect request in flight, kept so cancelHttpRequest can stop it.
	 */
	private HttpDataParam mCurrentHttpparam;
	/**
	 * The play source, either a local path or a server URL; it stays null until one is found, and
	 * gotoFullScreen checks it.
	 */
	private String mFinalVideoUrl;

	/**
	 * Asks the server to resolve the model's mp4 URL; on success the result is taken as a String
	 * and given to the player, which starts playing only for action 2.
	 */
	private void getRedirectUrl() {
		mCurrentHttpparam = DataRequest.getVideoRedirectUrl(videoModel.getMp4Url());
		TaskManager.startDataRequest(mCurrentHttpparam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
				mFinalVideoUrl = (String)result;
				playerView.setVideoPath(mFinalVideoUrl);
				// action 2: start playing as soon as the url is known
				if(detailActivityAction == 2) {
					playerView.startPlay();
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
				ToastUtil.ToastShort("视频加载失败，请重试");
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
			}
		});
	}

	/**
	 * Uses the "play_state" and "progress_value" extras returned by the full-screen screen,
	 * defaulting to 0 when they are absent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_GOTO_FULLSCREEN) {
			int playState = data.getIntExtra("play_state", 0);
			int position = data.getIntExtra("progress_value", 0);
			playerView.resumePlayer(position, playState);
			QLog.p("robin player" +" return back " + position);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the delete request uses this delegate; on success the deletion is broadcast and the
	 * screen closes.
	 */
	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		if (tag == HttpTag.HttpDataTag.GET_VIDEO_DELETE) {
			deleteCloudVideo();
			finish();
		} else if (tag == HttpTag.HttpDataTag.GET_CHANGE_AUTH) {
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
			String errorMsg, Object extraInfo) {
		if (tag == HttpTag.HttpDataTag.GET_VIDEO_DELETE) {
			ToastUtil.ToastShort("删除视频失败, " + errorMsg);
		} else if (tag == HttpTag.HttpDataTag.GET_CHANGE_AUTH) {
		}
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
	}

	private void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Loads the next page of comments when the footer is tapped.
	 */
	@Override
	public void onClickFootView() {
		adapter.getData();
	}

	/**
	 * Handles server results for this screen's operations. Add-like and remove-like results are
	 * ignored, since the like was already applied locally.
	 */
	@Override
	public void updateVideoState(VideoStateModel mVideoStateModel) {
		if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_ADD_COMMENT) {
			if (mVideoStateModel.isOperateSuccess()) {
				adapter.updateCommentid(mVideoStateModel.getCommentId());
			}
		} else if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_GET_COMMENT_LIST) {
			// A null response counts as a failed load: the error text appears and the footer stops
			// offering more.
			VideoCommentListResponse commentListRes = mVideoStateModel
					.getmVideoCommentListResponse();
			if (commentListRes != null) {
				adapter.addData(commentListRes);
				if (commentListRes.getVideoCommentList() != null) {
					// The count is the video's total that the reply gives, not the size of this page.
					commentNum = commentListRes.getCmtNum();
					videoModel.setCommentNum(commentNum);
					videoComment.setText("" + commentNum);
				}
				// The footer offers "more" only when the reply says more pages exist.
				listView.setFootViewAddMore(false, commentListRes.hasMore(),
						false);

			} else {
				textNetError.setVisibility(View.VISIBLE);
				listView.setFootViewAddMore(false, false, false);
			}
		} else if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_CHANGE_AUTH) {
			// The status was flipped before the server answered; a refusal puts it back on the
			// screen that made the change.
			if (!mVideoStateModel.isOperateSuccess() && openStatusBeforeChange != null) {
				videoModel.setOpenStatus(openStatusBeforeChange);
				playerView.showPrivateIcon();
				ToastUtil.ToastShort("改变视频权限失败, " + mVideoStateModel.getErrorMsg());
			}
		} else if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_ADD_LIKE) {

		} else if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_REMOVE_LIKE) {

		} else if (mVideoStateModel.getOperationCode() == VideoStateModel.VideoOperationCode.VIDEO_DELETE_COMMENT) {
			if (!mVideoStateModel.isOperateSuccess()) {
				ToastUtil.ToastShort("删除评论失败  ");
			}
		}
	}

	/**
	 * Called by the adapter after a comment is removed; the counter stays at 0 or above.
	 */
	@Override
	public void deleteItem() {
		commentNum--;
		if (commentNum < 0) {
			commentNum = 0;
		}
		videoModel.setCommentNum(commentNum);
		videoComment.setText("" + commentNum);
	}

	/**
	 * Adapter callback that focuses the input and shows the keyboard, as tapping the comment
	 * counter does.
	 */
	@Override
	public void showIME() {

		commentInput.requestFocus();
		setImeVisibility(true);
	}

	/**
	 * Back closes the screen with the same exit animation as the title bar's left button, instead
	 * of the default transition.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		    overridePendingTransition(R.anim.activity_exit_still, R.anim.activity_scale_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
