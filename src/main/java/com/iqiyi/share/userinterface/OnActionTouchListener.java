package com.iqiyi.share.userinterface;

/**
 * Told when a touch gesture on a control (zoom bar, record switcher) starts and ends, so the
 * screen can keep the control visible while it is held and hide it a while after release.
 */
public interface OnActionTouchListener {
	/**
	 * The finger went down on the control.
	 */
	public void onActionDown();

	/**
	 * The finger was lifted, or the gesture was cancelled.
	 */
	public void onActionUp();
}
