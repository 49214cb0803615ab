package com.iqiyi.share.controller.event;

import com.iqiyi.share.model.MbdVideo;

/**
 * Told through VideoEventCenter when a video's liked state (or other details) changed.
 */
public interface LikedVideoListener {

	/**
	 * @param video the video as it is now; matched to shown videos by its tv id
	 */
	void onVideoChanged(MbdVideo video);
}
