package com.iqiyi.share.ui.fragment.dialog;

/**
 * Where SecondShareDialog shares a video.
 */
public enum ShareType {
	SHARE_WEIBO, SHARE_QZONE, SHARE_WXFRIENDS, SHARE_WX, SHARE_CLIP
}
