package com.iqiyi.share.controller.event;

/**
 * A fragment that receives the events of the controller it works with.
 */
public interface FragmentCallback {

	void onControllerEvent(CallbackEvent event);
}
