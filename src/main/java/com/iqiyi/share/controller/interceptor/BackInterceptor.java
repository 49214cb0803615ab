package com.iqiyi.share.controller.interceptor;

/**
 * Takes the Back key while it is active (e.g. to close a panel instead of the screen).
 */
public interface BackInterceptor {

	boolean isActive();

	void handleBack();
}
