package com.iqiyi.share.data.share;

import android.content.Context;

/**
 * Sharing from a user's page; holds the application context it shares with.
 */
public class ShareManager {

	private final Context context;

	public ShareManager(Context context) {
		this.context = context.getApplicationContext();
	}
}
