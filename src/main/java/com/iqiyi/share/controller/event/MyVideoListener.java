package com.iqiyi.share.controller.event;

import com.iqiyi.share.model.MbdVideo;

/**
 * Told through MyVideoEventManager when one of the user's own videos was deleted.
 */
public interface MyVideoListener {

	void onVideoDeleted(MbdVideo video);
}
