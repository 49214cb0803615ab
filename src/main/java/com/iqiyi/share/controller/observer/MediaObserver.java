package com.iqiyi.share.controller.observer;

import com.iqiyi.share.sdk.videoedit.model.MusicTrack;

/**
 * 关心新下载的配乐的界面。
 */
public interface MediaObserver {
	/** 一首配乐已下载，由观察者保存到自己的配乐列表 */
	void saveMusicTrack(MusicTrack track);
}
