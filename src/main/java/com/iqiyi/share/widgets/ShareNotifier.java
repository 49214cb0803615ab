/*
 * Applies a Sina Weibo binding change or a new share token both to the in-memory current user,
 * when one is signed in, and to the stored user preferences.
 */
package com.iqiyi.share.widgets;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 记下新浪微博分享绑定的变化：当前用户的分享凭据、是否已绑定和绑定的微博昵称。
 */
public class ShareNotifier {

	private ShareNotifier() {
	}

	/**
	 * 已绑定（name 为微博昵称）或解除了绑定（name 为 null）
	 */
	public static void setBound(boolean bound, String name) {
		UserInfo user = UserSession.getInstance().getCurrentUser();
		if (user != null) {
			user.setBound(bound);
		}
		SPUserUtil.updateMainSinaBinded(bound);
		// The nickname is stored only while bound; unbinding clears it whatever name is passed.
		SPUserUtil.updateMainSinaNick(bound ? name : null);
	}

	/**
	 * 当前用户的分享凭据
	 */
	public static void saveToken(String token) {
		UserInfo user = UserSession.getInstance().getCurrentUser();
		if (user != null) {
			user.setToken(token);
		}
		SPUserUtil.updateMainUserAuthToken(token);
	}
}
