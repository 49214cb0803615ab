/*
 * The found screen's list of the user's own videos, loaded lazily: autoLoad is switched off before
 * the base onCreate, and the first setActive(true) after the list exists calls refresh. The loaded
 * flag records that any load has run, so later activations do not reload. A ShareHelper with its
 * ShareController is created on each attach.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.share.auth.ShareController;

/**
 * 发现页第四页：我的视频。只在选中（setActive(true)）时加载；分享视频时用的平台授权在 getShareHelper()
 * 中（界面的 onActivityResult 要交给它）。
 */
public class FourthTabFragment extends FoundListFragment {

	/**
	 * 分享用的平台授权
	 */
	public static class ShareHelper {

		private final ShareController authHandler;

		ShareHelper(Activity activity) {
			authHandler = new ShareController(activity);
		}

		public ShareController getAuthHandler() {
			return authHandler;
		}
	}

	private ShareHelper shareHelper;
	private boolean active = false;
	private boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 选中时才加载
		autoLoad = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		shareHelper = new ShareHelper(activity);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET_FOUND_MINE_LIST;
	}

	@Override
	protected void loadData(String... params) {
		loaded = true;
		super.loadData(params);
	}

	/**
	 * 这一页选中（true）或离开（false）；第一次选中时加载
	 */
	public void setActive(boolean active) {
		this.active = active;
		// Without a list view yet, activation only records the flag, and loading waits for a later
		// setActive(true).
		if (active && !loaded && listView != null) {
			refresh();
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * 分享用的平台授权，还没有连上界面时为 null
	 */
	public ShareHelper getShareHelper() {
		return shareHelper;
	}
}
