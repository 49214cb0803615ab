/*
 * Four callbacks through which a listener follows a MonitoredActivity's lifecycle, each passing
 * the activity itself.
 */
package com.iqiyi.share.controller.cropimage;

/**
 * MonitoredActivity 的生命周期事件，在框架的回调之后调用。
 */
public interface ActivityLifecycleListener {

	void onActivityCreated(MonitoredActivity activity);

	void onActivityStarted(MonitoredActivity activity);

	void onActivityStopped(MonitoredActivity activity);

	void onActivityDestroyed(MonitoredActivity activity);
}
