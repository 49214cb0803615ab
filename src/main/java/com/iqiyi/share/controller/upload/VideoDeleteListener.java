package com.iqiyi.share.controller.upload;

/**
 * Answer of VideoDeleteTask, on the main thread: onRequestResult(type, null) when the video was
 * deleted, onRequestFailed(type, code, message) otherwise.
 */
public interface VideoDeleteListener {

	void onRequestResult(Object... results);

	void onRequestFailed(Object... results);
}
