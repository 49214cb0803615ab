package com.iqiyi.share.ui.adapter;

import com.iqiyi.share.model.MbdVideo;

/**
 * Told by a video list adapter when a video is tapped.
 */
public interface VideoListItemListener {

	void openVideo(MbdVideo video);
}
