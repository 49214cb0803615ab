/*
 * Shows the signed-in user's account page: nickname, masked bound phone number and third-party
 * bindings, with rows that open nickname, password, phone-binding, push and privacy screens, plus
 * a logout button. The activity subscribes to the login, phone-bind and SNS-bind observables in
 * onCreate and unsubscribes in onDestroy. onResume reads each observable's current data, and the
 * observer callbacks route later changes to the matching update method. Logout goes through a
 * confirm dialog, then a non-cancelable waiting dialog and an asynchronous request. On success the
 * request clears bind, cookie and phone state and finishes; on error or cancel it restores the SNS
 * list captured before sending.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.PhoneBindObserver;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.PhoneBindObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.PhoneBindState;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.ActivityRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.SnsListGroup;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.PhoneBindUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 
 * @ClassName: AccountActivity
 * @Description: 我的-账号管理
 * 
 */
public class AccountActivity extends BaseActivity implements OnClickListener, UserLoginObserver, PhoneBindObserver,
		SnsBindObserver {
	private final String TAG = "AccountActivity";

	/**
	 * Managed-dialog ids: showDialog and dismissDialog pass them in, and onCreateDialog switches
	 * on them to build the matching dialog.
	 */
	private final int DIALOG_LOGOUT_WAITING = 500;
	private final int DIALOG_LOGOUT_ALERT = 501;

	private TitleBar mTitleBar;

	private TextView userAccountText;
	private TextView userNickTextView;

	private RelativeLayout userNickLayout;

	private RelativeLayout changePwdLayout; // 修改密码
	private TextView bindPhoneTextView; // 绑定手机号码
	private RelativeLayout bindPhoneLayout; // 绑定手机

	private ImageView bindPhoneArrow; // 绑定手机后显示的箭头
	private SnsListGroup mSnsListGroup; // 第三方帐号绑定

	private RelativeLayout pushLayout;
	private RelativeLayout privacyLayout;

	private Button logoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		this.mTitleBar = (TitleBar) this.findViewById(R.id.account_titlebar);
		this.userAccountText = (TextView) this.findViewById(R.id.account_user_name);
		this.userNickTextView = (TextView) this.findViewById(R.id.account_nick_text);
		this.bindPhoneTextView = (TextView) this.findViewById(R.id.account_phone_text);
		this.bindPhoneArrow = (ImageView) this.findViewById(R.id.account_phone_arrow);

		this.userNickLayout = (RelativeLayout) this.findViewById(R.id.layout_account_nick);
		this.changePwdLayout = (RelativeLayout) this.findViewById(R.id.layout_account_change_pwd);
		this.bindPhoneLayout = (RelativeLayout) this.findViewById(R.id.layout_account_phone);

		mSnsListGroup = (SnsListGroup) findViewById(R.id.account_snsListGroup);

		this.pushLayout = (RelativeLayout) this.findViewById(R.id.layout_setting_push_msg);
		this.privacyLayout = (RelativeLayout) this.findViewById(R.id.layout_setting_privacy);

		this.logoutBtn = (Button) this.findViewById(R.id.account_logout);

		this.mTitleBar.setTitleView(getString(R.string.account_title), R.drawable.actionbar_cancel_bg, 0);
		this.mTitleBar.getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.userNickLayout.setOnClickListener(this);
		this.changePwdLayout.setOnClickListener(this);
		this.bindPhoneLayout.setOnClickListener(this);

		this.pushLayout.setOnClickListener(this);
		this.privacyLayout.setOnClickListener(this);

		this.logoutBtn.setOnClickListener(this);

		// Each registration is paired with a removeObserver call in onDestroy, so the observables
		// stop calling into this activity once it is destroyed.
		UserLoginObservable.getInstance().registerObserver(this);
		PhoneBindObservable.getInstance().registerObserver(this);
		SnsBindObservable.getInstance().registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		UserLoginObservable.getInstance().removeObserver(this);
		PhoneBindObservable.getInstance().removeObserver(this);
		SnsBindObservable.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume, so changes made in the screens opened from this page show on
		// return; a null or logged-out model leaves the views untouched.
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
			updateUI(mUserLoginModel);
		}
	}

	/**
	 * 更新UI
	 * 
	 * @param mUserLoginModel
	 */
	private void updateUI(UserLoginModel mUserLoginModel) {
		// Assumes a logged-in model always carries base user info, since updateBaseUserInfoUI
		// dereferences it without a check.
		BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
		// 基础信息
		updateBaseUserInfoUI(mBaseUserInfoModel);
		// 三方信息
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
		// Passed without a null check, unlike updateSnsBind, which drops null models before
		// calling updateSnsUI.
		updateSnsUI(mSnsBindInfoModel);
		// 手机绑定信息
		PhoneBindState mPhoneBindState = PhoneBindObservable.getInstance().getData();
		// updatePhoneUI dereferences this state directly, so PhoneBindObservable must already hold
		// a value whenever the user is logged in.
		updatePhoneUI(mPhoneBindState);
	}

	/**
	 * 更新SNS的UI
	 * 
	 * @param mSnsBindInfoModel
	 */
	private void updateSnsUI(SnsBindInfoModel mSnsBindInfoModel) {
		// 三方绑定
		if (mSnsListGroup != null) {
			mSnsListGroup.updateUI(mSnsBindInfoModel);
		}
	}

	/**
	 * 更新基础信息UI
	 * 
	 * @param mBaseUserInfoModel
	 */
	private void updateBaseUserInfoUI(BaseUserInfoModel mBaseUserInfoModel) {
		// user name
		this.userAccountText.setText(mBaseUserInfoModel.getUserNick());

		// user nick
		this.userNickTextView.setText(mBaseUserInfoModel.getUserNick());
	}

	/**
	 * 更新Phone 绑定UI
	 * 
	 * @param mPhoneBindState
	 */
	private void updatePhoneUI(PhoneBindState mPhoneBindState) {
		// 手机绑定
		if (mPhoneBindState.isPhoneBinded()) {
			// Only the bound case touches the views; the number is shown through
			// CodeUtil.hidePartialPhoneNumber, and the arrow is hidden because onClick ignores
			// taps on the phone row once a phone is bound.
			this.bindPhoneTextView.setText(CodeUtil.hidePartialPhoneNumber(mPhoneBindState.getPhoneNumber()));
			this.bindPhoneArrow.setVisibility(View.GONE);
		}
	}

	/*
	 * 产生dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Under the managed-dialog API, the activity calls this only the first time an id is shown
		// and reuses that instance on later showDialog calls.
		switch (id) {
		case DIALOG_LOGOUT_WAITING:
			waitDialog = new CustomDialog.Builder(this).setProgressBar(R.string.account_logout_processing).create();
			// Non-cancelable so the user cannot dismiss it while the logout request runs; every
			// request callback, or the no-network branch, dismisses it.
			waitDialog.setCancelable(false);
			dialog = waitDialog;
			break;
		case DIALOG_LOGOUT_ALERT:
			dialog = new CustomDialog.Builder(this).setMessage(R.string.account_logout_confirm)
					.setPositiveButton(R.string.ok, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming starts the logout; the negative button has a null
							// listener, so cancelling only closes the dialog.
							requestLogout();
						}
					}).setNegativeButton(R.string.cancel, null).create();

			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			// Ids other than the two logout dialogs fall through to the base activity.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Holds the progress dialog built for DIALOG_LOGOUT_WAITING; it is assigned only in
	 * onCreateDialog.
	 */
	private CustomDialog waitDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_account_nick:
			Intent intent = new Intent(AccountActivity.this, ChangeNickActivity.class);
			// The nickname currently displayed is handed over as the starting value for the edit
			// screen.
			intent.putExtra("oldNick", userNickTextView.getText().toString());
			startActivity(intent);
			break;
		case R.id.layout_account_change_pwd:
			intent = new Intent(AccountActivity.this, PhpActivity.class);
			intent.putExtra("php_title", getString(R.string.account_change_pwd));
			// Password change is a web page: PhpActivity gets the title and the reset URL as
			// extras.
			intent.putExtra("php_url", DataRequest.USER_RESET_PWD_URL);
			startActivity(intent);
			break;
		case R.id.layout_account_phone:
			// 手机没绑定才可以绑定手机
			PhoneBindState mPhoneBindState = PhoneBindObservable.getInstance().getData();
			// Reads the observable at tap time instead of caching it, so a bind that just
			// completed blocks a second bind attempt.
			if (!mPhoneBindState.isPhoneBinded()) {
				intent = new Intent(AccountActivity.this, RegisterActivity.class);
				// The type extra tells RegisterActivity that it was opened to bind a phone from
				// the account page, not to register.
				intent.putExtra("tel_activity_type", ActivityRequest.TEL_ACTIVITY_TYPE_KEY_BIND_FROM_ACCOUNT);
				startActivity(intent);
			}
			break;
		case R.id.layout_setting_push_msg:
			intent = new Intent(AccountActivity.this, PushSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting_privacy:
			intent = new Intent(AccountActivity.this, PrivacySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.account_logout:
			// Logout never starts directly; it goes through the confirm dialog, whose OK button
			// calls requestLogout.
			showDialog(DIALOG_LOGOUT_ALERT);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录 发送请求到后台，再做相应的处理
	 */
	private void requestLogout() {
		// The waiting dialog is shown before the network check, which is why the offline branch
		// has to dismiss it again at once.
		showDialog(DIALOG_LOGOUT_WAITING);
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			ToastUtil.ToastShort(AccountActivity.this, R.string.http_error_nonet);
			AccountActivity.this.dismissDialog(DIALOG_LOGOUT_WAITING);
		} else {
			// 先记录下登录信息。因为如果请求失败仍然要显示登录状态
			BaseUserInfoModel mBaseUserInfoModel = SPUserUtil.getMainBaseUserInfo();
			// Captured as a final local so the error and cancel callbacks can write back exactly
			// the list that existed before the request.
			final String snsListWhenLogin = SPUserUtil.getSnsList();

			QLog.p("请求注销登录前，snsList=" + snsListWhenLogin);

			// The access token comes from the stored main user info, so that record must exist
			// while the user is logged in.
			HttpDataParam httpparam = DataRequest.getLogout(mBaseUserInfoModel.getAccessToken());

			// All three callbacks dismiss the waiting dialog first; only the success path changes
			// login state, and the other two only restore the SNS list.
			TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
				@Override
				public void onHttpRecvOK(HttpDataTag tag, Object result, Object extraInfo) {
					AccountActivity.this.dismissDialog(DIALOG_LOGOUT_WAITING);
					ToastUtil.ToastShort(AccountActivity.this, R.string.account_logout_success_tips);

					// 更改bind的状态
					SnsController.updateLoginState(false, null);
					// 清空web对应的cookie
					SnsController.clearWebCookie(AccountActivity.this);
					// 更新手机绑定信息
					PhoneBindUtil.updatePhoneProfile(false, null);

					// Finishing after local state is cleared keeps a logged-out user from staying
					// on the account page.
					AccountActivity.this.finish();
				}

				@Override
				public void onHttpRecvError(HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
					AccountActivity.this.dismissDialog(DIALOG_LOGOUT_WAITING);
					QLog.d(TAG, "网络请求失败");
					ToastUtil.ToastShort("退出登录失败");
					QLog.p("注销登录失败，snsList恢复为" + snsListWhenLogin);
					// Error and cancel share the same recovery: the saved list is written back so
					// the app keeps showing the pre-logout bindings.
					SnsUtil.updateMainSnsList(snsListWhenLogin);
				}

				@Override
				public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {
					AccountActivity.this.dismissDialog(DIALOG_LOGOUT_WAITING);
					ToastUtil.ToastShort("退出登录失败");
					QLog.p("注销登录失败，snsList恢复为" + snsListWhenLogin);
					SnsUtil.updateMainSnsList(snsListWhenLogin);
				}
			});
		}
	}

	@Override
	public void updateUserLogin(UserLoginModel mUserLoginObservableModel) {
		// Only logged-in models refresh the nickname views; a logout notification is ignored here
		// because a successful logout already finishes the activity.
		if (mUserLoginObservableModel != null && mUserLoginObservableModel.isLogin()) {
			updateBaseUserInfoUI(mUserLoginObservableModel.getBaseUserInfoModel());
		}
	}

	@Override
	public void updatePhoneBindState(PhoneBindState mPhoneBindState) {
		// A null state is dropped because updatePhoneUI dereferences it without a check.
		if (mPhoneBindState != null) {
			updatePhoneUI(mPhoneBindState);
		}
	}

	@Override
	public void updateSnsBind(SnsBindInfoModel mSnsBindInfoModel) {
		// Null models are dropped here, unlike the unchecked call in updateUI.
		if (mSnsBindInfoModel != null) {
			updateSnsUI(mSnsBindInfoModel);
		}
	}
}
