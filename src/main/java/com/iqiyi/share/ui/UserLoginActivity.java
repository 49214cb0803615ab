/*
 * Signs a user in and returns three tokens to the calling activity, using one of several paths
 * that all end in finishWithTokens. Typed credentials go out as a POST_USER_LOGIN request. An SSO
 * account found at startup is checked with POST_CHECK_AUTHCOOKIE, and on success is logged in by
 * cookie through the same POST_USER_LOGIN branch. Third-party logins either go through
 * snsLoginHelper and POST_USER_SNS_LOGIN, or launch sub-activities (request codes 100 and 101)
 * whose token extras are relayed unchanged. All requests go through loginPresenter with this
 * activity as listener, so results come back to onRequestSuccess and onRequestFailed, keyed by
 * RequestType.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.request.AuthCookieRequestBuilder;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.LoginHelper;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.sns.auth.SnsAuthController;
import com.iqiyi.share.listener.SnsBindListener;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialog;
import com.iqiyi.share.wxapi.WeixinHelper;
import com.iqiyi.sso.sdk.callback.SsoAccountListener;
import com.iqiyi.sso.sdk.client.SsoClient;
import com.iqiyi.sso.sdk.model.IQIYIAccount;

// 用户登录界面
public class UserLoginActivity extends BaseActivity implements TextWatcher,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		SnsBindListener, DecodeListener, SsoAccountListener {

	private static final String TAG = UserLoginActivity.class.getSimpleName();

	/**
	 * Fed only by onTouch on the scroll view; of its callbacks only onFling acts, hiding the
	 * keyboard.
	 */
	private GestureDetector gestureDetector;
	private InputMethodManager inputMethodManager;
	private ScrollView scrollView;

	private Button loginButton;//登录
	private Button papaqiLoginButton;

	private EditText accountInput;//用户名
	private EditText passwordInput;//密码

	/**
	 * Created first in onCreate, because the SSO fetch at the end of onCreate can lead to a
	 * request sent through it.
	 */
	RequestManager loginPresenter;

	/**
	 * Set from the SSO account in onAccountReceived and cleared on a failed login; when null at
	 * login success, the typed account is used instead.
	 */
	private String accountName = null;
	private String authCookie = null;
	/**
	 * Starts at -1; the tencent handler sets 8193 and the weixin handler sets 8194. An SNS login
	 * success with any other value only dismisses the dialog and leaves the activity open.
	 */
	int pendingLoginType = -1;
	private TextView registerLink;

	private RelativeLayout qqLoginLayout;
	private RelativeLayout sinaLoginLayout;
	private RelativeLayout weixinLoginLayout;

	private SnsAuthController snsLoginHelper;
	private ProcessingDialog processingDialog;
	private SsoClient ssoClient;

	private WeixinLoginReceiver wxLoginReceiver;
	
	/**
	 * Blocks repeated taps on the three third-party buttons while a flow is being launched;
	 * onResume sets it back to true.
	 */
	private boolean clickable = true;

	/**
	 * Any dialog already under the tag is removed in the same transaction, so at most one
	 * processing dialog is shown; it cannot be closed by tapping outside.
	 */
	private void showProcessingDialog(int msgResId) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("processing_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		processingDialog = new ProcessingDialog();
		processingDialog.setMessage(getString(msgResId));
		processingDialog.setCancelableOutside(false);
		processingDialog.show(ft, "processing_dialog");
	}

	/**
	 * The reference is kept when the dialog is not visible, so a later call can still dismiss it.
	 */
	final void dismissProcessingDialog() {
		if (processingDialog != null && processingDialog.isVisible()) {
			processingDialog.dismiss();
			processingDialog = null;
		}
	}

	/**
	 * onActivityResult checks these same three keys for request codes 100 and 101, so a nested
	 * login activity's result passes through with identical extras.
	 */
	private void finishWithTokens(String papaqiAccessToken, String qichuanOpToken, String passportAuthToken) {
		Intent data = new Intent();
		data.putExtra("papaqi_access_token", papaqiAccessToken);
		data.putExtra("qichuan_op_token", qichuanOpToken);
		data.putExtra("passport_auth_token", passportAuthToken);

		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Targets accountInput when the input method is active for it, otherwise passwordInput; does
	 * nothing if any of the three references is null. The returned false is ignored by every
	 * caller shown.
	 */
	private boolean setSoftInputVisible(boolean softInputVisible) {
		if (inputMethodManager == null || accountInput == null || passwordInput == null) {

		} else {
			EditText eFocus = accountInput;
			if (!inputMethodManager.isActive(accountInput)) {
				eFocus = passwordInput;
			}
			if (softInputVisible) {
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				inputMethodManager.showSoftInput(eFocus, 0);
			} else {
				if (inputMethodManager.isActive(eFocus)) {
					this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					inputMethodManager.hideSoftInputFromWindow(eFocus.getWindowToken(), 0);
				}
			}
		}
		return false;
	}

	/**
	 * First step of the SSO path; its success branch then sends the cookie login request.
	 */
	private void checkAuthCookie(String authCookie) {
		ApiRequest request = AuthCookieRequestBuilder.checkAuthCookie(authCookie);
		loginPresenter.sendRequest(RequestType.POST_CHECK_AUTHCOOKIE, request, this);
	}

	/**
	 * Runs on every text change and once in onCreate, so the button starts disabled when both
	 * fields are empty.
	 */
	private void updateLoginButton() {
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		loginButton.setEnabled(StringUtils.isNotBlank(account) && StringUtils.isNotBlank(password));
	}

	@Override
	protected ComponentName resolveComponentName() {
		return getComponentName();
	}

	@Override
	public void onRequestFailed(RequestType type, int errCode, final String errMsg) {
		switch (type) {
			case POST_USER_LOGIN:
			case POST_CHECK_AUTHCOOKIE:
				// 登录
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissProcessingDialog();
						ToastUtil.ToastShort(getApplicationContext(), errMsg);
					}
				}, 500);

				// The password is cleared only when the server message equals this exact text.
				if (errMsg.equals("用户名/密码错误")) {
					passwordInput.setText(null);
				}

				accountName = null;
				authCookie = null;
				break;

			case POST_USER_SNS_LOGIN:
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProcessingDialog();
						ToastUtil.ToastShort(getApplicationContext(), R.string.sso_login_failed);
					}
				}, 500);
				break;

			default:
				break;
		}

	}

	@Override
	public void onRequestSuccess(RequestType type, Object apiResult) {

		switch (type) {
			case POST_USER_LOGIN: {
				dismissProcessingDialog();
				ToastUtil.ToastShort(getApplicationContext(), R.string.sso_login_success);

				LoginResult loginResult = (LoginResult) apiResult;

				// The trimmed typed account is saved with the result on both the typed and SSO
				// paths, since both end in this branch.
				final String account = accountInput.getText().toString().trim();
				LoginHelper.saveLoginResult(getApplicationContext(), loginResult, account);

				UserInfo uiUserInfoNew = UserSession.getInstance().getCurrentUser();

				// On the SSO path accountName holds the received account name; after a typed login
				// it is null, so the input text is used.
				if (accountName == null ||
						TextUtils.isEmpty(accountName)) {
					accountName = accountInput.getText().toString().trim();
				}

				uiUserInfoNew.setAccountName(accountName);

				PushPreferences.saveUserInfo(getApplicationContext(), uiUserInfoNew);

				// Records the user id, op token and user name with the SSO client before returning
				// the tokens.
				SsoClient.saveAccount(this, uiUserInfoNew.getUserId(), loginResult.getOpToken(), uiUserInfoNew.getUserName());

				finishWithTokens(loginResult.getAccessToken(), loginResult.getOpToken(), loginResult.getAuthToken());
				break;
			}
			case POST_USER_SNS_LOGIN: {
				dismissProcessingDialog();

				// The two accepted values differ only in the toast shown; both save the result
				// without an account name and finish.
				if (pendingLoginType == 8193) {
					ToastUtil.ToastShort(getApplicationContext(), R.string.sso_login_weibosync_success);
					LoginResult result = (LoginResult) apiResult;
					LoginHelper.saveLoginResult(getApplicationContext(), result, null);

					finishWithTokens(result.getAccessToken(), result.getOpToken(), result.getAuthToken());
				} else if (pendingLoginType == 8194) {
					ToastUtil.ToastShort(getApplicationContext(), R.string.sso_login_success);
					LoginResult result = (LoginResult) apiResult;
					LoginHelper.saveLoginResult(getApplicationContext(), result, null);

					finishWithTokens(result.getAccessToken(), result.getOpToken(), result.getAuthToken());
				}
				break;
			}
			case POST_CHECK_AUTHCOOKIE: {
				// Cookie check passed: logging in with the same cookie sends POST_USER_LOGIN,
				// whose success branch above finishes the activity.
				ApiRequest apiRequest = RequestBuilder.loginByAuthCookie(getApplicationContext(),
						authCookie);
				if (apiRequest != null) {
					loginPresenter.sendRequest(RequestType.POST_USER_LOGIN,
							apiRequest, this);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onAccountReceived(IQIYIAccount iqiyiAccount) {
		accountName = iqiyiAccount.getAccountName();
		authCookie = iqiyiAccount.getAuthtoken();

		checkAuthCookie(authCookie);
		showProcessingDialog(R.string.SSO_logining);
	}

	@Override
	public void onSnsAccountAuthorized(String accountId, String accountType, long profileId, String authCookie) {
		// Incomplete authorization data, or a profileId of zero or less, is ignored without
		// sending anything.
		if (StringUtils.isBlank(accountId) || StringUtils.isBlank(accountType)
				|| StringUtils.isBlank(authCookie) || profileId <= 0) {
			return;
		}

		ApiRequest r = RequestBuilder.snsLogin(
				UserLoginActivity.this,
				2,
				authCookie,
				accountType,
				accountId,
				profileId);
		if (r != null) {
			loginPresenter.sendRequest(RequestType.POST_USER_SNS_LOGIN,
					r, this);
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onAuthFailed(final String label) {
		dismissProcessingDialog();
		ToastUtil.ToastShort(getApplicationContext(), label);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onBindStart() {
	}

	@Override
	public void onBindComplete() {
	}

	@Override
	public void onLoginStarted() {
		showProcessingDialog(R.string.synctask_login_in);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The SSO client always sees the result first. Codes 100 (Sina intent) and 101 (papaqi
		// intent) only finish when the result is OK and carries all three token extras, otherwise
		// the activity stays open. Every other code goes to snsLoginHelper.
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoClient != null) {
			ssoClient.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
			case 100:
				// fall through
			case 101:
				if (resultCode == Activity.RESULT_OK &&
						data != null &&
						data.hasExtra("papaqi_access_token") &&
						data.hasExtra("qichuan_op_token") &&
						data.hasExtra("passport_auth_token")) {
					finishWithTokens(
							data.getStringExtra("papaqi_access_token"),
							data.getStringExtra("qichuan_op_token"),
							data.getStringExtra("passport_auth_token"));
				}
				break;
			default:
				snsLoginHelper.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		QLog.d(TAG, "click id is " + id);
		switch (id) {
			// A tap on the scroll view itself hides the keyboard.
			case R.id.layout_user_login: {
				setSoftInputVisible(false);
				break;
			}
			case R.id.btn_account_login: {
				// Values are trimmed here, unlike in updateLoginButton, so input of only spaces
				// reaches this check and shows the incomplete-input toast.
				final String account = accountInput.getText().toString().trim();
				final String password = passwordInput.getText().toString().trim();
				if (StringUtils.isBlank(account) || StringUtils.isBlank(password)) {
					ToastUtil.ToastShort(getApplicationContext(), R.string.inputnotfull);
				} else {
					showProcessingDialog(R.string.SSO_logining);

					final ApiRequest apiRequest = RequestBuilder.accountLogin(
							UserLoginActivity.this, account, password);
					if (apiRequest != null) {
						loginPresenter.sendRequest(RequestType.POST_USER_LOGIN, apiRequest, this);
					}
				}
				break;
			}
			case R.id.login_btn_papaqi_login: {
				startActivityForResult(IntentFactory.createPapaqiLoginIntent(UserLoginActivity.this), 101);
				break;
			}
			case R.id.rl_tencent_login: {
				// The flag is cleared before launching, so a second tap before onResume does
				// nothing.
				if (clickable == true) {
					clickable = false;
					pendingLoginType = 8193;
					snsLoginHelper.login();
				}
				break;
			}
			case R.id.rl_sina_login: {
				if (clickable == true) {
					clickable = false;
					startActivityForResult(IntentFactory.createSinaLoginIntent(UserLoginActivity.this), 100);
				}
				break;
			}
			case R.id.rl_weixin_login: {
				if (clickable == true) {
					clickable = false;
					// When the app is missing, nothing is launched, so the flag is reset here;
					// onResume would not run to reset it.
					if (WeixinHelper.getInstance(getApplicationContext()).isWeixinInstalled()) {
						pendingLoginType = 8194;
						WeixinHelper.getInstance(getApplicationContext()).sendAuthRequest();
					} else {
						ToastUtil.ToastShort(getApplicationContext(), R.string.weixin_app_client_not_installed);
						// nothing was launched, so onResume will not re-enable the buttons
						clickable = true;
					}
				}
				break;
			}
			case R.id.login_btn_register: {
				startActivity(IntentFactory.createRegisterIntent(UserLoginActivity.this));
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginPresenter = new RequestManager(this);
		wxLoginReceiver = new WeixinLoginReceiver(this);

		setContentView(R.layout.activity_user_login);
		setupTitleBar(getString(R.string.uploadvideo_info_loading), getString(R.string.uploadvideo_info_finish));

		gestureDetector = new GestureDetector(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.layout_user_login);
		scrollView.setOnTouchListener(this);

		accountInput = (EditText) findViewById(R.id.account_login_account_input);
		passwordInput = (EditText) findViewById(R.id.account_login_password_input);

		accountInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);

		// 登录
		loginButton = (Button) findViewById(R.id.btn_account_login);
		loginButton.setOnClickListener(this);

		papaqiLoginButton = (Button) findViewById(R.id.login_btn_papaqi_login);
		papaqiLoginButton.setOnClickListener(this);

		updateLoginButton();

		// Prefills the last used account with the cursor at its end; setText also triggers
		// onTextChanged, which updates the button.
		String accountNameStr = PushPreferences.getLastAccountName(getApplicationContext());
		if (StringUtils.isNotBlank(accountNameStr)) {
			accountInput.setText(accountNameStr);
			accountInput.setSelection(accountNameStr.length());
		} else if (Application.getInstance().isFirstLaunch()) {
		}

		// 立即注册
		registerLink = (TextView) findViewById(R.id.login_btn_register);
		registerLink.setOnClickListener(this);

		sinaLoginLayout = (RelativeLayout) findViewById(R.id.rl_sina_login);
		qqLoginLayout = (RelativeLayout) findViewById(R.id.rl_tencent_login);
		weixinLoginLayout = (RelativeLayout) findViewById(R.id.rl_weixin_login);

		sinaLoginLayout.setOnClickListener(this);
		qqLoginLayout.setOnClickListener(this);
		weixinLoginLayout.setOnClickListener(this);

		snsLoginHelper = new SnsAuthController(this);
		snsLoginHelper.setListener(this);

		ssoClient = new SsoClient(this);
		// Fetches only when SSO is available; a received account arrives in onAccountReceived and
		// starts the cookie login.
		if (SsoClient.isSsoAvailable(this)) {
			ssoClient.fetchAccount(this);
		}

		// The receiver listens for the three weixin result actions and is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_wx_login_failed");
		filter.addAction("action_wx_login_success");
		filter.addAction("action_wx_login_cancel");
		registerReceiver(wxLoginReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxLoginReceiver != null) {
			unregisterReceiver(wxLoginReceiver);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling on the scroll view hides the keyboard; returning false leaves the gesture
	 * unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		setSoftInputVisible(false);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home button returns RESULT_CANCELED and hides the keyboard before finishing.
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				setSoftInputVisible(false);
				finish();
				break;

			default:
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		clickable = true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onTextChanged(CharSequence source, int start, int before, int count) {
		updateLoginButton();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return false;
	}
	
}
