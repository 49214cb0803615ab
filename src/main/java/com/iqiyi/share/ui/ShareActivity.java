/*
 * Lets the user title a recorded video, choose between keeping it locked (private) and sharing it,
 * and pick which bound social networks get it, then writes those choices into the share job and
 * returns to the main screen. onResume rebuilds state from the launching Intent and the global
 * bind model, then attaches listeners, so the job and bind flags are set before any click can
 * arrive. Bind changes reach the activity through SnsBindObservable via updateSnsBind. Thumbnails
 * load asynchronously and are applied in onBitmapSuccess only if the image view's tag still
 * matches. Back and the left title button cancel the pending share through ServiceUtil.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.controller.image.VideoThumbnailRequest;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.SnsEntryController;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class ShareActivity extends BaseActivity implements
		OnClickListener, SnsBindObserver, BaseImageResponse {
	private final String TAG = ShareActivity.class.getSimpleName();

	private TitleBar mTitleBar;
	private EditText mEditVideoTitle = null;
	private TextView titleLimit = null;
	/**
	 * Maximum title length in characters; shown as the starting countdown in titleLimit and
	 * enforced again by isVideoTitleValid before sharing.
	 */
	private final int TEXT_SIZE_LIMIT_VIDEO_TITLE = 100;
	private LinearLayout shareLayoutSnsListGroup = null;
	private ImageView shareSina = null;
	private ImageView shareRenren = null;
	private ImageView shareQQZone = null;
	private TextView sinaNick = null;
	private TextView renrenNick = null;
	private TextView qqNick = null;
	private ImageView shareLock = null;
	/**
	 * When true the network list is hidden and share() passes an open status of false; a
	 * logged-out user is forced to true by initView, with the toggle hidden.
	 */
	private boolean isVideoLock = false;
	/**
	 * Bind flags mirror SnsBindInfoModel, while the check flags hold the user's picks;
	 * updateSnsCheckStateUI clears any check flag whose network is not bound.
	 */
	private boolean isSinaBinded = false;
	private boolean isRenrenBinded = false;
	private boolean isQqBinded = false;
	private boolean isSinaCheck = false;
	private boolean isRenrenCheck = false;
	private boolean isQqCheck = false;
	private ImageView videoThumbnailView;
	private SnsEntryController mSnsEntryController;
	/**
	 * Share job read from the Intent extra "video_processor"; share() fills in title, network list
	 * and open status before handing it to ServiceUtil.
	 */
	private VideoProcessorModel mVideoProcessorModel;
	private RelativeLayout sharePrivateLayout;
	private String snsList;
	/**
	 * initListener runs on every onResume, so this flag keeps a second TextWatcher from being
	 * added to the title field.
	 */
	private boolean isTitleWatcherAdded = false;

	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private final int DIALOG_2G_3G_UPLOAD_NOTICE = 605;
	private final int DIALOG_NO_NET_NOTICE = 606;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_share);
		QLog.p("进入ShareActivity");

		mTitleBar = (TitleBar) findViewById(R.id.share_titlebar);
		videoThumbnailView = (ImageView) findViewById(R.id.share_album_image);
		sharePrivateLayout = (RelativeLayout) findViewById(R.id.share_private_layout);
		shareLayoutSnsListGroup = (LinearLayout) findViewById(R.id.share_sns_choose_group);
		shareSina = (ImageView) findViewById(R.id.share_sina_image);
		shareRenren = (ImageView) findViewById(R.id.share_renren_image);
		shareQQZone = (ImageView) findViewById(R.id.share_qzone_image);

		sinaNick = (TextView) findViewById(R.id.share_sina_nick);
		qqNick = (TextView) findViewById(R.id.share_qq_nick);
		renrenNick = (TextView) findViewById(R.id.share_renren_nick);
		shareLock = (ImageView) findViewById(R.id.share_lock_video);
		mEditVideoTitle = (EditText) findViewById(R.id.share_title_text);
		titleLimit = (TextView) findViewById(R.id.share_title_text_limit);
		titleLimit.setText(String.valueOf(TEXT_SIZE_LIMIT_VIDEO_TITLE));
		mSnsEntryController = new SnsEntryController(ShareActivity.this);
		// Focus goes to the thumbnail and the soft input mode is set to always hidden, so entering
		// the screen does not pop the keyboard over the title field.
		videoThumbnailView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm.hideSoftInputFromWindow(mEditVideoTitle.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancels the share job only when one was passed in, then falls through to default
		// handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mVideoProcessorModel != null) {
			ServiceUtil.cancelShare(mVideoProcessorModel);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wires the title bar buttons, the three network rows, the lock toggle and the title counter;
	 * because it runs from onResume, the click handlers and observer registration are applied
	 * again on each resume.
	 */
	private void initListener() {
		mTitleBar.getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceUtil.cancelShare(mVideoProcessorModel);
				ShareActivity.this.finish();
			}
		});

		mTitleBar.getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalSetting mGlobalSetting = GlobalSettingObservable
						.getInstance().getData();
				boolean isWifiSwitchOn = mGlobalSetting.isOnlyWifiUpload();
				NetStatues nowNetStatue = NetStatuesReceiver.getNetStatues();
				// 仅做判断，网络检查在share()中进行
				if (isWifiSwitchOn && nowNetStatue != NetStatues.WIFI) {
				}
				// share() itself chooses between the no-network dialog, the mobile-data warning
				// and the actual submission.
				share();
			}
		});

		RelativeLayout layoutSnsListSina = (RelativeLayout) findViewById(R.id.share_layout_snsList_sina);
		layoutSnsListSina.setOnClickListener(this);
		RelativeLayout layoutSnsListRenren = (RelativeLayout) findViewById(R.id.share_layout_snsList_renren);
		layoutSnsListRenren.setOnClickListener(this);
		RelativeLayout layoutSnsListQzone = (RelativeLayout) findViewById(R.id.share_layout_snsList_qzone);
		layoutSnsListQzone.setOnClickListener(this);
		shareLock.setOnClickListener(this);

		if (!isTitleWatcherAdded) {
		isTitleWatcherAdded = true;
		mEditVideoTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts down the remaining characters: with 103 characters diff is -3, so the
				// counter turns the warning color, shows -3 and a toast appears; the title is only
				// blocked later, by isVideoTitleValid in share().
				String content = mEditVideoTitle.getText().toString();
				int len = content.length();
				int diff = TEXT_SIZE_LIMIT_VIDEO_TITLE - len;
				if (diff >= 0) {
					titleLimit.setTextColor(getResources().getColor(
							R.color.text_light_gray));

				} else {
					titleLimit.setTextColor(getResources().getColor(
							R.color.color_warning));
					ToastUtil.ToastShort("标题不能超过100个字！");
				}
				titleLimit.setText(String.valueOf(diff));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		}

		// Lets an authorization finished elsewhere refresh the network rows; the matching removal
		// is in onDestroy.
		SnsBindObservable.getInstance().registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SnsBindObservable.getInstance().removeObserver(this);
	}

	/**
	 * Reads the video Uri and job from the Intent, starts the thumbnail load, syncs bind state,
	 * and applies the lock layout or the forced lock for logged-out users.
	 */
	private void initView() {
		mTitleBar.setTitleView(getString(R.string.share_title),
				R.drawable.actionbar_cancel_bg, getString(R.string.ok));
		Intent intent = getIntent();
		Uri videoUri = intent.getData();
		mVideoProcessorModel = intent
				.getParcelableExtra("video_processor");
		if (videoUri != null) {
			String videoPath = VideoUtil.getDataPath(getContentResolver(),
					videoUri);
			// An empty path or a missing file shows a toast and finishes the activity.
			if (TextUtils.isEmpty(videoPath) || !FileUtil.exists(videoPath)) {
				QLog.e("ShareActivity视频文件出错");
				ToastUtil.ToastShort(getString(R.string.video_has_gone));
				finish();
			}

			VideoThumbnailRequest thumbnailRequest = ImageRequest
					.getVideoThumbnailRequest(videoUri, videoPath, null);
			// The request's md5 is stored as the view tag so that a late asynchronous result can
			// be matched in onBitmapSuccess.
			videoThumbnailView.setTag(thumbnailRequest.getMd5Code());
			// A non-null return is shown at once; otherwise the default album image stays until
			// onBitmapSuccess delivers the thumbnail.
			final Bitmap bm = TaskManager.startVideoThumbnailRequest(
					thumbnailRequest, this);
			if (bm != null) {
				videoThumbnailView.setImageBitmap(bm);
			} else {
				videoThumbnailView.setImageBitmap(ImageUtil.FromResToBitmap(
						getResources(), R.drawable.album_default_image));
			}
		}
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance()
				.getData();
		if (mSnsBindInfoModel != null) {
			updateSnsListAuth(mSnsBindInfoModel);
		}
		if (SPUserUtil.isMainUserLogined()) {
			updateUIByLock();
		} else {
			shareLock.setVisibility(View.GONE);
			// 未登录时隐藏锁按钮并设为锁定
			isVideoLock = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		initListener();
	}

	/**
	 * Copies the three bind flags from the model and redraws the rows; called on resume and on
	 * every non-null bind notification.
	 */
	private void updateSnsListAuth(SnsBindInfoModel mSnsBindInfoModel) {
		QLog.p("In updateSnsListAuth(),mSnsBindInfoModel="
				+ mSnsBindInfoModel.toString() + ", isSinaCheck="
				+ isSinaCheck + ", isRenrenCheck=" + isRenrenCheck
				+ ", isQqCheck=" + isQqCheck);
		isSinaBinded = mSnsBindInfoModel.isSinaBinded();
		isRenrenBinded = mSnsBindInfoModel.isRenrenBinded();
		isQqBinded = mSnsBindInfoModel.isQQBinded();
		updateSnsCheckStateUI();
	}

	/**
	 * Labels each network as selected, not selected or not bound, and picks the pick or unpick
	 * icon. A check flag set by onClick before an authorization request is reset here while the
	 * network is still unbound. If a bind notification marking it bound arrives first, the network
	 * shows as already selected.
	 */
	private void updateSnsCheckStateUI() {
		sinaNick.setText(isSinaBinded ? (isSinaCheck ? "已选择" : "未选择") : "未绑定");
		qqNick.setText(isQqBinded ? (isQqCheck ? "已选择" : "未选择") : "未绑定");
		renrenNick.setText(isRenrenBinded ? (isRenrenCheck ? "已选择" : "未选择")
				: "未绑定");
		if (!isSinaBinded) {
			if (isSinaCheck)
				isSinaCheck = false;
			shareSina.setImageResource(R.drawable.share_sina_unpick);
		} else {
			shareSina.setImageResource(isSinaCheck ? R.drawable.share_sina_pick
					: R.drawable.share_sina_unpick);
		}

		if (!isRenrenBinded) {
			if (isRenrenCheck)
				isRenrenCheck = false;
			shareRenren.setImageResource(R.drawable.share_renren_unpick);
		} else {
			shareRenren
					.setImageResource(isRenrenCheck ? R.drawable.share_renren_pick
							: R.drawable.share_renren_unpick);
		}

		if (!isQqBinded) {
			if (isQqCheck)
				isQqCheck = false;
			shareQQZone.setImageResource(R.drawable.share_qzone_unpick);
		} else {
			shareQQZone.setImageResource(isQqCheck ? R.drawable.share_qzone_pick
					: R.drawable.share_qzone_unpick);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_lock_video:
			// Flips between private and shared and swaps the visible layout; the lock button is
			// only visible, and so clickable, for a logged-in user.
			isVideoLock = !isVideoLock;
			updateUIByLock();
			break;
		case R.id.share_layout_snsList_sina:
			if (isSinaBinded) {
				isSinaCheck = !isSinaCheck;
				updateSnsCheckStateUI();
			} else {
				isSinaCheck = true;
				mSnsEntryController
						.requestAuth("1");
			}
			break;
		case R.id.share_layout_snsList_renren:
			if (isRenrenBinded) {
				isRenrenCheck = !isRenrenCheck;
				updateSnsCheckStateUI();
			} else {
				isRenrenCheck = true;
				mSnsEntryController
						.requestAuth("4");
			}
			break;
		case R.id.share_layout_snsList_qzone:
			if (isQqBinded) {
				isQqCheck = !isQqCheck;
				updateSnsCheckStateUI();
			} else {
				isQqCheck = true;
				mSnsEntryController
						.requestAuth("2");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_2G_3G_UPLOAD_NOTICE:
			dialog = DialogUtil.create2G3GNoticeDialog(ShareActivity.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							GlobalSettingUtil.updateOnlyWifiUpload(false);
							share();
							ToastUtil.ToastLong(ShareActivity.this,
									R.string.toast_already_open_2g3g_upload);
						}
					});
			dialog.show();
			break;
		case DIALOG_NO_NET_NOTICE:
			dialog = DialogUtil.createNoNetNoticeDialog(ShareActivity.this);
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Builds the title used when the field is empty: the logged-in user's nickname or a fixed
	 * first-person word, then a fixed suffix and the current time formatted as yyyy-MM-dd HH:mm.
	 */
	private String generateDefaultTitle() {
		StringBuilder defaultTitle = new StringBuilder();
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel.isLogin()) {
			defaultTitle.append(mUserLoginModel.getBaseUserInfoModel()
					.getUserNick());
		} else {
			defaultTitle.append("我");
		}
		defaultTitle.append("的视频 "
				+ CodeUtil.converTimeToDate(System.currentTimeMillis(),
						"yyyy-MM-dd HH:mm"));
		return defaultTitle.toString();
	}

	/**
	 * Trims line breaks, rejects titles over the limit and substitutes a default for an empty
	 * title, then checks the network. No connection shows a dialog, and mobile data with
	 * Wi-Fi-only upload on shows the warning. Otherwise the job is updated, passed to the service
	 * and the main screen is opened.
	 */
	private void share() {
		String title = CodeUtil.trimEnter(mEditVideoTitle.getText().toString());
		if (!isVideoTitleValid(title))
			return;
		if (title.length() <= 0)
			title = generateDefaultTitle();
		if (NetStatuesReceiver.getNetStatues() == NetStatues.UNAVAILABLE) {
			showDialog(DIALOG_NO_NET_NOTICE);
		} else {
			GlobalSetting globalSetting = GlobalSettingObservable
					.getInstance().getData();
			if (NetStatuesReceiver.getNetStatues() == NetStatues.MOBILE
					&& globalSetting.isOnlyWifiUpload()) {
				showDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
			} else {
				snsList = generateShareSnsList();
				QLog.p(" isVideoLock = " + isVideoLock + ", snsList = "
						+ snsList + ", title=" + title);
				mVideoProcessorModel.setTitle(title);
				mVideoProcessorModel.setSnsList(snsList);
				// The open status is the inverse of the lock flag.
				mVideoProcessorModel.setOpenStatus(isVideoLock ? false : true);
				ServiceUtil.updateShareInfo(mVideoProcessorModel);
				Intent intent = IntentUtil.backToMainActivityIntent(
						ShareActivity.this, 1);
				intent.putExtra("cloud_video_key_go_top", true);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result, with its codes unchanged, to the controller's Sina
		// callback.
		if (mSnsEntryController != null) {
			mSnsEntryController.requestSinaCallback(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Returns the checked network codes joined by commas in the fixed order 1, 2, 4, or null when
	 * nothing is checked or a logged-in user has locked the video.
	 */
	private String generateShareSnsList() {
		String snsList = null;
		// A logged-out user is always locked by initView, so the second condition still lets their
		// checked networks through.
		if (!isVideoLock || !SPUserUtil.isMainUserLogined()) {
			StringBuilder shareSnsList = new StringBuilder();
			if (isSinaCheck)
				shareSnsList.append("1,");
			if (isQqCheck)
				shareSnsList.append("2,");
			if (isRenrenCheck)
				shareSnsList.append("4,");
			int len = shareSnsList.length();
			if (len != 0) {
				// Drops the trailing comma: Sina and Renren checked build "1,4," and return "1,4".
				snsList = shareSnsList.substring(0, len - 1);
			}
		}
		return snsList;
	}

	/**
	 * Titles of exactly 100 characters pass; 101 or more show a toast and stop share().
	 */
	private boolean isVideoTitleValid(String title) {
		if (title.length() > TEXT_SIZE_LIMIT_VIDEO_TITLE) {
			ToastUtil.ToastShort(getString(R.string.feedback_too_long_text));
			return false;
		}
		return true;
	}

    /**
     * Locked shows the private notice and hides the network list; unlocked does the reverse.
     */
    private void updateUIByLock() {
        if (isVideoLock) {
			shareLock.setImageResource(R.drawable.share_lock);
            sharePrivateLayout.setVisibility(View.VISIBLE);
            shareLayoutSnsListGroup.setVisibility(View.GONE);
        } else {
			shareLock.setImageResource(R.drawable.share_unlock);
            sharePrivateLayout.setVisibility(View.GONE);
            shareLayoutSnsListGroup.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void updateSnsBind(SnsBindInfoModel mSnsBindInfoModel) {
		QLog.p("ShareActivity接收到全局绑定的通知\n hashCode = " + hashCode());
		if (mSnsBindInfoModel != null) {
			updateSnsListAuth(mSnsBindInfoModel);
		}
	}

	@Override
	public void onBitmapSuccess(Bitmap bm, String md5Code, Object extraObj) {
		if (!TextUtils.isEmpty(md5Code) && bm != null) {
			String imgTagMd5Code = (String) videoThumbnailView.getTag();
			if (!TextUtils.isEmpty(imgTagMd5Code)
					&& imgTagMd5Code.equals(md5Code)) {
				videoThumbnailView.setImageBitmap(bm);
			}
		}
	}

	@Override
	public void onBitmapFailed(String md5Code, Object extraObj, String errorMsg) {
	}

	@Override
	public void onBitmapCancelled(String md5Code, Object extraObj,
			String errorMsg) {
	}

}
