package com.iqiyi.share.controller.share.send;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Shares a link through the apps on the device that take shared text (the system chooser).
 */
public class ShareSender {

	private final Context context;

	public ShareSender(Context context) {
		this.context = context;
	}

	/**
	 * @param title      the subject
	 * @param summary    a line under the title, may be null
	 * @param imageUrls  pictures of the shared item (their addresses are added to the text)
	 * @param targetUrl  the shared link
	 */
	public void share(String title, String summary, ArrayList<String> imageUrls, String targetUrl) {
		StringBuilder text = new StringBuilder();
		if (title != null) {
			text.append(title).append('\n');
		}
		if (summary != null) {
			text.append(summary).append('\n');
		}
		text.append(targetUrl);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (imageUrls != null && !imageUrls.isEmpty() && imageUrls.get(0) != null) {
			send.putExtra("image_url", imageUrls.get(0));
		}
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			ToastUtil.ToastShort(context, "没有可以分享的应用");
		}
	}
}
