/*
 * A thin subclass of SnsAuthController whose only addition is setAuthListener, another name for
 * the inherited setListener.
 */
package com.iqiyi.share.controller.share.auth;

import android.content.Context;

import com.iqiyi.share.controller.sns.auth.SnsAuthController;
import com.iqiyi.share.listener.SnsBindListener;

/**
 * 分享平台（新浪微博）的授权，见 SnsAuthController。
 */
public class ShareController extends SnsAuthController {

	/**
	 * Passes the context to SnsAuthController unchanged.
	 */
	public ShareController(Context context) {
		super(context);
	}

	/**
	 * 同 setListener
	 */
	public void setAuthListener(SnsBindListener listener) {
		setListener(listener);
	}
}
