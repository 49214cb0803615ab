/*
 * Shows the sign-in entry dialog with WeChat, QQ, Sina Weibo, e-mail login and register choices.
 * onAttach stores the host activity and subscribes to LoginStateManager. onCreateView then binds
 * views, builds the Sina helper and registers a receiver for the three WeChat outcome actions, and
 * onDestroy undoes the subscription and the receiver and closes any progress dialog. Third-party
 * taps clear clickable, and onResume sets it again. When login succeeds, onLoginStateChanged
 * closes the progress dialog and onUserInfoReceived closes this dialog.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.login.state.LoginStateManager;
import com.iqiyi.share.controller.share.auth.ShareController;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.DialogHelper;
import com.iqiyi.share.wxapi.WxApiManager;

/**
 * 注册登录入口页面
 *
 */
public class LoginDialogFragment extends BaseDialogFragment implements
		View.OnClickListener, LoginStateListener {

	/** UI 布局 */
	/** 页面底部的关闭按钮 */
	private ImageView closeView;
	/** 微信登录布局 */
	private RelativeLayout wxLoginLayout;
	/** QQ登录布局 */
	private RelativeLayout qqLoginLayout;
	/** 微博登录布局 */
	private RelativeLayout sinaLoginLayout;
	/** "邮箱登录" */
	private Button loginButton;
	/** "注册爱奇艺账号" */
	private TextView registerView;

	// 第三方登录控件
	/** 导向QQ登录 */
	RequestManager qqAuthHelper;
	/** 导向新浪微博登录 */
	private ShareController sinaAuthHelper;

	/**
	 * Set in onAttach(Activity) and cleared in onDetach(); click handlers, helpers and the
	 * receiver registration all use it between those calls.
	 */
	Activity activity;

	/** 第三方登录回调 */
	LoginCallback loginCallback;

	/** 登录状态 */
	private int loginType = -1;

	/** 登录结果广播 */
	private WxLoginReceiver wxLoginReceiver;

	/** 登录过程提示 */
	private ProcessingDialogFragment progressDialog;

	/**
	 * Cleared when a WeChat, QQ or Sina login starts so repeated taps cannot launch a second flow;
	 * set back to true in onResume().
	 */
	private boolean clickable = true;

	/** 当前授权请求码 */
	private int requestCode = -1;

	/**
	 * Every control routes to onClick(View), which dispatches on the view id.
	 */
	private void setClickListeners() {
		closeView.setOnClickListener(this);

		wxLoginLayout.setOnClickListener(this);// 微信登录
		qqLoginLayout.setOnClickListener(this);// QQ登录
		sinaLoginLayout.setOnClickListener(this);// 新浪登录
		loginButton.setOnClickListener(this);// "邮箱登录"
		registerView.setOnClickListener(this);// "注册爱奇艺账号"
	}

	private void startWxLogin() {

		if (activity != null) {
			// When WeChat is installed, further login taps are blocked and a progress dialog is
			// kept in progressDialog so dismissProgress() can close it. Otherwise only a toast
			// appears and taps stay enabled.
			if (WxApiManager.getInstance(activity.getApplicationContext()).isWxInstalled()) {// 客户端存在
				clickable = false;
				WxApiManager.getInstance(activity.getApplicationContext()).requestLogin();
				progressDialog = DialogHelper.showProcessingDialog(activity, R.string.logging_in);
			} else {
				ToastUtil.ToastShort(activity.getApplicationContext(),
						R.string.wx_not_found);
			}
		}

	}

	// 初始化辅助类
	final void initHelpers() {
		// QQ授权
		if (qqAuthHelper == null) {
			// Created once and then reused. It receives the current activity value, so call this
			// only after activity is assigned in onAttach(Activity).
			qqAuthHelper = new RequestManager(activity);
		}

		if (loginCallback == null) {
			loginCallback = new LoginCallback(this);
		}
	}

	// 绑定控件
	private void findViews(View rootView) {

		closeView = (ImageView) rootView.findViewById(R.id.iv_close);

		wxLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_wx_login);
		qqLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_qq_login);
		sinaLoginLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_sina_login);

		loginButton = (Button) rootView.findViewById(R.id.bt_login);
		registerView = (TextView) rootView.findViewById(R.id.tv_register);
	}

	/**
	 * Nulling the field makes repeated calls do nothing. dismissAllowingStateLoss still closes the
	 * dialog after the host has saved its state.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_login_dialog,
				container, false);

		findViews(rootView);

		setClickListeners();

		// 新浪授权
		sinaAuthHelper = new ShareController(activity);
		// ShareController was built with the activity stored in onAttach(Activity), so that must have run
		// before the view is created.
		sinaAuthHelper.setAuthListener(new AuthCallback(this));

		wxLoginReceiver = new WxLoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_wx_login_failed");
		filter.addAction("action_wx_login_success");
		filter.addAction("action_wx_login_cancel");
		// Listens for the three WeChat login outcome actions. It is registered on the activity and
		// unregistered in onDestroy(), so the two must stay paired.
		activity.registerReceiver(wxLoginReceiver, filter);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Code 100 is the QQ request started in onClick and
		// gets no handling here. Any other code goes to the Sina helper, but only while
		// requestCode holds the 8193 set by the Sina branch.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				break;
			default:
				QLog.i("cwk", "onActivityResult = sina");
				// 接受授权结果
				if (this.requestCode == 8193) {
					if (sinaAuthHelper != null) {
						sinaAuthHelper.handleActivityResult(requestCode, resultCode, data);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Subscribes this fragment to login state changes; the matching removeListener is in
		// onDestroy().
		super.onAttach(activity);
		this.activity = activity;

		// 登录回调
		LoginStateManager.getInstance().addListener(this);
	}

	@Override
	public void onUserInfoReceived(UserInfo userInfo) {
		// A received user profile closes the whole dialog, allowing state loss so it still closes
		// after the host saved state.
		dismissAllowingStateLoss();
	}

	@Override
	public void onLoginStateChanged(UserInfo userInfo) {
		// Logged in: onUserInfoReceived follows and closes the dialog.
		if (userInfo != null) {
			dismissProgress();
		}
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * Applied in onCreateDialog; false stops taps outside the dialog from closing it.
	 */
	private boolean cancelableOnTouchOutside = false;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		return dialog;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read before super saves state and stored under need_show_progress, recording whether the
		// processing dialog was visible.
		boolean progressShowing = progressDialog != null
				&& progressDialog.isVisible();
		super.onSaveInstanceState(outState);
		// 保存Process Dialog状态
		outState.putBoolean("need_show_progress", progressShowing);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Third-party branches check and clear clickable before starting, so a second tap before
		// onResume() is ignored. E-mail login and register open activities with style_ui_type 1
		// and leave clickable unchanged.
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.rl_wx_login:// 微信登录
			if (clickable) {
				startWxLogin();
			}
			break;
		case R.id.rl_qq_login:// QQ登录
			if (clickable) {
				clickable = false;
				intent = ActivityNavigator.getQqLoginIntent(activity);
				// Request code 100 returns through onActivityResult, which deliberately does
				// nothing for it.
				this.startActivityForResult(intent, 100);
			}
			break;
		case R.id.rl_sina_login:// 新浪登录
			if (clickable) {
				clickable = false;
				progressDialog = DialogHelper.showProcessingDialog(activity,
						R.string.logging_in);
				// Marks the Sina flow so onActivityResult forwards later results to
				// sinaAuthHelper.
				requestCode = 8193;
				sinaAuthHelper.authorize();
			}
			break;
		case R.id.bt_login:// "邮箱登录"按钮
			intent = ActivityNavigator.getLoginIntent(activity);
			intent.putExtra("style_ui_type", 1);
			this.startActivity(intent);
			break;
		case R.id.tv_register:// "注册"按钮
			intent = ActivityNavigator.getRegisterIntent(activity);
			intent.putExtra("style_ui_type", 1);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a login activity or the WeChat client re-enables the third-party
		// buttons, whether or not that login finished.
		clickable = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginStateManager.getInstance().removeListener(this);
		if (wxLoginReceiver != null) {
			// onDestroy() runs before onDetach(), so activity is still set for this unregister.
			activity.unregisterReceiver(wxLoginReceiver);
		}

		dismissProgress();
	}

}
