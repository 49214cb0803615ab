/*
 * Invite button for the number given at construction: closes the input dialog, then opens an SMS
 * compose screen to that number with the invite text filled in.
 */
package com.iqiyi.share.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.iqiyi.share.R;

/**
 * 邀请这个号码：用短信应用给它发邀请（内容为 invite_content），关掉输入框。
 */
class InputConfirmListener implements DialogInterface.OnClickListener {

	private final AddFriendsActivity activity;
	private final String phoneNumber;

	InputConfirmListener(AddFriendsActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissInputDialog();
		// A null number gives a bare "smsto:" uri, so the recipient is left empty.
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
		sms.putExtra("sms_body", activity.getString(R.string.invite_content));
		try {
			activity.startActivity(sms);
		} catch (ActivityNotFoundException e) {
			// With no app to send SMS, the invite text is shown as a toast instead.
			Toast.makeText(activity, R.string.invite_content, Toast.LENGTH_SHORT).show();
		}
	}
}
