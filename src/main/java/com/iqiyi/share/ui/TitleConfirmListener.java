/*
 * On the positive button, puts the typed title into the action bar's custom view. An empty title,
 * a missing action bar or another kind of custom view leaves the title unchanged, and the dialog
 * is closed in every case.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.share.ui.view.CustomActionView;

/**
 * HomeActivity's title dialog, positive button: the typed title is shown in the action bar.
 */
class TitleConfirmListener implements DialogInterface.OnClickListener {

	private final HomeActivity activity;

	TitleConfirmListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title = activity.getInputTitle();
		if (!TextUtils.isEmpty(title) && activity.getActionBar() != null
				&& activity.getActionBar().getCustomView() instanceof CustomActionView) {
			((CustomActionView) activity.getActionBar().getCustomView()).setTitle(title);
		}
		activity.dismissInputDialog();
	}
}
