/*
 * Holds a page's Context until release sets it to null; after that this object keeps no reference
 * to the page.
 */
package com.iqiyi.share.controller.request;

import android.content.Context;

/**
 * 关注（加好友）请求的管理者，属于一个页面；页面结束时 release，之后不再持有页面的 Context。
 */
public class FollowManager {

	private Context context;

	public FollowManager(Context context) {
		this.context = context;
	}

	/**
	 * 不再使用：放开页面的 Context
	 */
	public void release() {
		context = null;
	}
}
