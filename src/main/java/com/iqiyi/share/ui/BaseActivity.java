/*
 * Base activity that tracks foreground state across onResume and onPause, and running state across
 * onCreate and onDestroy. In onCreate it reads the posting and launch flags from the starting
 * Intent. It builds a CustomActionView title bar whose left view calls onNavigateBack. Many of its
 * methods are forwarding aliases that end in setupActionBar, getComponentName, dispatchResume or
 * dispatchPause. Page timing keeps a single timestamp for all page numbers, so each pause logs at
 * most one duration.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.utils.QLog;

import java.io.Serializable;

/**
 * 所有界面的基类。记录界面是否处于暂停状态，异步请求返回时据此决定是否还要弹出提示。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Starts as true, so the activity counts as paused until its first onResume.
	 */
	private boolean activityPaused = true;

	/** 启动本界面的 Intent 要求把视频发布出去（post_video） */
	protected boolean postVideo;
	/** 发布时所属的话题（post_video_topic），没有时为 null */
	protected Serializable postVideoTopic;
	/** 由其他应用调起（is_from_other_app） */
	protected boolean fromOtherApp;

	/** dispatchResume 记下的页面显示时刻 */
	private long pageResumedAt;

	/** 界面在运行中（onCreate 之后、onDestroy 之前） */
	protected boolean isRunning;

	/** 界面是从推送（通知栏）打开的（key_push） */
	protected boolean isPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		Intent intent = getIntent();
		// With a null Intent the three fields keep their defaults: false, null and false.
		if (intent != null) {
			postVideo = intent.getBooleanExtra("post_video", false);
			postVideoTopic = intent.getSerializableExtra("post_video_topic");
			fromOtherApp = intent.getBooleanExtra("is_from_other_app", false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityPaused = false;
	}

	@Override
	protected void onPause() {
		// Marked paused before super.onPause, so code that runs during the pause already sees the
		// activity as out of the foreground.
		activityPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the flag is already false while the teardown runs.
		isRunning = false;
		super.onDestroy();
	}

	/** 界面不在前台（未 resume 或已 pause）时为 true */
	public boolean isActivityPaused() {
		return activityPaused;
	}

	/**
	 * 同 isActivityPaused
	 */
	public boolean isPaused() {
		return activityPaused;
	}

	/**
	 * 把标题栏换成 CustomActionView：title 为左侧文字（空则不显示），subTitle 为居中标题。
	 * 没有标题栏（主题不带 ActionBar）时返回 null。
	 */
	protected ActionBar initActionBar(String title, String subTitle) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return null;
		}
		CustomActionView view = new CustomActionView(this);
		view.setLeftText(title);
		view.setTitle(subTitle);
		// The home icon and the default title are hidden, so only the custom view shows.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);
		return actionBar;
	}

	/**
	 * 界面对外的组件名（以别名启动的界面返回别名），默认为本界面
	 */
	protected ComponentName getLaunchComponent() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName getComponent() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}

	/**
	 * 只有居中标题的标题栏，见 setupActionBar(String, String)
	 */
	protected ActionBar setupActionBar(String title) {
		return setupActionBar(null, title);
	}

	/**
	 * initActionBar 的标题栏，点左侧（backText）即返回（onNavigateBack）。没有标题栏时返回 null。
	 */
	protected ActionBar setupActionBar(String backText, String title) {
		ActionBar actionBar = initActionBar(backText, title);
		// The custom view is the CustomActionView that initActionBar just installed, which is why
		// the cast below holds.
		if (actionBar != null) {
			((CustomActionView) actionBar.getCustomView()).getLeftView()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Calls the overridable onNavigateBack, so a subclass can change what
							// the left text does.
							onNavigateBack();
						}
					});
		}
		return actionBar;
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected ActionBar buildActionBar(String backText, String title) {
		return setupActionBar(backText, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected ActionBar createActionBar(String backText, String title) {
		return setupActionBar(backText, title);
	}

	/**
	 * 只有居中标题的标题栏，同 setupActionBar(String)
	 */
	protected ActionBar createActionBar(String title) {
		// Goes through createActionBar(null, title) and from there to setupActionBar.
		return createActionBar(null, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected void setupTitle(String backText, String title) {
		setupActionBar(backText, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected void setupTitleBar(String backText, String title) {
		setupActionBar(backText, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected void setNavigationTitle(String backText, String title) {
		setupActionBar(backText, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected void setActionBarTitles(String backText, String title) {
		setupActionBar(backText, title);
	}

	/**
	 * 同 setupActionBar(String, String)
	 */
	protected void showTitleBar(String backText, String title) {
		setupActionBar(backText, title);
	}

	/**
	 * 点了标题栏左侧的返回：默认关闭界面
	 */
	protected void onNavigateBack() {
		finish();
	}

	/**
	 * 以“取消”结束界面（包内可见，子类可以有自己的 final 版本）
	 */
	void finishWithCancel() {
		// The result is set before finish, so the caller's onActivityResult receives
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 同 startActivityForResult
	 */
	protected void startForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName getHostComponent() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName getActivityComponentName() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName getPageComponentName() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName currentComponentName() {
		return getComponentName();
	}

	/**
	 * 界面的组件名，默认为本界面
	 */
	protected ComponentName resolveComponentName() {
		return getComponentName();
	}

	/**
	 * 页面统计：第 page 个页面显示
	 */
	protected void dispatchResume(int page) {
		// Only one start time is kept whatever the page, so a second resume before a pause
		// overwrites the first.
		pageResumedAt = SystemClock.elapsedRealtime();
	}

	/**
	 * 页面统计：第 page 个页面离开，记下它显示了多久
	 */
	protected void dispatchPause(int page) {
		// Zero means no pending resume, so a pause without a resume, or a second pause, logs
		// nothing. For example, a resume at 10000 ms elapsed and a pause at 12500 ms log "page 3
		// shown 2500 ms" and then reset the timestamp to 0.
		if (pageResumedAt > 0) {
			QLog.d(getClass().getSimpleName(), "page " + page + " shown "
					+ (SystemClock.elapsedRealtime() - pageResumedAt) + " ms");
			pageResumedAt = 0;
		}
	}

	/**
	 * 同 dispatchResume
	 */
	protected void resumePage(int page) {
		dispatchResume(page);
	}

	/**
	 * 同 dispatchPause
	 */
	protected void pausePage(int page) {
		dispatchPause(page);
	}

	/**
	 * 同 dispatchResume
	 */
	protected void handleResume(int page) {
		dispatchResume(page);
	}

	/**
	 * 同 dispatchPause
	 */
	protected void handlePause(int page) {
		dispatchPause(page);
	}

	/**
	 * 同 dispatchResume
	 */
	protected void onPageResumed(int page) {
		dispatchResume(page);
	}

	/**
	 * 同 dispatchPause
	 */
	protected void onPagePaused(int page) {
		dispatchPause(page);
	}

	/**
	 * 打开登录界面，登录的结果以 requestCode 回到 onActivityResult
	 */
	public void requestLogin(int requestCode) {
		// The login Intent comes from IntentFactory; the caller matches requestCode in its
		// onActivityResult.
		startActivityForResult(IntentFactory.createLoginIntent(this), requestCode);
	}

	/**
	 * 打开本界面的界面种类（ActivityNavigator.EXTRA_FROM_TYPE），没有时为 0
	 */
	public int getFromType() {
		Intent intent = getIntent();
		// Returns 0 both when there is no Intent and when the extra is missing.
		return intent == null ? 0 : intent.getIntExtra(ActivityNavigator.EXTRA_FROM_TYPE, 0);
	}

	/**
	 * 现在是否有登录的用户
	 */
	protected LoginState getLoginState() {
		// Asked fresh from LoginChecker on each call; the state is not cached here.
		return LoginChecker.getInstance(this).isLoggedIn() ? LoginState.LoginUser : LoginState.Anonymous;
	}
}
