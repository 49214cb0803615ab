/*
 * Controller for screens that need login. It reuses LoginMonitor's watching, narrows the callback
 * type to HomeCallback, and adds destroy as another name for release.
 */
package com.iqiyi.share.controller.home;

import android.content.Context;

import com.iqiyi.share.controller.login.LoginMonitor;

/**
 * 账号、个人资料等需要登录的界面的控制器：监视登录状态，结果交给 HomeCallback（见 LoginMonitor）。
 */
public class HomeController extends LoginMonitor {

	public HomeController(Context context) {
		super(context);
	}

	public void setCallback(HomeCallback callback) {
		super.setCallback(callback);
	}

	/**
	 * 同 release
	 */
	public void destroy() {
		release();
	}
}
