/*
 * Runs the "me" account screen: it shows the nickname, a masked phone number and whether a
 * third-party account is bound, and sends each row click to a settings screen, registration, bind
 * or unbind, or logout. onCreate finds the views and creates three helpers: a RequestManager, an
 * SnsAuthController and a HomeController, with this activity as their listener and callback. Each
 * onResume re-reads the bound account and the user session, and opens login with request code 258
 * when there is no session. Results of started screens return through onActivityResult, which
 * forwards unknown request codes to snsController. Network calls use requestController with an
 * AccountRequestCallback, inside a processing dialog opened by showProcessingDialog and closed by
 * dismissProcessingDialog.
 */
package com.iqiyi.share.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.listener.SnsBindListener;
import com.iqiyi.share.controller.home.HomeCallback;
import com.iqiyi.share.controller.home.HomeController;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.sns.auth.SnsAuthController;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.SnsAccount;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialog;

import java.util.ArrayList;

/**
 * 我 界面，帐号绑定、安全设置、消息设置、隐私设置、退出等功能入口
 * 
 * @see com.iqiyi.share.ui.NewFoundActivity
 * 
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener, SnsBindListener, HomeCallback {
	/**
	 * Log tag passed to QLog.
	 */
	static final String TAG = UserAccountActivity.class
			.getSimpleName();

	private TextView nameView;// 帐号昵称
	private View registerRow;// 注册
	private ImageView arrowIcon;// 注册箭头
	private TextView registerText;// 手机号注册
	private TextView phoneText;// 显示手机号码
	private View snsBindRow;// 第三方帐号行
	private ImageView snsIcon;// 第三方帐号图标
	private TextView snsStatusText;// 是否绑定第三方帐户
	private View safetyRow;// 帐户安全
	private View messageSettingRow;// 消息设置
	private View privacySettingRow;// 隐私设置
	private Button logoutButton;// 退出按钮

	/* 第三方帐号登录、绑定 */
	private SnsAuthController snsController;

	private ProcessingDialog progressDialog;
	/* 数据请求 */
	private RequestManager requestController;
	/**
	 * First bound account read from PushPreferences by refreshBindState; onClick uses it on the
	 * third-party row to choose between unbinding and starting authorization.
	 */
	private String boundAccount;
	private HomeController accountController;

	/** 绑定帐号后更新界面元素显示 */
	final void refreshBindState() {

		// 取第一个绑定的帐号
		boundAccount = PushPreferences
				.getBoundAccounts(getApplicationContext())[0];

		// A non-blank account shows the "modify account" text and the already-bound icon; a null
		// or blank one shows the register text and the bind icon.
		if (StringUtils.isNotBlank(boundAccount)) {
			snsStatusText.setText(R.string.modify_account);
			snsIcon.setImageResource(R.drawable.ic_me_already_bind);
		} else {
			snsStatusText.setText(R.string.register);
			snsIcon.setImageResource(R.drawable.ic_me_bind_account);
		}
	}

	/**
	 * 显示loading对话框UI
	 * @param titleId
	 *            显示标题文字ID
	 */
	private void showProcessingDialog(int titleId) {
		// Any dialog already tagged "processing_dialog" is removed in the same transaction, so a
		// second call replaces the first dialog rather than stacking it.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"processing_dialog");

		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		// Create and show the dialog.
		progressDialog = new ProcessingDialog();
		progressDialog.setMessage(getString(titleId));
		// The dialog is made not closable so it stays up until dismissProcessingDialog runs.
		progressDialog.setClosable(false);
		progressDialog.show(ft, "processing_dialog");
	}

	final void dismissProcessingDialog() {
		// Only a visible dialog is dismissed and cleared; if it is not visible, the reference is
		// kept.
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected ComponentName getHostComponent() {
		// Reports this activity's own component as the host.
		return this.getComponentName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 101 only refreshes the binding display; 258 is the login screen, whose failure sends the
		// user to the hotline and closes this screen; 100 carries a bound account name in
		// "ouname".
		switch (requestCode) {
		case 101:
			refreshBindState();
			break;
		case 258:// 登录
			if (resultCode == RESULT_OK) {
				refreshBindState();
			} else {
				openHotline();
			}
			break;

		case 100:
			// 保存返回的绑定帐号到偏好设置文件中
			if (resultCode == RESULT_OK && data != null
					&& data.hasExtra("ouname")) {
				String ouname = data.getStringExtra("ouname");
				if (StringUtils.isNotBlank(ouname)) {
					ToastUtil.ToastShort(getApplicationContext(),
							R.string.ok_bind_oukus);
					SnsAccount snsAccount = new SnsAccount();
					// The returned name is stored as a single account of type 2 and then shown at
					// once through refreshBindState.
					snsAccount.setType(2);
					snsAccount.setName(ouname);
					ArrayList<SnsAccount> accounts = new ArrayList<SnsAccount>();
					accounts.add(snsAccount);
					PushPreferences.saveBoundAccounts(getApplicationContext(),
							accounts);
					refreshBindState();
				}
			}
			break;

		// Any other request code goes to snsController, so third-party authorization results reach
		// it.
		default:
			snsController
					.handleActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/** 打开在线客服 */
	private void openHotline() {
		Intent hotline = IntentFactory.createMainIntent(
				getApplicationContext(), true,
				"NewFoundActivity");
		// The hotline_tab extra is set on the main intent, and finish removes this screen once it
		// has started.
		hotline.putExtra("hotline_tab", true);
		this.startActivity(hotline);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.row_register:// 注册
			// The row only opens registration while registerText is visible; onResume hides it for
			// sessions with a phone number of 11 or more characters.
			if (registerText.getVisibility() == View.VISIBLE) {
				Intent showRegister = new Intent(this,
						RegisterActivity.class);
				showRegister.putExtra("key_register", true);
				startActivity(showRegister);
			}
			break;
		case R.id.row_safety_settings:// 安全设置
			startActivity(IntentFactory.createSafetySettingIntent(this));
			break;
		case R.id.row_message_settings:// 消息设置
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		case R.id.row_privacy_settings:// 隐私设置
			startActivity(new Intent(this, PrivacySettingActivity.class));
			break;
		case R.id.row_sns_accounts://绑定、解绑第三方帐号
			// For a bound account, a session whose account type is "2" only gets a toast; other
			// sessions see the dialog and a POST_USER_SNS_UNBIND request built with argument 1,
			// whose callback is also given 1.
			if (StringUtils.isNotBlank(boundAccount)) {
				UserInfo userInfo = UserSession.getInstance().getData();
				if (userInfo != null
						&& "2".equals(userInfo.getAccountType())) {
					ToastUtil.ToastShort(getApplicationContext(),
							R.string.toast_oukusns_bind);
				} else {
					showProcessingDialog(R.string.unbinding_sns_warn);
					ApiRequest request = RequestBuilder
					.buildSnsUnbind(
							getApplicationContext(),
							1);
					requestController.sendRequest(
							RequestType.POST_USER_SNS_UNBIND,
							request, new AccountRequestCallback(
									this, 1));
				}

			} else {
				// No bound account yet, so start authorization; a successful result comes back
				// through onSnsAccountAuthorized.
				snsController.authorize();
			}
			break;
		// Logout shows the dialog before sending POST_USER_LOGOUT; AccountRequestCallback receives
		// the result.
		case R.id.button_logout:// 退出帐户
			QLog.d(TAG, "退出登录");
			showProcessingDialog(R.string.logout);
			System.out.println("user log out start");
			ApiRequest request = RequestBuilder
					.buildLogout(getApplicationContext());
			requestController.sendRequest(
					RequestType.POST_USER_LOGOUT, request,
					new AccountRequestCallback(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);

		setNavigationTitle(getString(R.string.nav_title_me),
				getString(R.string.me_page_title));

		// 初始化用户名显示
		nameView = (TextView) findViewById(R.id.ouku_user_name);

		// 初始化注册、绑定帐号显示
		snsBindRow = findViewById(R.id.row_sns_accounts);
		snsIcon = (ImageView) findViewById(R.id.image_bind);
		snsStatusText = (TextView) findViewById(R.id.text_is_bind);
		registerRow = findViewById(R.id.row_register);
		phoneText = (TextView) findViewById(R.id.text_phone);
		registerText = (TextView) findViewById(R.id.text_register);
		arrowIcon = (ImageView) findViewById(R.id.image_arrow);
		// 设置注册按钮的跳转事件
		registerRow.setOnClickListener(this);
		// 初始化安全设置项和监听
		safetyRow = findViewById(R.id.row_safety_settings);
		safetyRow.setOnClickListener(this);
		// 初始化消息设置项
		messageSettingRow = findViewById(R.id.row_message_settings);
		messageSettingRow.setOnClickListener(this);
		privacySettingRow = findViewById(R.id.row_privacy_settings);
		privacySettingRow.setOnClickListener(this);
		// 设置第三方帐号跳转事件
		snsBindRow.setOnClickListener(this);
		// 初始化退出登录
		logoutButton = (Button) findViewById(R.id.button_logout);
		logoutButton.setOnClickListener(this);

		// The helpers are created after the views, and each gets this activity as listener or
		// callback.
		requestController = new RequestManager(this);

		snsController = new SnsAuthController(this);
		snsController.setListener(this);

		accountController = new HomeController(this);
		accountController.setCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The home controller is destroyed and cleared here; onPause only pauses it.
		if (accountController != null) {
			accountController.destroy();
			accountController = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (accountController != null) {
			accountController.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onActivityResult runs before onResume, so re-reading here also shows bindings made in
		// screens that just closed.
		refreshBindState();

		UserInfo userInfo = UserSession.getInstance().getData();
		if (userInfo != null) {
			String name = userInfo.getNickname();
			nameView.setText(name);

			// 如果帐号是使用手机登录的，那么屏蔽“去注册”
			// 显示手机号
			String phoneNum = userInfo.getPhone();
			// Masking keeps the first three and last digits: "12345678901" becomes "123" + "****"
			// + substring(7) "8901" = "123****8901". Shorter or empty numbers leave the phone text
			// and register row unchanged.
			if (!TextUtils.isEmpty(phoneNum)
					&& phoneNum.length() >= 11) {
				phoneNum = phoneNum.substring(0, 3)
						+ "****"
						+ phoneNum.substring(7);
				phoneText.setText(phoneNum);
				registerText.setVisibility(View.GONE);
				arrowIcon.setVisibility(View.GONE);
			}
		} else {
			// With no session the user is told and sent to login under code 258; a failed login
			// then opens the hotline.
			Toast.makeText(getApplicationContext(), R.string.not_login,
					Toast.LENGTH_SHORT).show();
			startActivityForResult(
					IntentFactory.createLoginIntent(getApplicationContext()),
					258);
		}
	}

	/** 绑定第三方帐户成功的回调 */
	@Override
	public void onSnsAccountAuthorized(String snsType, String openId, long expireInSec,
			String accessToken) {
		// A bind-save request with argument 1 is sent only when snsType, openId and accessToken
		// are non-blank and expireInSec is positive; otherwise the callback does nothing.
		if (StringUtils.isNotBlank(snsType)
				&& StringUtils.isNotBlank(openId)
				&& StringUtils.isNotBlank(accessToken) && expireInSec > 0) {
			ApiRequest apiRequest = RequestBuilder.buildSnsBindSave(this, 1,
					accessToken, openId, snsType, expireInSec);
			requestController.sendRequest(RequestType.POST_USER_SNS_BIND_SAVE, apiRequest,
					new AccountRequestCallback(this, 1));
		}
	}
	
	@Override
	public void onLoginRequired() {
		// Uses the same code 258 as onResume, so onActivityResult treats both logins the same way.
		startActivityForResult(IntentFactory.createLoginIntent(getApplicationContext()),
				258);
		
	}

	@Override
	public void onHotlineRequested() {
		openHotline();
		
	}

	@Override
	public void onAuthFailed(String error) {
		// A failed authorization closes any open dialog before showing the error text as a toast.
		dismissProcessingDialog();
		ToastUtil.ToastShort(getApplicationContext(), error);
		
	}

	@Override
	public void onLoginStarted() {
		// Shows the loading dialog while login runs; onAuthFailed closes it.
		showProcessingDialog(R.string.loading_message);
		
	}

}
