/*
 * Watches the app-wide login state for one screen and turns a logout into one of two callbacks.
 * updateUserLogin ignores login events. A logout while active is posted to the main thread as
 * onLoginRequired; a logout after pause() is only remembered, and resume() reports it as
 * onHotlineRequested. When the context is an Activity, a lifecycle watcher calls resume() on that
 * Activity's onResume; otherwise the caller must call resume() itself.
 */
package com.iqiyi.share.controller.login;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.UserLoginModel;

/**
 * 为一个需要登录的界面监视登录状态（UserLoginObservable）：界面在前台时登录结束，回调
 * onLoginRequired；pause() 之后（界面在后台）登录结束，等界面回到前台时回调 onHotlineRequested。
 * 界面销毁时调用 release()。
 */
public class LoginMonitor implements UserLoginObserver {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoginListener callback;
	private boolean paused = false;
	/**
	 * Set by a logout while paused; resume() clears it and reports it once.
	 */
	private boolean loginLostWhilePaused = false;
	private boolean released = false;
	private ActivityLifecycleCallbacks lifecycleCallbacks;

	public LoginMonitor(Context context) {
		this.context = context;
		// Registers at construction, so a monitor that is never released stays registered with the
		// observable.
		UserLoginObservable.getInstance().registerObserver(this);
		if (context instanceof Activity) {
			lifecycleCallbacks = new ResumeWatcher();
			((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	public void setCallback(LoginListener callback) {
		this.callback = callback;
	}

	/**
	 * 界面进入后台；回到前台（onResume）时自动恢复
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * 界面回到前台；登录在后台时结束了的话回调 onHotlineRequested
	 */
	public void resume() {
		// Clears the flag before calling back, so a repeated resume does not report the same
		// logout twice.
		paused = false;
		if (loginLostWhilePaused) {
			loginLostWhilePaused = false;
			if (callback != null && !released) {
				callback.onHotlineRequested();
			}
		}
	}

	/**
	 * 停止监视，之后不再回调
	 */
	public void release() {
		if (released) {
			return;
		}
		released = true;
		callback = null;
		// Drops any onLoginRequired that was posted but has not run yet.
		handler.removeCallbacksAndMessages(null);
		UserLoginObservable.getInstance().removeObserver(this);
		if (lifecycleCallbacks != null) {
			((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			lifecycleCallbacks = null;
		}
	}

	@Override
	public void updateUserLogin(UserLoginModel model) {
		// A null model counts as a logout.
		if (released || (model != null && model.isLogin())) {
			return;
		}
		if (paused) {
			loginLostWhilePaused = true;
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, because release may run between posting and
				// running.
				if (callback != null && !released) {
					callback.onLoginRequired();
				}
			}
		});
	}

	/**
	 * 被监视的界面 onResume 时恢复
	 */
	private class ResumeWatcher implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			// Application lifecycle callbacks fire for every Activity, so only the watched one
			// resumes this monitor.
			if (activity == context) {
				resume();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
