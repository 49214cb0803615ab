/*
 * Runs the settings screen, where the user picks a record mode, toggles Wi-Fi-only upload and
 * play, opens the account, login, share, camera, feedback, protocol and about screens, invites
 * friends and checks for app upgrades. onCreate binds the views, routes every row's clicks to
 * onClick and registers with the two singleton observables, and onDestroy unregisters. onResume
 * pulls the current login and setting data from those observables and redraws, and the observer
 * callbacks redraw again whenever either observable pushes a change. Clicks write settings through
 * GlobalSettingUtil, and the update row starts an HTTP request whose outcome arrives in
 * onHttpRecvOK or onHttpRecvError.
 */
package com.iqiyi.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.camera.MediaAdapter;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.GlobalSettingObserver;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.upgrade.UpgradeController;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UpgradeStatus;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;

/**
 * The activity is itself the click listener, the HTTP delegate and the observer for both
 * observables, so one onClick serves every row and picks the action by view id.
 */
public class GlobalSettingActivity extends BaseActivity implements
		OnClickListener, HttpDataDelegate, GlobalSettingObserver,
		UserLoginObserver {

	private TitleBar mTitleBar;

	// 选择录制模式
	private LinearLayout recordModeGroup;

	// 设置标准录制
	private RelativeLayout standardRecordLayout;

	// 选中标准录制
	private ImageView pickStandardRecord;

	// 设置短片录制
	private RelativeLayout shortRecordLayout;

	// 选中短片录制
	private ImageView pickShortRecord;
	// 当前录制模式 1=普通录制，2=短片录制
	private int currentRecordMode;

	// 登录和账号设置
	private LinearLayout loginedGroup;
	private LinearLayout unloginGroupLogin;
	private LinearLayout unloginGroupSns;
	private RelativeLayout mainAccountLayout;
	private RelativeLayout loginLayout;
	private RelativeLayout snsSettingLayout;
	private TextView mainAccountTextView;

	// 设置流量
	private RelativeLayout isOnlyWifiUploadLayout;
	private ImageView isOnlyWifiUploadSwitch;
	// 播放设置
	private ImageView isOnlyWifiPlaySwitch;
	private RelativeLayout cameraLayout;

	// 检测更新,和升级弹出窗口
	private RelativeLayout updateLayout;
	/**
	 * Holds the last upgrade dialog shown, so a later upgrade response does not open a second
	 * dialog while this one is still visible.
	 */
	private CustomDialog upgradeDialog;
	/**
	 * Parameters of the latest update check, replaced on each tap of the update row.
	 */
	private HttpDataParam httpParams;

	// 沟通建议
	private RelativeLayout feedbackLayout;

	// 邀请好友
	private RelativeLayout inviteLayout;

	// 用户服务协议
	private RelativeLayout protocolLayout;

	// 关于
	private RelativeLayout aboutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_setting);

		// 初始化控件
		mTitleBar = (TitleBar) findViewById(R.id.setting_titlebar);

		recordModeGroup = (LinearLayout) findViewById(R.id.layout_setting_record_mode_group);
		standardRecordLayout = (RelativeLayout) findViewById(R.id.standard_record_mode);
		pickStandardRecord = (ImageView) findViewById(R.id.standard_record_mode_pick);
		shortRecordLayout = (RelativeLayout) findViewById(R.id.short_record_mode);
		pickShortRecord = (ImageView) findViewById(R.id.short_record_mode_pick);

		loginedGroup = (LinearLayout) findViewById(R.id.layout_setting_logined_group);
		unloginGroupLogin = (LinearLayout) findViewById(R.id.layout_setting_unlogin_group_login);
		unloginGroupSns = (LinearLayout) findViewById(R.id.layout_setting_unlogin_group_sns);
		mainAccountLayout = (RelativeLayout) findViewById(R.id.layout_setting_main_account);
		mainAccountTextView = (TextView) findViewById(R.id.setting_label_main_account_nick);
		loginLayout = (RelativeLayout) findViewById(R.id.layout_setting_login);
		snsSettingLayout = (RelativeLayout) findViewById(R.id.layout_setting_sns);

		isOnlyWifiUploadLayout = (RelativeLayout) findViewById(R.id.layout_setting_onlywifi_upload);
		cameraLayout = (RelativeLayout) findViewById(R.id.layout_setting_camera);
		isOnlyWifiUploadSwitch = (ImageView) findViewById(R.id.setting_wifi_upload_check);
		isOnlyWifiPlaySwitch = (ImageView) findViewById(R.id.setting_wifi_play_check);

		updateLayout = (RelativeLayout) findViewById(R.id.layout_setting_update);

		feedbackLayout = (RelativeLayout) findViewById(R.id.layout_setting_feedback);
		inviteLayout = (RelativeLayout) findViewById(R.id.layout_setting_invite);
		protocolLayout = (RelativeLayout) findViewById(R.id.layout_setting_protocol);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_setting_about);

		// 给每个控件设置监听点击事件
		standardRecordLayout.setOnClickListener(this);
		shortRecordLayout.setOnClickListener(this);

		mainAccountLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		snsSettingLayout.setOnClickListener(this);

		isOnlyWifiUploadSwitch.setOnClickListener(this);
		isOnlyWifiPlaySwitch.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);

		updateLayout.setOnClickListener(this);

		feedbackLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		protocolLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

		// 设置title的相关属性
		mTitleBar.setTitleView(getString(R.string.title_setting),
				R.drawable.actionbar_cancel_bg, 0);
		// The left title button only finishes the screen and returns no result to the caller.
		mTitleBar.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalSettingActivity.this.finish();
			}
		});

		// 注册通知
		GlobalSettingObservable.getInstance().registerObserver(this);
		// Each registration here is paired with a removal in onDestroy; without the removal the
		// singletons would keep calling UI methods on a destroyed activity.
		UserLoginObservable.getInstance().registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止通知
		GlobalSettingObservable.getInstance().removeObserver(this);
		UserLoginObservable.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		QLog.p("GlobalSettingActivity,  ----onResume()");
		// The screen is redrawn on every resume, so changes made in screens opened from here, such
		// as login or account, show on return even if no notification arrived.
		updateUI();
	}

	// Update UI,Show StandardMode or ShortMode
	private void updateUI() {
		// 如果不支持，则隐藏录制模式选择项
		if (MediaAdapter.getInstance().getSupportType()
				.equals(MediaAdapter.SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT)) {
			// The group is only ever hidden here, never shown again; for other support types the
			// layout's own visibility applies.
			recordModeGroup.setVisibility(View.GONE);
		}

		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		// The login model from the observable is dereferenced without a null check, so the
		// observable must always hold one.
		boolean isLogin = mUserLoginModel.isLogin();
		BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel
				.getBaseUserInfoModel();
		updateLoginUI(isLogin, mBaseUserInfoModel);

		GlobalSetting settings = GlobalSettingObservable.getInstance()
				.getData();
		updateSettingUI(settings);
	}

	private void updateSettingUI(GlobalSetting settings) {
		if (settings != null) {
			// check mainRecordMode ,pick short record or standard record,show
			// pick icon following the latest record mode
			currentRecordMode = settings.getMainRecordMode();
			// Value 1 selects standard and 2 selects short. Any other value leaves both pick icons
			// as they were, but currentRecordMode still takes that value and onClick compares
			// against it.
			switch (currentRecordMode) {
			case 1:
				pickStandardRecord.setVisibility(View.VISIBLE);
				pickShortRecord.setVisibility(View.GONE);
				break;
			case 2:
				pickShortRecord.setVisibility(View.VISIBLE);
				pickStandardRecord.setVisibility(View.GONE);
				break;
			}

			// update isOnlyWifiUploadSwitch & isOnlyWifiPlaySwitch
			isOnlyWifiUploadSwitch
					.setImageResource(settings.isOnlyWifiUpload() ? R.drawable.set_on
							: R.drawable.set_off);
			isOnlyWifiPlaySwitch
					.setImageResource(settings.isOnlyWifiPlay() ? R.drawable.set_on
							: R.drawable.set_off);
		}
	}

	/**
	 * The three groups are toggled together: when logged in, the account group shows and both
	 * unlogged groups hide, and the reverse when logged out. If the user info is null, only an
	 * error is logged and the nickname keeps its previous text.
	 */
	private void updateLoginUI(boolean isLogin, BaseUserInfoModel mBaseUserInfoModel) {
		if (isLogin) {
				QLog.p("In GlobalSettingActivity, 已登录");
				loginedGroup.setVisibility(View.VISIBLE);
				unloginGroupSns.setVisibility(View.GONE);
				unloginGroupLogin.setVisibility(View.GONE);
				if (mBaseUserInfoModel == null) {
					QLog.e("取不到用户信息!!");
				} else {
					mainAccountTextView.setText(mBaseUserInfoModel.getUserNick());
				}
			
		} else {
			loginedGroup.setVisibility(View.GONE);
			unloginGroupSns.setVisibility(View.VISIBLE);
			unloginGroupLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		boolean b;
		// 获取Setting设置Model
		GlobalSetting settings = GlobalSettingObservable.getInstance()
				.getData();
		switch (v.getId()) {
		case R.id.standard_record_mode:
			// Tapping the mode already active does nothing. Otherwise the new mode is saved and
			// the capture screen is started. For example, with currentRecordMode 1, a tap on short
			// calls updateRecordMode(2). The field itself changes only when updateSettingUI runs
			// later.
			if (currentRecordMode != 1) {
				// 设置普通录制模式
				GlobalSettingUtil
						.updateRecordMode(1);
				startActivity(IntentUtil
						.backToCaptureActivityIntent(GlobalSettingActivity.this));
			}
			break;
		case R.id.short_record_mode:
			if (currentRecordMode != 2) {
				// 设置短片录制模式
				GlobalSettingUtil
						.updateRecordMode(2);
				startActivity(IntentUtil
						.backToCaptureActivityIntent(GlobalSettingActivity.this));
			}
			break;
		case R.id.layout_setting_main_account:
			Intent accountIntent = new Intent(this, AccountActivity.class);
			this.startActivity(accountIntent);
			break;
		case R.id.layout_setting_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			this.startActivity(loginIntent);
			break;
		case R.id.layout_setting_sns:
			Intent snsIntetn = new Intent(this, ShareSettingActivity.class);
			this.startActivity(snsIntetn);
			break;
		case R.id.setting_wifi_upload_check:
			// The new value is the inverse of the stored one, and the icon is set at once instead
			// of waiting for the observer notification.
			b = !settings.isOnlyWifiUpload();
			GlobalSettingUtil.updateOnlyWifiUpload(b);
			isOnlyWifiUploadSwitch
					.setImageResource(b ? R.drawable.set_on : R.drawable.set_off);
			// Pending tasks follow the new switch. On Wi-Fi they restart whatever the value. On
			// mobile, turning the switch off (b false) restarts them and turning it on cancels
			// them; for example, on mobile going from off to on gives b true, so
			// cancelAllRemainTasks runs. Any other network state leaves the tasks untouched.
			NetStatuesReceiver.NetStatues netStatues = NetStatuesReceiver.getNetStatues();
			// 如果是Wifi，直接重新启动
			if (netStatues == NetStatuesReceiver.NetStatues.WIFI
					|| (netStatues == NetStatuesReceiver.NetStatues.MOBILE && !b)) {
				ServiceUtil.restartAllRemainTasks();
			} else if (netStatues == NetStatuesReceiver.NetStatues.MOBILE
					&& b) {
				// 移动网络下仅Wifi上传，取消剩余任务
				ServiceUtil.cancelAllRemainTasks();
			}
			break;
		case R.id.setting_wifi_play_check:
			b = !settings.isOnlyWifiPlay();
			GlobalSettingUtil.updateOnlyWifiPlay(b);
			isOnlyWifiPlaySwitch
					.setImageResource(b ? R.drawable.set_on : R.drawable.set_off);
			break;
		case R.id.layout_setting_camera:
			Intent cameraregulate = new Intent(this,
					CameraRegulateActivity.class);
			this.startActivity(cameraregulate);
			break;
		case R.id.layout_setting_update:
			ToastUtil.ToastShort(getResources().getString(
					R.string.setting_update_checking));
			// Each tap starts a new request, and its outcome is delivered to this activity through
			// the delegate callbacks below.
			httpParams = DataRequest.getAppUpdate();
			TaskManager.startDataRequest(httpParams,
					GlobalSettingActivity.this);
			break;
		case R.id.layout_setting_feedback:
			Intent feedback = new Intent(this, FeedbackActivity.class);
			this.startActivity(feedback);
			break;
		case R.id.layout_setting_invite:
			inviteUser();
			break;
		case R.id.layout_setting_protocol:
			Intent protocol = new Intent(this, PhpActivity.class);
			// PhpActivity takes the page title and URL from the "php_title" and "php_url" extras.
			protocol.putExtra("php_title", getString(R.string.protocol_title));
			protocol.putExtra("php_url",
					DataRequest.USER_SERVICE_PROTOCOL_URL);
			this.startActivity(protocol);
			break;

		case R.id.layout_setting_about:
			Intent about = new Intent(this, AboutActivity.class);
			this.startActivity(about);
			break;
		default:
			break;
		}
	}

	private void inviteUser() {
		// Builds a plain-text share whose body is the invite text followed by the device model. It
		// is wrapped in a chooser titled with this activity's title, so the user picks the target
		// app.
		Intent gintent = new Intent(Intent.ACTION_SEND, null);
		gintent.addCategory(Intent.CATEGORY_DEFAULT);
		gintent.setType("text/plain");
		gintent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.invite_subject));
		gintent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.invite_content) + DeviceUtil.getDeviceModel());
		gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(gintent, getTitle()));
	}

	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {

		// The result is cast to UpgradeStatus without a check; the only request this class starts
		// is the update check.
		UpgradeStatus us = (UpgradeStatus) result;
		// A null status, or a response arriving while the activity is paused, is dropped silently
		// with no toast.
		String status = us.getStatus();
		// 判断status
		if (status == null || this.isActivityPaused())
			return;
		
		UpgradeController upgradeController = new UpgradeController();
		// 顺便校正下，是否需要提示更新
		if (upgradeController.needUpgrade(us)) {
			// When an upgrade is needed, the stored upgrade flag is rewritten before the status is
			// shown.
			upgradeController.reWriteCanBeUpgrade(us);
		}
		// Status "0" means no update and shows a toast; any other non-null status tries to show an
		// upgrade dialog.
		if ("0".equals(status)) {
			ToastUtil.ToastShort(getResources().getString(
					R.string.setting_no_update));
		} else {
			CustomDialog dialog = upgradeController.createUpgradeDialog(this,
					us, null);
			// 此处判断upgradeDialog，可能导致有时候不弹出升级提示了
			if (dialog != null
					&& (upgradeDialog == null || !upgradeDialog.isShowing())) {
				upgradeDialog = dialog;
				upgradeDialog.show();
			}
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
			String errorMsg, Object extraInfo) {

		// Every error code gives the same failure toast, and a cancelled request is ignored.
		ToastUtil.ToastShort(getResources().getString(
				R.string.setting_update_check_fail));
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
	}

	// GlobalSettingObservable通知接口
	@Override
	public void updateSetting(GlobalSetting setting) {
		QLog.p("GlobalSettingObserver接收到通知");
		// A null notification is ignored, so the switches and pick icons keep their last state.
		if (setting != null) {
			updateSettingUI(setting);
		}
	}
	
	// UserLoginObservable通知接口
	@Override
	public void updateUserLogin(UserLoginModel mUserLoginObservableModel) {
		QLog.p("UserLoginObservable接收到通知,mUserLoginObservableModel="
				+ mUserLoginObservableModel);
		// A null model is ignored, so the login groups and nickname keep their last state.
		if (mUserLoginObservableModel != null) {
			updateLoginUI(mUserLoginObservableModel.isLogin(),
					mUserLoginObservableModel.getBaseUserInfoModel());
		}
	}
}
