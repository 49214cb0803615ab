package com.iqiyi.share.controller.login;

/**
 * LoginMonitor 的回调：登录状态结束后界面该做什么，在主线程调用。
 */
public interface LoginListener {

	/**
	 * 界面在前台时用户退出了登录（或登录失效），应当请用户重新登录
	 */
	void onLoginRequired();

	/**
	 * 界面不在前台时登录结束了，回到前台时不再停留在需要登录的界面，而是去热门页
	 */
	void onHotlineRequested();
}
